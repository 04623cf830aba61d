package com.jalbedor.voicesynthesis.audio.service;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.jalbedor.voicesynthesis.audio.bean.AudioMsg;
import com.jalbedor.voicesynthesis.utils.AudioUtils;
import com.jalbedor.voicesynthesis.utils.AudioUtils.Pcm;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Starts the audio tasks of the make screen; each ends with an AudioMsg on EventBus.
 */
public class AudioTaskCreator {

    /**
     * Mixes the speech WAV with the background MP3 off the main thread into a WAV of the speech's
     * name, format and length in the cache folder (outside the works folder), then posts "混音完成"
     * with its path. On failure the file is removed and "混音失败" is posted, so the path names no
     * file and the next step reports the failure.
     */
    public static void createMixAudioTask(Context context, final String sourcePath, final String backgroundPath,
                                          final float sourceVolume, final float backgroundVolume) {
        final File target = new File(context.getCacheDir(), new File(sourcePath).getName());
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Pcm speech = AudioUtils.readWav(new File(sourcePath));
                Pcm music = AudioUtils.decodeMp3(new File(backgroundPath));
                AudioUtils.writeWav(mix(speech, music, sourceVolume, backgroundVolume), target);
                return "混音完成";
            }

            @Override
            public void onSuccess(String msg) {
                EventBus.getDefault().post(new AudioMsg(target.getPath(), msg));
            }

            @Override
            public void onFail(Throwable t) {
                target.delete();
                EventBus.getDefault().post(new AudioMsg(target.getPath(), "混音失败"));
            }
        });
    }

    /**
     * Sums the speech and the music brought to the speech's rate (linear interpolation) and
     * channels, each scaled by its volume and clamped to 16 bits; the result has the speech's
     * length.
     */
    static Pcm mix(Pcm speech, Pcm music, float speechVolume, float musicVolume) {
        int channels = speech.channels;
        int musicFrames = music.data.length / music.channels;
        double step = (double) music.rate / speech.rate;
        short[] out = new short[speech.data.length];
        for (int i = 0; i < out.length; i++) {
            double t = (double) (i / channels) * step;
            int j = (int) t;
            double m = 0;
            if (j < musicFrames) {
                double a = sample(music, j, i % channels, channels);
                double b = j + 1 < musicFrames ? sample(music, j + 1, i % channels, channels) : a;
                m = a + (b - a) * (t - j);
            }
            long v = Math.round(speech.data[i] * speechVolume + m * musicVolume);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        return new Pcm(out, speech.rate, channels);
    }

    /** The music at frame for output channel c: mono is shared, otherwise channels are averaged. */
    private static double sample(Pcm music, int frame, int c, int channels) {
        int base = frame * music.channels;
        if (music.channels == channels) {
            return music.data[base + c];
        }
        double sum = 0;
        for (int k = 0; k < music.channels; k++) {
            sum += music.data[base + k];
        }
        return sum / music.channels;
    }
}
