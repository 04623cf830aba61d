/*
 * A CountDownTimer that disables the given TextView while it counts and shows the seconds left on
 * each tick. At the end, the view shows "获取验证码" again and is enabled.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts a "获取验证码" button down each interval, disabled meanwhile, and restores it at the end.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView textView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds up, so the label never shows 0 before onFinish: 59001 ms left shows 60, and 59000
        // ms shows 59.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setEnabled(true);
    }
}
