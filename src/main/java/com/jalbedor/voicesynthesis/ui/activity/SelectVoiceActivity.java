/*
 * Lets the user pick a cloud voice and returns it to the caller as an activity result. initData
 * reads the voicer_cloud_entriess string array and sorts each entry into gender and language lists
 * by searching its text for certain characters. The XRadioGroup swaps which of those lists the
 * VoiceAdapter shows. Tapping an entry sets RESULT_OK with "name" and "sex" extras and closes the
 * screen, while back sets RESULT_CANCELED. The adapter is created empty in initViews, so initViews
 * must run before initData fills it.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.adapter.VoiceAdapter;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.view.XRadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectVoiceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VoiceAdapter voiceAdapter;

    private XRadioGroup xbutton;
    private ImageView back;

    private List<String> manList;//男生音色
    private List<String> womanList;//女生音色
    private List<String> localList;//  方言
    private List<String> standardList;  //标准语种

    /**
     * This comes from Arrays.asList, so it is a fixed-size list backed by cloudVoicersEntries.
     */
    private List<String> cloudVoicersEntryList;
    private String[] cloudVoicersEntries;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        xbutton = findViewById(R.id.xbutton);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycleview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        voiceAdapter = new VoiceAdapter(SelectVoiceActivity.this, null);
        voiceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // "name" is the first two characters of the tapped entry. "sex" is "woman" when
                // the entry contains 女 and "man" otherwise.
                intent.putExtra("name", voiceAdapter.getData().get(position).substring(0, 2));
                if (voiceAdapter.getData().get(position).indexOf("女") != -1) {
                    intent.putExtra("sex", "woman");
                } else {
                    intent.putExtra("sex", "man");
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(voiceAdapter);

        back.setOnClickListener(this);

        xbutton.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.man:
                        // Each case gives the adapter one of the lists built in initData; a
                        // checked id not listed here leaves the shown data as it was.
                        voiceAdapter.setNewData(manList);
                        break;
                    case R.id.women:
                        voiceAdapter.setNewData(womanList);
                        break;
                    case R.id.local:
                        voiceAdapter.setNewData(localList);
                        break;
                    case R.id.standard:
                        voiceAdapter.setNewData(standardList);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        manList = new ArrayList<>();
        womanList = new ArrayList<>();
        localList = new ArrayList<>();
        standardList = new ArrayList<>();

        cloudVoicersEntries = SelectVoiceActivity.this.getResources().getStringArray(R.array.voicer_cloud_entriess);
        cloudVoicersEntryList = Arrays.asList(cloudVoicersEntries);

        for (int i = 0; i < cloudVoicersEntryList.size(); i++) {
            // Every entry goes into exactly one of manList or womanList, and any entry without 男
            // is counted as female.
            if (cloudVoicersEntryList.get(i).indexOf("男") != -1) {
                manList.add(cloudVoicersEntryList.get(i));
            } else {
                womanList.add(cloudVoicersEntryList.get(i));
            }
            // Separately, entries containing 话 or 粤语 are also sorted by language: those with 普通话
            // go to standardList and the rest go to localList. For example, an entry with both 女
            // and 普通话 lands in womanList and standardList, and an entry with neither 话 nor 粤语
            // joins no language list.
            if (cloudVoicersEntryList.get(i).indexOf("话") != -1 || cloudVoicersEntryList.get(i).indexOf("粤语") != -1) {
                if (cloudVoicersEntryList.get(i).indexOf("普通话") != -1) {
                    standardList.add(cloudVoicersEntryList.get(i));
                } else {
                    localList.add(cloudVoicersEntryList.get(i));
                }
            }
        }

        // The male list is shown first when it has entries; otherwise the adapter keeps the data
        // it was constructed with.
        if (manList.size() > 0) {
            voiceAdapter.setNewData(manList);
        }

    }

    @Override
    protected void initListener() {
        // This is the same view as back, and setOnClickListener holds one listener, so it repeats
        // the registration already made in initViews.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Returning RESULT_CANCELED with no data tells the caller that no voice was
                // chosen.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_voice;
    }

}
