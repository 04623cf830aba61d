/*
 * Robolectric tests of start-up and the main screen. They check that GuideActivity shows its
 * pages, records that the guide was seen and opens MainActivity from its last page, and that on a
 * later launch it finishes at once after starting MainActivity. They also check that
 * MainActivity's tabs switch both the content shown and the tab text color, and that its login and
 * setting buttons start their screens.
 */
package com.jalbedor.voicesynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalbedor.voicesynthesis.start.GuideActivity;
import com.jalbedor.voicesynthesis.ui.activity.RegisterActivity;
import com.jalbedor.voicesynthesis.ui.activity.SettingActivity;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsGuideWhoseLastPageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The guide has three pages, and item 2 is the last one, reached before id_ok is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // Idles the main looper so the page change has taken effect before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.id_ok).performClick();
        assertTrue(SharedPUtils.getAppGuide(guide));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainAtOnce() {
        // Marks the guide as seen before launch, passing a null context.
        SharedPUtils.setAppGuide(null, true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesTabsAndOpensLoginAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.et_content);
        View works = main.findViewById(R.id.no_tip);
        // A tab counts as selected when its text shows this color.
        int selected = main.getResources().getColor(R.color.select_tablayout_textbg);
        assertTrue(home.isShown());
        assertEquals(selected, ((TextView) main.findViewById(R.id.tab_home)).getCurrentTextColor());

        main.findViewById(R.id.tab_works).performClick();
        assertTrue(works.isShown());
        assertTrue(!home.isShown());
        assertEquals(selected, ((TextView) main.findViewById(R.id.tab_works)).getCurrentTextColor());

        // getNextStartedActivity removes the intent it returns, so the second read sees only the
        // settings start.
        main.findViewById(R.id.login).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
