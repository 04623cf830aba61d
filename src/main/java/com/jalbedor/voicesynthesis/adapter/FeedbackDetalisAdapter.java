/*
 * Binds one feedback exchange per item_feedbackreplay row: the user's text, cut before its "类型"
 * marker, and the reply text.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.FeedbackReplayBean;

import java.util.ArrayList;

public class FeedbackDetalisAdapter extends BaseQuickAdapter<FeedbackReplayBean.FeedbackReplay, BaseViewHolder> {
    Context mContext;

    public FeedbackDetalisAdapter(Context context) {
        super(R.layout.item_feedbackreplay, new ArrayList());
        mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackReplayBean.FeedbackReplay item) {
        try {
            String subjectContent = item.getSubjectContent();
            if (!TextUtils.isEmpty(subjectContent)) {
                // Same cut as the topic list: the text before "类型" minus one character, or the
                // whole text if the marker is missing or first.
                int end = subjectContent.indexOf("类型");
                helper.setText(R.id.my_feedback_text, end > 0 ? subjectContent.substring(0, end - 1) : subjectContent);
            }

            // Set only when there is reply text; with none, nothing is written to
            // item_ReplyContent.
            String replyContent = item.getReplyContent();
            if (!TextUtils.isEmpty(replyContent)) {
                helper.setText(R.id.item_ReplyContent, replyContent);
            }

        } catch (Exception e) {
            // Any exception is printed and ends binding for this row; by then the feedback text
            // has already been set.
            e.printStackTrace();
        }
    }

}
