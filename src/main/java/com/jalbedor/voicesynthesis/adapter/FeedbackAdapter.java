/*
 * Binds feedback topics into item_feedback rows: a title cut from the subject text and a time
 * parsed out of the subject date string. Any exception while binding a row is printed and the rest
 * of that row is skipped.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.FeedbackTopicDetailsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FeedbackAdapter extends BaseQuickAdapter<FeedbackTopicDetailsBean.FeedbackTopic, BaseViewHolder> {
    Context mContext;

    public FeedbackAdapter(Context context) {
        super(R.layout.item_feedback, new ArrayList());
        mContext=context;

    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackTopicDetailsBean.FeedbackTopic item) {
        try {
            String subjectContent = item.getSubjectContent();
            if (!TextUtils.isEmpty(subjectContent)) {
                // The title is the text before "类型", minus the one character just before it. If
                // "类型" is missing or first, the whole text is the title.
                int end = subjectContent.indexOf("类型");
                helper.setText(R.id.item_title, end > 0 ? subjectContent.substring(0, end - 1) : subjectContent);
            }

            String subjectDT = item.getSubjectDT();
            if (!TextUtils.isEmpty(subjectDT)) {
                // Takes the characters between the first "(" and the first ")" as milliseconds
                // since the epoch, e.g. "x(1000)" gives 1000; a missing ")" or a non-number throws
                // and lands in the catch below.
                String time=subjectDT.substring(subjectDT.indexOf("(")+1,subjectDT.indexOf(")"));
                helper.setText(R.id.item_time, timeStampToDate(Long.parseLong(time)));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  String timeStampToDate(long time) {
        // Formats in the default locale and time zone, and E adds the weekday name. A new
        // formatter is built on each call, so no instance is shared, and format(Object) takes the
        // long as a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss E", Locale.getDefault());
       return  sdf.format(time);
    }


}
