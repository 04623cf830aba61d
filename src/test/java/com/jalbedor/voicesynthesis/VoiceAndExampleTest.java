/*
 * Robolectric tests of the voice and example-text pickers, and of how their choices reach
 * MainActivity. laidOut and text are also used by the other test classes. laidOut forces a list to
 * a 1080 by 4000 layout so that rows become children, and text reads a TextView in a given row.
 * chooseOnHome runs the real picker from the intent a home button started, taps a row, and passes
 * the picker's result back into MainActivity by hand, because Robolectric records started
 * activities without running them.
 */
package com.jalbedor.voicesynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.ui.activity.ExampleTextActivity;
import com.jalbedor.voicesynthesis.ui.activity.SelectVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceAndExampleTest {

    /**
     * The tall exact height lets many rows be laid out, and only laid-out rows are children of the
     * list.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * row is a child index, so it is valid only after laidOut.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Opens the screen from the home screen's button and hands back what the tapped row returns. */
    static void chooseOnHome(MainActivity main, int button, Class<? extends Activity> screen, int list, int nameId, int row, String[] expectedNames) {
        // Builds the picker from the intent the button actually started, so any extras
        // MainActivity sends reach it.
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity opened = Robolectric.buildActivity(screen, request.intent).setup().get();
        RecyclerView rows = laidOut(opened, list);
        for (int i = 0; i < expectedNames.length; i++) {
            assertEquals(expectedNames[i], text(rows, i, nameId));
        }
        rows.getChildAt(row).performClick();
        assertTrue(opened.isFinishing());
        // Delivers the picker's own result code and intent to MainActivity under the original
        // request.
        shadowOf(main).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    @Test
    public void voiceListIsSplitByCategoryAndChoiceReachesHome() {
        SelectVoiceActivity select = Robolectric.buildActivity(SelectVoiceActivity.class).setup().get();
        RecyclerView rows = laidOut(select, R.id.recycleview);
        // Counts per category: 4 at first, 7 for women, 4 for local and 4 for standard.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("小宇", text(rows, 0, R.id.name));
        assertEquals("青年男声", text(rows, 0, R.id.type));
        select.findViewById(R.id.women).performClick();
        assertEquals(7, rows.getAdapter().getItemCount());
        select.findViewById(R.id.local).performClick();
        assertEquals(4, rows.getAdapter().getItemCount());
        select.findViewById(R.id.standard).performClick();
        assertEquals(4, rows.getAdapter().getItemCount());
        // Going back leaves the result canceled, so no choice is returned.
        select.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView voicer = main.findViewById(R.id.tv_voicer);
        // The voicer shown before any choice.
        assertEquals("小燕", voicer.getText().toString());
        // A result built by hand, carrying name and sex extras, without running the picker.
        Intent chosen = new Intent().putExtra("name", "玛丽").putExtra("sex", "woman");
        main.findViewById(R.id.voicer).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        assertEquals("玛丽", voicer.getText().toString());
        // For this voice, MainActivity also shows this toast.
        assertEquals("该配音只能转换英语", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedVoiceAndExampleFillTheHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps row 2, the third of the listed names, which then appears on the home screen.
        chooseOnHome(main, R.id.voicer, SelectVoiceActivity.class, R.id.recycleview, R.id.name, 2, new String[]{"小宇", "小峰", "小坤"});
        assertEquals("小坤", ((TextView) main.findViewById(R.id.tv_voicer)).getText().toString());
        // Choosing a voice also sets the head image.
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.head_img)).getDrawable());

        // Row 1 of the example list fills the text box, and only the start of that text is
        // checked.
        chooseOnHome(main, R.id.example, ExampleTextActivity.class, R.id.recycleView, R.id.title, 1,
                new String[]{"地摊叫卖", "小摊叫卖", "庆双旦", "节日促销", "节日促销", "节日促销"});
        assertTrue(((TextView) main.findViewById(R.id.et_content)).getText().toString().startsWith("小摊虽小"));
    }
}
