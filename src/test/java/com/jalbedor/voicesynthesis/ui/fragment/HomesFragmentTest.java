/*
 * Exercises the home screen inside MainActivity: the character counter, play with free-use
 * counting, the empty-text checks, background music stopping on a tab switch, and WAV files made
 * at different speeds. The SpeechSynthesizer under com.iflytek.cloud runs each session on a worker
 * thread and posts its callbacks to the main looper. Tests therefore wait with await, which sleeps
 * and idles the looper until a condition holds. Played audio is observed through ShadowAudioTrack
 * listeners, which run on that worker whenever it writes to a track. make types text, taps make,
 * and returns the file named in the Intent that opens MakeSynthesisActivity.
 */
package com.jalbedor.voicesynthesis.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.ui.activity.MakeSynthesisActivity;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HomesFragmentTest {
    private MainActivity activity;
    private EditText text;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        text = activity.findViewById(R.id.et_content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Drains main-thread work posted by the click before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String view(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when the time runs out.
        assertTrue(done.call());
    }

    /** 合成 with the given text: returns the WAV file MakeSynthesisActivity is opened with. */
    private File make(String content) throws Exception {
        text.setText(content);
        click(R.id.make);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the Intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeSynthesisActivity.class.getName(), intent.getComponent().getClassName());
        // No background music was chosen, so bgpath is empty.
        assertEquals("", intent.getStringExtra("bgpath"));
        return new File(intent.getStringExtra("sourcepath"));
    }

    @Test
    public void typingCountsAndClearEmpties() {
        text.setText("你好世界");
        assertEquals("4", view(R.id.count));
        click(R.id.iv_delete);
        assertEquals("", text.getText().toString());
        assertEquals("0", view(R.id.count));
    }

    @Test
    public void playTakesFreeUsesUntilSpent() throws Exception {
        final AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] audio, android.media.AudioFormat format) {
                played.addAndGet(audio.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // Play with free uses left shows the next button and updates the remaining count shown
            // in tv_times.
            SharedPUtils.setFreeTimes(activity, 3);
            text.setText("你好");
            click(R.id.play);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
            assertEquals("免费使用次数：1次", view(R.id.tv_times));
            // Waits until the synthesizer has actually written audio to an AudioTrack.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return played.get() > 0;
                }
            });

            click(R.id.play);
            assertEquals("免费使用次数：0次", view(R.id.tv_times));
            // After the uses are spent, new text is refused with a toast and the next button is
            // hidden.
            text.setText("再见");
            click(R.id.play);
            assertEquals("免费次数已经使用完", ShadowToast.getTextOfLatestToast());
            assertEquals(5, SharedPUtils.getFreeTimes(activity));
            assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());

            // A VIP can play without the stored free count changing.
            SharedPUtils.setIsVip(activity, true);
            click(R.id.play);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
            assertEquals(5, SharedPUtils.getFreeTimes(activity));
        } finally {
            // The listener list is static in ShadowAudioTrack, so the listener is removed even
            // when an assertion fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void emptyTextAsksForContent() throws Exception {
        click(R.id.play);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // The reset means the next assertion can only pass if make shows its own toast.
        ShadowToast.reset();
        click(R.id.make);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No file was made, so a later play's 100% opens no file screen.
        text.setText("你好");
        // 你好 has two characters, so playback reports buffer progress twice, 50 and then 100, and
        // two percentBuffering entries mark the end.
        click(R.id.play);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowLog.getLogsForTag("percentBuffering").size() == 2;
            }
        });
        // Even at 100 percent no MakeSynthesisActivity starts, because make never produced a file.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingTabStopsTheMusic() throws Exception {
        final MediaPlayer[] music = new MediaPlayer[1];
        // Every source reports a 60-second duration, so the music is still playing when it is
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Captures the MediaPlayer that the screen creates for the chosen music.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                music[0] = player;
            }
        });
        // The speech holds at its first sound until the tab has been switched.
        final CountDownLatch switched = new CountDownLatch(1);
        // Runs on the synthesizer's worker and blocks it for up to 10 seconds, so the speech stays
        // in progress while the tab changes.
        ShadowAudioTrack.OnAudioDataWrittenListener hold = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] audio, android.media.AudioFormat format) {
                try {
                    switched.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        };
        ShadowAudioTrack.addAudioDataListener(hold);
        try {
            click(R.id.bg_music);
            // Feeds back the picker's result as if a file named 雨.mp3 had been chosen.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("name", "雨.mp3").putExtra("path", "/sdcard/雨.mp3"));
            text.setText("你好");
            click(R.id.play);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return music[0] != null && music[0].isPlaying();
                }
            });
            // Switching to the works tab must leave the music player not playing.
            click(R.id.tab_works);
            assertFalse(music[0].isPlaying());
        } finally {
            // Releases the held worker even on failure.
            switched.countDown();
            ShadowAudioTrack.removeAudioDataListener(hold);
        }
    }

    @Test
    public void makeWritesWavAndOpensMakeSynthesis() throws Exception {
        File shortWav = make("你好");
        // The file is named after the text and placed in a voicesynthesis folder on external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "voicesynthesis/你好.wav"), shortWav);
        byte[] head = new byte[12];
        try (DataInputStream in = new DataInputStream(new FileInputStream(shortWav))) {
            in.readFully(head);
        }
        // Bytes 0 to 3 and 8 to 11 of a WAV header hold RIFF and WAVE; bytes 4 to 7 hold a size,
        // so they are not compared.
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));

        File longWav = make("一二三四五六七八九十百千");
        // Only the first ten of the twelve characters name the file.
        assertEquals("一二三四五六七八九十.wav", longWav.getName());
        // Twelve characters of audio make a longer file than two.
        assertTrue(longWav.length() > shortWav.length());
    }

    @Test
    public void speedChangesLength() throws Exception {
        long normal = make("你好").length();
        // Opens the speed dialog; its seek bar changes the speed used by the next make.
        click(R.id.read_sudo);
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar);
        // The synthesizer gives each character 16000 * (400 - 3 * speed) / 1000 samples: 1600 at
        // speed 100 and 6400 at speed 0. The file therefore shrinks as the speed rises.
        seekBar.setProgress(100);
        assertTrue(make("你好").length() < normal);
        seekBar.setProgress(0);
        assertTrue(make("你好").length() > normal);
    }
}
