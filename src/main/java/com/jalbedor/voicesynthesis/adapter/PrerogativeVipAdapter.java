/*
 * Shows the VIP privilege list with one row per element of the given list, but each row's icon and
 * title come from its position, not from the element. Row 0 gets the vip_no_limit icon and its
 * fixed title, and every other row gets the vip_mul_voice icon and a second fixed title.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.PrerogativeBean;

import java.util.ArrayList;
import java.util.List;

public class PrerogativeVipAdapter extends RecyclerView.Adapter<PrerogativeVipAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Only its size is read; the elements themselves are never bound.
     */
    private List<PrerogativeBean.Prerogative> prerogativeBeans = new ArrayList<>();
    public PrerogativeVipAdapter(Context mContext, List<PrerogativeBean.Prerogative> prerogatives) {
        this.mContext = mContext;
        prerogativeBeans = prerogatives;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipprerogative_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.d("tagggg",position+"");
        if (position ==0){
            holder.pre_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.vip_no_limit));
            holder.pre_title_text.setText("不限配音次数");
        }else {
            holder.pre_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.vip_mul_voice));
            holder.pre_title_text.setText("可用全部配音员");
        }
    }

    @Override
    public int getItemCount() {
        // With more than two privileges, the rows from position 1 on all repeat the same icon and
        // title; an empty list shows nothing.
        return prerogativeBeans.size();
    }

    /**
     * Holds the row's icon and text views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pre_left_icon;
        TextView pre_title_text;
        TextView pre_content_text;
        public ViewHolder(View itemView) {
            super(itemView);
            pre_title_text = itemView.findViewById(R.id.pre_title_text);
            pre_content_text = itemView.findViewById(R.id.pre_content_text);
            pre_left_icon = itemView.findViewById(R.id.pre_left_icon);
        }
    }
}
