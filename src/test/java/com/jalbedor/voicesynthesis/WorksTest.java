/*
 * Robolectric tests of MainActivity's works tab, which lists audio found in the works folder. The
 * test writes empty files into that folder and gives MediaPlayer a fixed length of 2000 ms so that
 * playback can start. It then checks that only the .mp3 files are listed, that the play icon
 * switches to pause and back, that sharing sends a content Uri through the chooser with read
 * permission, and that deleting removes the file, closes the popup and drops the row.
 */
package com.jalbedor.voicesynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.audio.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    private MainActivity openWorks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_works).performClick();
        return main;
    }

    /**
     * Identifies the icon by the resource id its drawable was created from.
     */
    private static int icon(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyWorksFolderShowsTheTip() {
        // The folder exists but is empty, which shows the tip and hides the list.
        new File(FileUtils.getAudioEditStorageDirectory()).mkdirs();
        MainActivity main = openWorks();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycleview).getVisibility());
    }

    @Test
    public void worksArePlayedSharedAndDeleted() throws IOException {
        File folder = new File(FileUtils.getAudioEditStorageDirectory());
        folder.mkdirs();
        for (String name : new String[]{"第一.mp3", "第二.mp3", "未完成.wav"}) {
            // Zero-length files; only their names matter, because the MediaPlayer info comes from
            // the provider below.
            new FileOutputStream(new File(folder, name)).close();
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every source reports 2000 ms, so any file can play without being decoded.
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        MainActivity main = openWorks();
        assertEquals(View.GONE, main.findViewById(R.id.no_tip).getVisibility());
        RecyclerView list = VoiceAndExampleTest.laidOut(main, R.id.recycleview);
        // The .wav is not listed, which leaves two rows.
        assertEquals(2, list.getChildCount());
        String first = VoiceAndExampleTest.text(list, 0, R.id.title);
        // Listing order is not fixed, so either mp3 may come first.
        assertTrue(first.equals("第一.mp3") || first.equals("第二.mp3"));

        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        assertEquals(R.mipmap.pause, icon(list, 0));
        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        // Lays out again so the row shows its new icon before it is read.
        VoiceAndExampleTest.laidOut(main, R.id.recycleview);
        assertEquals(R.mipmap.play, icon(list, 0));

        list.getChildAt(0).findViewById(R.id.action).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_wechat).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the package's .fileprovider authority, then works, then the Uri-encoded file
        // name.
        assertEquals("content://com.jalbedor.voicesynthesis.fileprovider/works/" + Uri.encode(first), uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        popup.getContentView().findViewById(R.id.ll_delete).performClick();
        assertFalse(new File(folder, first).exists());
        assertFalse(popup.isShowing());
        // One row remains after the delete.
        assertEquals(1, VoiceAndExampleTest.laidOut(main, R.id.recycleview).getAdapter().getItemCount());
    }
}
