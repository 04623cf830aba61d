/*
 * Shows a list of audio files and hands the tapped one back to the caller as an activity result.
 * initViews builds the RecyclerView with an empty adapter. initData then fills the list from the
 * app's external files directory, first seeding that directory from the bg assets when it is
 * empty. search is another source: on an IO thread it filters SystemWavDb entries by extension.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.adapter.MusicAdapter;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.utils.SystemWavDb;
import com.jalbedor.voicesynthesis.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BackgoundMusicActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MusicAdapter musicAdapter;
    private List<File> listFile = new ArrayList<>();
    private String[] listFiles;
    private String[] mTypes;

    public BackgoundMusicActivity() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_backgound_music;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Created with null data, so rows appear only after initData or search passes a list to
        // setNewData.
        musicAdapter = new MusicAdapter(this, null);
        musicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The caller reads the pick from the name (file name) and path (file path) extras
                // of this RESULT_OK intent.
                Intent intent = new Intent();
                intent.putExtra("name", musicAdapter.getData().get(position).getName());
                intent.putExtra("path", musicAdapter.getData().get(position).getPath());
                Log.i("filefilefile", musicAdapter.getData().get(position).getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.setAdapter(musicAdapter);
    }

    @Override
    protected void initData() {
        try {// 分类---背景音乐
            // Any file already in the external files root counts as seeded, so assets are copied
            // only when the directory holds nothing.
            if (getExternalFilesDir("").listFiles().length>0){
                for (File file:getExternalFilesDir("").listFiles()){
                    listFile.add(file);
                }
            }else {
                // When the directory is empty, the names under the bg asset folder are listed,
                // Utils.copyAssets is called with bg and the directory path for each name, and the
                // directory is listed again to collect the copied files.
                String[] fileNames = getAssets().list("bg");
                for (int i=0;i<fileNames.length;i++) {
                    Log.d("pathhh",getExternalFilesDir("")+"/"+fileNames[i]);
                    Utils.copyAssets(this,"bg",getExternalFilesDir("")+"/");
                }
                for (File file:getExternalFilesDir("").listFiles()){
                    listFile.add(file);
                }
            }
            musicAdapter.setNewData(listFile);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {


    }

    private void search() {
        // Set before the task starts so the predicate can read it. Matching is a plain suffix
        // test: x.mp3 and x.wav pass, but x.MP3 does not.
        mTypes = new String[] {"mp3", "wav"};
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<File>>() {
            @Override
            public List<File> doInBackground() {

                Collection<File> files = Collections2.filter(new SystemWavDb().select(), new Predicate<File>() {
                    @Override
                    public boolean apply(File input) {
                        String filePath = input.getAbsolutePath();
                        Log.d("filePath", filePath);
                        for (String type : mTypes) {
                            if (filePath.endsWith(type)) {
                                return true;
                            }
                        }
                        return false;
                    }

                });
                List<File> fileList = new ArrayList<>();
                fileList.addAll(files);
                return fileList;
            }
            @Override
            public void onSuccess(List<File> result) {
                musicAdapter.setNewData(result);
            }
        });
    }

}
