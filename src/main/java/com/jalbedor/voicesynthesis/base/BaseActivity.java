package com.jalbedor.voicesynthesis.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen: sets the layout from getLayoutId(), then runs initViews, initData and
 * initListener in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();
}
