/*
 * Lists the .mp3 files from FileUtils' audio edit directory in a RecyclerView, in the reverse of
 * the order listFiles returns them. An empty list swaps in the no_tip image. initView must run
 * before initData, refresh rebuilds the list, and stop and onDestroy call the adapter's release.
 */
package com.jalbedor.voicesynthesis.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.adapter.MyWorkAdapter;
import com.jalbedor.voicesynthesis.audio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListFragment extends Fragment {
    private RecyclerView recyclerView;

    private MyWorkAdapter myWorkAdapter;

    private List<File> fileList;

    private MediaPlayer player;
    private ImageView noTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        fileList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        noTip = view.findViewById(R.id.no_tip);
    }

    /**
     * Any exception is swallowed, including the NullPointerException from iterating a null
     * listFiles result when the directory is missing. The adapter and visibility then stay as they
     * were.
     */
    private void initData() {
        try {
            File file = new File(FileUtils.getAudioEditStorageDirectory());
            for (File f: file.listFiles()) {
                if (f.getName().endsWith(".mp3")) {
                    fileList.add(f);
                }
            }
            Collections.reverse(fileList);
            myWorkAdapter = new MyWorkAdapter(getActivity(),fileList);
            recyclerView.setAdapter(myWorkAdapter);
            // Exactly one of the list and the empty-state image is visible.
            if (fileList.size()>0){
                noTip.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                noTip.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void refresh(){
        // A new list is needed because initData only appends; reusing the old one would list every
        // file twice.
        fileList = new ArrayList<>();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myWorkAdapter!=null) {
            myWorkAdapter.release();
        }
    }

    /**
     * Calls the adapter's release, as onDestroy does, while the fragment and adapter stay in
     * place.
     */
    public void stop() {
        if (myWorkAdapter!=null) {
            myWorkAdapter.release();
        }
    }
}
