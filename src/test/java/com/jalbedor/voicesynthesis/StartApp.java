/*
 * Drives the app through a scripted session while keeping a stack of live screens. run restores
 * the saved state, installs the MediaPlayer info provider and opens the first screen. For each
 * step it finds a view through windows(), acts on it, lets time pass with settle, then calls
 * follow. follow either opens a newly started activity through open, or pops finished screens and
 * passes their results down, and then prints the top screen. The three fields are shared across
 * these calls, and open and follow call each other until no new screen was started.
 */
package com.jalbedor.voicesynthesis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalbedor.voicesynthesis.stubs.MediaStoreStandIn;
import com.jalbedor.voicesynthesis.utils.AudioUtils;
import com.jalbedor.voicesynthesis.utils.Cons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user would, with Robolectric as the host: the MAIN/LAUNCHER intent, or the
 * declared activity -Dapp.start names, then the steps of -Dapp.steps (view id names to tap, id#n to
 * tap row n of a list, id=text to type or id=n to set a SeekBar, "swipe" to turn a guide page,
 * "wait" to let 5 s go by), looked up in a showing popup window or dialog first, printing the texts
 * of each screen shown and writing the last one to -Dapp.png. A file plays for the length it holds,
 * and a screen that closes is destroyed.
 * The app's preferences and works folder are kept in -Dapp.state between runs; -Dapp.server points
 * both server settings at the stand-in server. run-app.sh starts it; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Stack of open screens; peek gives the front one, which steps and printing act on.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Request intent of each screen that was opened with a request code of 0 or more. follow uses
     * it to route that screen's result back when it closes.
     */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    /**
     * Controller of each screen, kept so a closed screen can be paused, stopped and destroyed.
     */
    private final Map<Activity, ActivityController<? extends Activity>> hosts = new HashMap<>();

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreStandIn for the MediaStore authority, so content queries there reach
        // it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File state = new File(System.getProperty("app.state", "target/app-state"));
        File prefs = new File(app.getDataDir(), "shared_prefs");
        File works = new File(Environment.getExternalStorageDirectory(), "voicesynthesis");
        // Restores the saved preferences and works folder before any screen reads them.
        copy(new File(state, "shared_prefs"), prefs);
        copy(new File(state, "voicesynthesis"), works);
        String server = System.getProperty("app.server", "");
        // Both server preferences are written with commit, so they are on disk before the first
        // screen starts.
        if (!server.isEmpty()) {
            app.getSharedPreferences(Cons.PREFER_NAME, Context.MODE_PRIVATE).edit()
                    .putString(Cons.ACCOUNT_SERVER, server).putString(Cons.PRIVACY_SERVER, server).commit();
        }

        // Reflection on DataSource's declared dataSource field gives the path of the file being
        // played.
        final Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                try {
                    File file = new File((String) path.get(source));
                    // The length is whole seconds times 1000, so a 2 s file plays for 2000 ms.
                    int seconds = AudioUtils.getDuration(app, file);
                    System.out.println("(plays " + file.getName() + ", " + seconds + " s)");
                    return new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        String start = System.getProperty("app.start", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers MAIN/LAUNCHER in this package. get(0) throws if there is
        // none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // -1 means the first screen was not started for a result. A start name is relative to the
        // package, so ui.activity.SettingActivity becomes the package name plus
        // .ui.activity.SettingActivity.
        open(start.isEmpty() ? launcher.setClassName(app, info.activityInfo.name)
                : new Intent().setClassName(app, app.getPackageName() + "." + start), -1);
        // Steps are separated by commas, and blank ones are skipped, so a trailing comma does no
        // harm.
        for (String step : System.getProperty("app.steps", "").split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            // A step splits at its first = into a target and a value. The target splits at # into
            // an id and a row index, so recycleview#2=x has the id recycleview, row 2 and the
            // value x.
            String[] parts = step.trim().split("=", 2);
            String[] row = parts[0].split("#");
            View target = null;
            // Tries the popup, then the dialog, then the screen. The first window that yields a
            // view wins, and a null slot is skipped.
            for (View root : windows()) {
                if (target == null && root != null) {
                    target = row[0].equals("swipe") ? find(root, ViewPager.class)
                            : root.findViewById(app.getResources().getIdentifier(row[0], "id", app.getPackageName()));
                }
            }
            // The row index counts laid-out children, not adapter positions.
            if (row.length == 2 && target instanceof ViewGroup) {
                target = ((ViewGroup) target).getChildAt(Integer.parseInt(row[1]));
            }
            // Cases are checked in order: wait, a missing or off-screen view, a ViewPager turned
            // one page without animation, a SeekBar set to the value as a number, a value typed
            // into the view as a TextView, and otherwise a tap. wait settles 4000 ms here plus the
            // 1000 below, 5 s in all.
            if (row[0].equals("wait")) {
                settle(4000);
            } else if (target == null || !onScreen(target)) {
                System.out.println("(not on the screen)");
                continue;
            } else if (target instanceof ViewPager) {
                ((ViewPager) target).setCurrentItem(((ViewPager) target).getCurrentItem() + 1, false);
            } else if (target instanceof SeekBar) {
                ((SeekBar) target).setProgress(Integer.parseInt(parts[1]));
            } else if (parts.length == 2) {
                ((TextView) target).setText(parts[1]);
            } else {
                target.performClick();
            }
            // Each acting step lets 1 s pass, then follows any change of screen.
            settle(1000);
            follow();
        }
        // Draws the front screen at 1080 by 1920 and compresses it to PNG at quality 100.
        View decor = laidOut(screens.peek());
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("app.png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Saves the state back the same way it was restored, so removals carry over too.
        copy(prefs, new File(state, "shared_prefs"));
        copy(works, new File(state, "voicesynthesis"));
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        // The screen's class comes from the component name in the intent. setup runs it to resumed
        // before it is pushed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> host = Robolectric.buildActivity(type, intent).setup();
        Activity activity = host.get();
        hosts.put(activity, host);
        screens.push(activity);
        if (requestCode >= 0) {
            forResult.put(activity, intent);
        }
        // open and follow call each other, so a screen that starts another at once is opened too.
        settle(1000);
        follow();
    }

    /**
     * Shows the screen that the last one started, or goes back to the one below when it closed,
     * handing it the result it waits for.
     */
    private void follow() throws ClassNotFoundException {
        Activity top = screens.peek();
        // Takes the next activity the front screen started, with its request code.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        // Pops finished screens as long as the front screen started nothing, but never pops the
        // bottom one. Each popped screen is torn down, and if it was opened for a result, its
        // result code and intent go to the screen below under the original request.
        while (top.isFinishing() && screens.size() > 1 && next == null) {
            Activity done = screens.pop();
            hosts.get(done).pause().stop().destroy();
            top = screens.peek();
            if (forResult.containsKey(done)) {
                shadowOf(top).receiveResult(forResult.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                settle(1000);
            }
        }
        // An intent with a component is a screen of this app and is opened. One without a
        // component, such as the chooser ShareFileUtils builds, is only printed.
        if (next != null && next.intent.getComponent() != null) {
            open(next.intent, next.requestCode);
            return;
        }
        if (next != null) {
            System.out.println("(hands " + next.intent.getAction() + " to another app)");
        }
        // The last screen finishing with nothing started ends the app. It is torn down but left in
        // screens, and nothing is printed.
        if (top.isFinishing() && next == null) {
            hosts.get(top).pause().stop().destroy();
            System.out.println("(the app closed)");
            return;
        }
        print(top);
    }

    /** Lets the given time go by: the main looper's clock moves and background work runs. */
    private static void settle(int millis) {
        // Advances in 50 ms ticks, so 1000 ms is 20 ticks. Real sleeps let background threads run
        // alongside. Any remainder under 50 ms is dropped, and an interrupt ends the wait early.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Where a step looks for its view: a showing popup window or dialog first, then the screen. */
    private View[] windows() {
        // The latest popup and dialog may be old ones, so each counts only while showing.
        // Otherwise its slot is null, which keeps the array at three entries.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return new View[]{popup != null && popup.isShowing() ? laidOut(popup.getContentView().getRootView()) : null,
                dialog != null && dialog.isShowing() ? laidOut(dialog.getWindow().getDecorView()) : null, laidOut(screens.peek())};
    }

    private static View laidOut(Activity activity) {
        return laidOut(activity.getWindow().getDecorView());
    }

    /**
     * Exact specs give every child a position and size before views are found, checked or drawn.
     */
    private static View laidOut(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        View[] windows = windows();
        // Prints from the back: the screen, then the dialog, then the popup, with each later
        // window marked as lying over the one before.
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i] != null) {
                if (i < windows.length - 1) {
                    System.out.println("-- (over it)");
                }
                texts(windows[i]);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        // Clears toasts so the next print shows only new ones.
        ShadowToast.reset();
    }

    private static void texts(View view) {
        if (!onScreen(view)) {
            return;
        }
        // Stops at a WebView, TextView or other leaf, and descends only into ViewGroups.
        if (view instanceof WebView) {
            System.out.println("(web page) " + ((WebView) view).getUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets. Any other TextView with empty text
            // prints nothing.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : "[" + text.getHint() + "]";
            if (shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A guide page beside the one shown is laid out off the screen. */
    private static boolean onScreen(View view) {
        // Walks up to the root. A page of a ViewPager whose left edge differs from the pager's
        // scrollX is off the screen; for example, a page at left 1080 while scrollX is 0.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof ViewPager && child.getLeft() != ((View) child.getParent()).getScrollX()) {
                return false;
            }
        }
        return view.isShown();
    }

    /**
     * Depth-first; returns the first view of the type, the root included, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes the folder {@code to} hold what {@code from} holds: a file gone from it goes from {@code to} too. */
    private static void copy(File from, File to) throws Exception {
        // Works on the top level of each folder. Entries of to with no same-named entry in from
        // are deleted first.
        File[] kept = to.listFiles();
        for (int i = 0; kept != null && i < kept.length; i++) {
            if (!new File(from, kept[i].getName()).exists()) {
                kept[i].delete();
            }
        }
        File[] files = from.listFiles();
        // When from does not exist, the loop above has already deleted every file of to, so a
        // first run with no saved state starts without any.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            // Files of the same name in to are overwritten.
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
