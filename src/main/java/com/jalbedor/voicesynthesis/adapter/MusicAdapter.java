/*
 * Lists audio files, each row showing the file name up to its first dot and the length from
 * AudioUtils.getDuration.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.utils.AudioUtils;

import java.io.File;
import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private Context context;

    public MusicAdapter(Context context, List<File> list) {
        super(R.layout.item_music, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.title, item.getName().split("\\.")[0]);
        int duration = AudioUtils.getDuration(context, item);
        // The duration is split by 60 into two parts, e.g. 130 shows as 2:10.
        helper.setText(R.id.duration, duration/60+":"+duration%60);
    }
}
