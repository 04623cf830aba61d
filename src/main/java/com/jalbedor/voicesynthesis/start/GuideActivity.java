/*
 * Entry screen. If the guide flag in SharedPUtils is set, it goes straight to MainActivity and
 * closes itself. Otherwise a ViewPager shows one PageFragment per layout in PAGES. Each page
 * learns its position, its layout id and the page count from its arguments.
 */
package com.jalbedor.voicesynthesis.start;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.start.page.PageFragment;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

/**
 * Launcher: shows the guide pages on first launch; once the guide was completed it opens
 * MainActivity at once.
 */
public class GuideActivity extends BaseActivity {
    private static final int[] PAGES = {R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three};

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // finish removes this screen so back doesn't return to it; return skips the pager setup,
        // though the activity_guide layout was already set by BaseActivity.
        if (SharedPUtils.getAppGuide(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // With this behaviour only the page on screen is resumed; neighbouring pages stay started
        // but not resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its position, the layout from PAGES at that position and the
                // total count, so a page can tell whether it is the last one.
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putInt("layoutId", PAGES[position]);
                bundle.putInt("count", PAGES.length);
                PageFragment fragment = new PageFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // Must match PAGES so that getItem's PAGES[position] never goes out of bounds.
                return PAGES.length;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
