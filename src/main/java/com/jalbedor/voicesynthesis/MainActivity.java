/*
 * Hosts the two main screens as fragments stacked in one container. Both are added once at
 * creation, and a tab click only shows one and hides the other, so each keeps its state. Before a
 * switch, the fragment being left is stopped, and opening the works tab also reloads the list. The
 * home fragment is refreshed on every resume. The top bar's login and settings buttons each open
 * their own screen.
 */
package com.jalbedor.voicesynthesis;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.ui.activity.RegisterActivity;
import com.jalbedor.voicesynthesis.ui.activity.SettingActivity;
import com.jalbedor.voicesynthesis.ui.fragment.HomesFragment;
import com.jalbedor.voicesynthesis.ui.fragment.ListFragment;

/**
 * Two tabs: 配音 (HomesFragment) and 作品 (ListFragment). The top bar opens login and settings.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private HomesFragment homesFragment;
    private ListFragment listFragment;
    private TextView tabHome;
    private TextView tabWorks;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabHome = findViewById(R.id.tab_home);
        tabWorks = findViewById(R.id.tab_works);
        homesFragment = new HomesFragment();
        listFragment = new ListFragment();
        // commitNow attaches both fragments before initData calls selectTab and before any click
        // can call stop or refresh on them; the list starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, homesFragment)
                .add(R.id.container, listFragment)
                .hide(listFragment)
                .commitNow();
    }

    @Override
    protected void initData() {
        // Home is the first tab shown, with its label coloured as selected.
        selectTab(true);
    }

    @Override
    protected void initListener() {
        tabHome.setOnClickListener(this);
        tabWorks.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                listFragment.stop();
                selectTab(true);
                break;
            case R.id.tab_works:
                homesFragment.stop();
                // The list is reloaded each time its tab is opened, not only at start.
                setTabFresh();
                selectTab(false);
                break;
            case R.id.login:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Shows one fragment and hides the other in one transaction, then colours the chosen label
     * with select_tablayout_textbg and the other grey; true means the home tab.
     */
    private void selectTab(boolean home) {
        getSupportFragmentManager().beginTransaction()
                .show(home ? homesFragment : listFragment)
                .hide(home ? listFragment : homesFragment)
                .commitNow();
        int selected = getResources().getColor(R.color.select_tablayout_textbg);
        tabHome.setTextColor(home ? selected : Color.GRAY);
        tabWorks.setTextColor(home ? Color.GRAY : selected);
    }

    /**
     * Reloads the works list, e.g. after a work was deleted.
     */
    public void setTabFresh() {
        listFragment.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, such as back from login or
        // settings; homesFragment already exists by then because initViews created it.
        homesFragment.refresh();
    }
}
