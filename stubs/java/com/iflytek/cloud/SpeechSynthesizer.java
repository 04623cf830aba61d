// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (a cloud voice service no registry
// serves): it computes 16-bit PCM from the text, a short tone per character, instead of a voice.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs one session at a time on a worker; a new one or stopSpeaking drops the current one.
 */
public class SpeechSynthesizer {
    private static final int RATE = 16000, ERROR = 1;
    private static final int BEGIN = 0, BUFFER = 1, SPEAK = 2, DONE = 3;
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private volatile int session;

    /** Reports onInit(ErrorCode.SUCCESS) on the calling (main) thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        listener.onInit(ErrorCode.SUCCESS);
        return new SpeechSynthesizer();
    }

    /** Key "params" with value null clears all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Plays the text: onSpeakBegin, onBufferProgress and onSpeakProgress, then onCompleted. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        return start(text, null, listener);
    }

    /** Writes a WAV file: onBufferProgress reaches 100 once it is complete, then onCompleted. */
    public int synthesizeToUri(String text, String path, SynthesizerListener listener) {
        return start(text, path, listener);
    }

    /** Writes the text to path, or plays it when path is null. */
    private int start(final String text, final String path, final SynthesizerListener listener) {
        if (TextUtils.isEmpty(text)) {
            return ERROR;
        }
        final int id = ++session;
        final double[] tone = tone();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                report(id, listener, DONE, 0, 1, path == null
                        ? play(id, text, tone, listener) : write(id, text, path, tone, listener));
            }
        });
        return ErrorCode.SUCCESS;
    }

    private SpeechError play(int id, String text, double[] tone, SynthesizerListener listener) {
        int mono = AudioFormat.CHANNEL_OUT_MONO, pcm16 = AudioFormat.ENCODING_PCM_16BIT;
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, mono, pcm16,
                Math.max((int) tone[0] * 2, AudioTrack.getMinBufferSize(RATE, mono, pcm16)), AudioTrack.MODE_STREAM);
        try {
            track.play();
            report(id, listener, BEGIN, 0, 1, null);
            int frames = 0;
            for (int i = 0; i < text.length() && id == session; i++) {
                byte[] pcm = pcm(tone, text.charAt(i));
                report(id, listener, BUFFER, i + 1, text.length(), null);
                frames += track.write(pcm, 0, pcm.length) / 2;
                report(id, listener, SPEAK, i + 1, text.length(), null);
            }
            // Lets the audio play out, for at most a second past its length.
            long end = SystemClock.uptimeMillis() + frames / 16 + 1000;
            while (id == session && track.getPlaybackHeadPosition() < frames && SystemClock.uptimeMillis() < end) {
                SystemClock.sleep(20);
            }
            return null;
        } catch (IllegalStateException e) {
            return new SpeechError(ERROR, "音频播放失败");
        } finally {
            track.release();
        }
    }

    private SpeechError write(int id, String text, String path, double[] tone, SynthesizerListener listener) {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The 44-byte header of a 16-bit mono PCM WAV file.
            int size = text.length() * (int) tone[0] * 2;
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
            out.write(b.put("data".getBytes()).putInt(size).array());
            for (int i = 0; i < text.length() && id == session; i++) {
                out.write(pcm(tone, text.charAt(i)));
                // Below 100 until the file is closed.
                report(id, listener, BUFFER, i + 1, text.length() + 1, null);
            }
        } catch (IOException e) {
            return new SpeechError(ERROR, "音频文件写入失败");
        }
        report(id, listener, BUFFER, text.length(), text.length(), null);
        return null;
    }

    public void stopSpeaking() {
        session++;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    /** 0..100, or 50 when unset. */
    private int number(String key) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(params.get(key))));
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    /** {samples a char: 400..100 ms by speed; Hz: 120..279 by voice, ±1 octave by pitch; amplitude}. */
    private double[] tone() {
        String voice = params.get("voice_name");
        double base = 120 + ((voice == null ? "xiaoyan" : voice).hashCode() & 0xffff) % 160;
        return new double[]{RATE * (400 - 3 * number("speed")) / 1000,
                base * Math.pow(2, (number("pitch") - 50) / 50.0), 327 * number("volume")};
    }

    /** A tone on a five-note scale, then a pause; white space is silent. */
    private static byte[] pcm(double[] tone, char c) {
        int n = (int) tone[0], sounding = n * 4 / 5;
        double hz = tone[1] * Math.pow(2, c % 5 / 6.0), amp = Character.isWhitespace(c) ? 0 : tone[2];
        ByteBuffer b = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            double s = i < sounding ? Math.sin(Math.PI * i / sounding) * Math.sin(2 * Math.PI * hz * i / RATE) : 0;
            b.putShort((short) (amp * s));
        }
        return b.array();
    }

    /** On the main thread, unless the session has ended. */
    private void report(final int id, final SynthesizerListener listener, final int what, final int pos,
                        final int length, final SpeechError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id != session) {
                    return;
                }
                if (what == BEGIN) {
                    listener.onSpeakBegin();
                } else if (what == BUFFER) {
                    listener.onBufferProgress(pos * 100 / length, 0, pos, null);
                } else if (what == SPEAK) {
                    listener.onSpeakProgress(pos * 100 / length, 0, pos);
                } else {
                    listener.onCompleted(error);
                }
            }
        });
    }
}
