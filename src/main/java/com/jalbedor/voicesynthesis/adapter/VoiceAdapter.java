/*
 * Shows voice entries given as strings, and takes the name, the gender icon and the type from each
 * string's text.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.R;

import java.util.List;

public class VoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public VoiceAdapter(Context context, List<String> list) {
        super(R.layout.item_voice, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Needs at least two characters, or substring throws.
        helper.setText(R.id.name, item.substring(0,2));
        String[] split = item.split("、");
        // A "女" anywhere in the string picks the woman icon; otherwise the man icon is used.
        if (item.indexOf("女")!=-1){
            helper.setImageDrawable(R.id.head_img,context.getResources().getDrawable(R.mipmap.ic_woman));
        }else{
            helper.setImageDrawable(R.id.head_img,context.getResources().getDrawable(R.mipmap.ic_man));
        }
        // The last part after splitting on "、", or the whole string when it has none, e.g.
        // "ab、cd、ef" gives "ef".
        helper.setText(R.id.type, split[split.length-1]);
    }
}
