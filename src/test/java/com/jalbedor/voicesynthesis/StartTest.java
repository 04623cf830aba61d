package com.jalbedor.voicesynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalbedor.voicesynthesis.start.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guideShowsFirstPage() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.view_pager));
    }
}
