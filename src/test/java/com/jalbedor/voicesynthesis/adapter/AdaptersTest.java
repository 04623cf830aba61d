/*
 * Checks four RecyclerView adapters by binding each one in a RecyclerView that is the content view
 * of a plain Activity, then reading the bound row views. show installs an adapter and calls
 * layout, which drains the main looper and then measures and lays out the list at a fixed 1920 by
 * 1920 pixels so that rows exist as view holders. row and text then look up a holder by adapter
 * position. After anything that rebinds rows, such as a tap or notifyDataSetChanged, layout must
 * run again before rows are read. The feedback test pins the default time zone and locale while it
 * checks a formatted date, and restores them afterwards.
 */
package com.jalbedor.voicesynthesis.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.FeedbackReplayBean;
import com.jalbedor.voicesynthesis.bean.FeedbackTopicDetailsBean;
import com.jalbedor.voicesynthesis.bean.PrerogativeBean;
import com.jalbedor.voicesynthesis.bean.VipPrices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The VIP and feedback adapters, each bound in a RecyclerView of a real Activity. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    /**
     * Set by show and used by layout and row, so those helpers only work after show has run.
     */
    private RecyclerView rv;

    @Before
    public void setUp() {
        // setup drives the Activity through create, start and resume, so it can take a content
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The anonymous TypeToken subclass carries the generic element type, which erasure would
     * otherwise lose, so Gson builds beans of the right class.
     */
    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout();
    }

    private void layout() {
        // Runs posted main-thread work, such as adapter updates, before the explicit measure and
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact size makes measuring independent of the Activity window; positions outside the
        // laid-out area get no view holder.
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 1920, 1920);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws NullPointerException in that case.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** The selected background on row selected only, the badge on the first row only. */
    private void assertSelected(int selected) {
        // Assumes at least three laid-out rows; getCreatedFromResId reports which drawable
        // resource each background was inflated from.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == selected ? R.drawable.vip_bg_background_sdk
                            : R.drawable.vip_bgwhite_background_sdk,
                    shadowOf(row(i).getBackground()).getCreatedFromResId());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE,
                    row(i).findViewById(R.id.recom_menu).getVisibility());
        }
    }

    @Test
    public void vipPricesShowAndATapSelectsOnlyThatOne() {
        // The third entry has no goodsDescription and gives price as a JSON string, covering an
        // absent title and a quoted price.
        ByVipAdapter adapter = new ByVipAdapter(activity, json("[{\"priceNow\":29.9,\"goodsDescription\":\"月度\",\"price\":58},"
                + "{\"priceNow\":88,\"goodsDescription\":\"年度\",\"price\":98},{\"priceNow\":9,\"price\":\"12\"}]",
                new TypeToken<List<VipPrices.Prices>>() { }));
        final List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new ByVipAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                taps.add(position);
            }
        });
        show(adapter);

        // Per row: current price, description and list price with the 元 suffix; the missing
        // description of row 2 shows as empty text.
        String[][] shown = {{"29.9", "月度", "58元"}, {"88", "年度", "98元"}, {"9", "", "12元"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i][0], text(i, R.id.vip_money_number));
            assertEquals(shown[i][1], text(i, R.id.vip_title_text));
            TextView listPrice = row(i).findViewById(R.id.text_line_1);
            assertEquals(shown[i][2], listPrice.getText().toString());
            // The list price must be drawn struck through on every row.
            assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // Row 0 is selected before any tap.
        assertSelected(0);

        row(2).performClick();
        // A tap rebinds rows, so layout runs again before the backgrounds are read.
        layout();
        assertSelected(2);
        row(1).performClick();
        layout();
        assertSelected(1);
        // The listener sees only real taps, in order; the initial selection of row 0 is not
        // reported.
        assertEquals(Arrays.asList(2, 1), taps);

        // New data with four entries keeps the selected position 1 instead of resetting it, and
        // the fourth row binds its own price.
        adapter.setPricesDate(json("[{},{},{},{\"priceNow\":5}]", new TypeToken<List<VipPrices.Prices>>() { }));
        adapter.notifyDataSetChanged();
        layout();
        assertSelected(1);
        assertEquals("5", text(3, R.id.vip_money_number));
    }

    @Test
    public void prerogativesShowTheirFixedRowsByPosition() {
        // Both beans are empty, so the titles and icons can only come from the row position.
        show(new PrerogativeVipAdapter(activity, json("[{},{}]",
                new TypeToken<List<PrerogativeBean.Prerogative>>() { })));
        assertEquals(2, rv.getChildCount());
        String[] titles = {"不限配音次数", "可用全部配音员"};
        int[] icons = {R.mipmap.vip_no_limit, R.mipmap.vip_mul_voice};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text(i, R.id.pre_title_text));
            ImageView icon = row(i).findViewById(R.id.pre_left_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void feedbackListsShowTitleDateAndReply() {
        // Saved so that the finally block can restore the JVM-wide defaults for other tests.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // The expected date string depends on both the zone offset and the locale's weekday name;
        // without pinning them the assertion would vary by machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        Locale.setDefault(Locale.CHINA);
        try {
            FeedbackAdapter topics = new FeedbackAdapter(activity);
            // SubjectDT uses the /Date(millis)/ form; the expected title is the subject up to its
            // first space.
            topics.setList(json("[{\"SubjectContent\":\"合成失败 类型:问题\",\"SubjectDT\":\"/Date(1600000000000)/\"}]",
                    new TypeToken<List<FeedbackTopicDetailsBean.FeedbackTopic>>() { }));
            show(topics);
            assertEquals("合成失败", text(0, R.id.item_title));
            assertEquals("2020年09月13日 20:26:40 周日", text(0, R.id.item_time));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }

        // Sits outside the try, because this list shows no date.
        FeedbackDetalisAdapter details = new FeedbackDetalisAdapter(activity);
        details.setList(json("[{\"SubjectContent\":\"合成失败 类型:问题\",\"ReplyContent\":\"已修复\"}]",
                new TypeToken<List<FeedbackReplayBean.FeedbackReplay>>() { }));
        show(details);
        assertEquals("合成失败", text(0, R.id.my_feedback_text));
        assertEquals("已修复", text(0, R.id.item_ReplyContent));
    }
}
