/*
 * Robolectric tests of the audio side of the app: the background music list and the track it
 * returns, MakeSynthesisActivity turning a WAV of speech into an MP3 with or without a music
 * track, the report of a failed mix, the mix task's channels, length and clamping, and the copying
 * of bundled assets. The helpers write constant-valued PCM WAVs into the works folder, copy the
 * bundled bg tracks out to external files, and wait with await. await idles the main looper
 * between short sleeps, so background work that posts back to the main thread can finish.
 */
package com.jalbedor.voicesynthesis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.audio.service.AudioTaskCreator;
import com.jalbedor.voicesynthesis.audio.util.FileUtils;
import com.jalbedor.voicesynthesis.ui.activity.BackgoundMusicActivity;
import com.jalbedor.voicesynthesis.ui.activity.MakeSynthesisActivity;
import com.jalbedor.voicesynthesis.utils.AudioUtils;
import com.jalbedor.voicesynthesis.utils.AudioUtils.Pcm;
import com.jalbedor.voicesynthesis.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void musicListShowsTracksAndReturnsTappedOne() {
        Activity activity = Robolectric.buildActivity(BackgoundMusicActivity.class).setup().get();
        // The list is laid out at a fixed size so its rows exist as children. Rows are compared as
        // a set because their order is not asserted.
        RecyclerView rv = VoiceAndExampleTest.laidOut(activity, R.id.recycleview);
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(text(row, R.id.title) + " " + text(row, R.id.duration));
        }
        assertEquals(new HashSet<>(Arrays.asList("qingkuai 0:3", "shuhuan 0:5")), rows);
        rv.getChildAt(0).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the tapped row's title plus .mp3 under name, and the path of a file
        // that exists.
        assertEquals(text(rv.getChildAt(0), R.id.title) + ".mp3", result.getStringExtra("name"));
        assertTrue(new File(result.getStringExtra("path")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void makeWithoutMusicLeavesMp3() throws Exception {
        // Mono 16 kHz for 2.2 s gives 35200 samples, all 3000.
        final File wav = speech("hello", 16000, 1, 2.2, (short) 3000);
        // An empty bgpath means no track is mixed in.
        final ActivityController<MakeSynthesisActivity> c = make(wav, "");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return c.get().findViewById(R.id.state_ok).getVisibility() == View.VISIBLE;
            }
        });
        // The 2.2 s of speech is reported as 2 whole seconds.
        assertEquals(2, AudioUtils.getDuration(app, new File(wav.getParent(), "hello.mp3")));
        // 保存 makes it again from the speech, which goes with the screen.
        c.get().findViewById(R.id.save).performClick();
        awaitDialogClosed();
        assertNull(ShadowToast.getTextOfLatestToast());
        c.destroy();
        assertFalse(wav.exists());
    }

    @Test
    public void makeWithMusicLeavesCutMp3AndSaveRemakesWithNewTrack() throws Exception {
        // Stereo 16 kHz for 4 s gives 128000 samples.
        File wav = speech("hi", 16000, 2, 4, (short) 3000);
        ActivityController<MakeSynthesisActivity> c = make(wav, track("qingkuai"));
        // With a track, the result is the source name plus _cut.mp3 in the works folder, and no
        // plain hi.mp3 is left.
        File cut = new File(FileUtils.getAudioEditStorageDirectory() + "hi_cut.mp3");
        awaitDialogClosed();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.state_ok).getVisibility());
        assertTrue(cut.exists());
        // The cut keeps the speech's 4 s even though qingkuai lists as 0:3 in the music list.
        assertEquals(4, AudioUtils.getDuration(app, cut));
        assertFalse(new File(wav.getParent(), "hi.mp3").exists());
        byte[] first = Files.readAllBytes(cut.toPath());
        // Deleted so the check below can only see the file that the save writes.
        cut.delete();
        c.get().findViewById(R.id.select_music).performClick();
        // Feeds a result straight back as if the music screen had returned the other track,
        // without running that screen.
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", track("shuhuan")));
        c.get().findViewById(R.id.save).performClick();
        awaitDialogClosed();
        assertFalse(Arrays.equals(first, Files.readAllBytes(cut.toPath())));
        c.destroy();
    }

    @Test
    public void failedMixShowsSaveFailedAndClosesDialog() throws Exception {
        // Silent speech mixed with a track path that does not exist makes the mix fail.
        ActivityController<MakeSynthesisActivity> c = make(speech("oops", 16000, 1, 1, (short) 0), "/nope.mp3");
        awaitDialogClosed();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void mixMatchesSpeechFormatAndClampsInsteadOfOverflowing() throws Exception {
        // Stereo 16 kHz for 1.2 s gives 38400 samples, each 30000, which is close to the 16-bit
        // limit.
        File wav = speech("loud", 16000, 2, 1.2, (short) 30000);
        // Both volumes are 1. The output is a WAV named after the source in the cache dir, which
        // the loop below waits for.
        AudioTaskCreator.createMixAudioTask(app, wav.getPath(), track("qingkuai"), 1f, 1f);
        final File mixed = new File(app.getCacheDir(), "loud.wav");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return mixed.exists();
            }
        });
        Pcm pcm = AudioUtils.readWav(mixed);
        assertEquals(2, pcm.channels);
        // The mix keeps the speech's 2 channels and its 38400 samples (19200 frames).
        assertEquals(38400, pcm.data.length);
        // After sorting, the smallest and largest samples sit at the ends. The smallest is above
        // zero, and the largest is exactly Short.MAX_VALUE, where 30000 plus the music would
        // otherwise pass 32767.
        short[] s = pcm.data.clone();
        Arrays.sort(s);
        assertTrue(s[0] > 0);
        assertEquals(Short.MAX_VALUE, s[s.length - 1]);
        // A WAV's length comes from its header's rate and channels.
        assertEquals(1, AudioUtils.getDuration(app, wav));
    }

    @Test
    public void doCopyCopiesTheAssetTree() throws Exception {
        File dir = new File(app.getFilesDir(), "copy");
        dir.mkdirs();
        // The target folder is given with a trailing slash.
        Utils.doCopy(app, "bg", dir + "/");
        assertEquals(new File(track("shuhuan")).length(), new File(dir, "shuhuan.mp3").length());
    }

    /**
     * Starts MakeSynthesisActivity with the speech path in sourcepath and the track path in
     * bgpath, and runs it through setup to resumed.
     */
    private ActivityController<MakeSynthesisActivity> make(File wav, String bg) {
        return Robolectric.buildActivity(MakeSynthesisActivity.class, new Intent(app, MakeSynthesisActivity.class)
                .putExtra("sourcepath", wav.getPath()).putExtra("bgpath", bg)).setup();
    }

    private File speech(String name, int rate, int channels, double seconds, short value) throws Exception {
        File dir = new File(FileUtils.getAudioEditStorageDirectory());
        dir.mkdirs();
        // The sample count is frames times channels, and the cast truncates rate times seconds.
        short[] data = new short[(int) (rate * seconds) * channels];
        Arrays.fill(data, value);
        File wav = new File(dir, name + ".wav");
        AudioUtils.writeWav(new Pcm(data, rate, channels), wav);
        return wav;
    }

    private String track(String name) throws Exception {
        // Copies every bundled bg asset out on each call, then returns the path of the named one.
        Utils.copyAssets(app, "bg", app.getExternalFilesDir("") + "/");
        return new File(app.getExternalFilesDir(""), name + ".mp3").getPath();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void awaitDialogClosed() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /**
     * Polls up to 1500 times with 20 ms sleeps, about 30 s, and idles the main looper each round
     * so posted results land. The final assert fails if the condition never holds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
