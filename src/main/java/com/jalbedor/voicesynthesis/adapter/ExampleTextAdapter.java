/*
 * Binds each ExampleTextBean of the given list to an item_example_text row, filling its title and
 * content views; the reader is not shown.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.ExampleTextBean;

import java.util.List;

public class ExampleTextAdapter extends BaseQuickAdapter<ExampleTextBean, BaseViewHolder> {
    public ExampleTextAdapter(Context context, List<ExampleTextBean> list) {
        super(R.layout.item_example_text, list);
    }

    /**
     * Called by BaseQuickAdapter for each visible row with that row's bean.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExampleTextBean item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.content, item.getContent());
    }
}
