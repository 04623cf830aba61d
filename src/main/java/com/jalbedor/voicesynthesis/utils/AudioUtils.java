/*
 * Audio helpers on 16-bit PCM held in Pcm: WAV reading and writing, MP3 decoding and encoding,
 * durations and clipping. Files are read whole into memory. readWav and decodeMp3 turn files into
 * interleaved samples, and writeWav and encodeMp3 turn samples back into files. convert and
 * clipMp3 chain these steps on an IO thread: convert reports back through OnResult, and clipMp3
 * through an AudioMsg on EventBus.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.jalbedor.voicesynthesis.audio.bean.AudioMsg;

import de.sciss.jump3r.lowlevel.LameEncoder;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

/**
 * Audio helpers on 16-bit PCM: durations, WAV to MP3 and MP3 clipping. MP3 is encoded and decoded
 * with jump3r (pure-Java LAME).
 */
public class AudioUtils {

    /**
     * convert calls onLoading at once on the caller's thread, then exactly one of onSuccess, with
     * the MP3 path, or onFailure.
     */
    public interface OnResult {
        void onSuccess(String outputPath);
        void onFailure(String error);
        void onLoading();
    }

    /**
     * Interleaved 16-bit samples with their rate and channel count.
     */
    public static class Pcm {
        /**
         * Frames are interleaved, so stereo is L,R,L,R; readWav and the callers here keep the
         * length a multiple of channels.
         */
        public final short[] data;
        public final int rate;
        public final int channels;

        public Pcm(short[] data, int rate, int channels) {
            this.data = data;
            this.rate = rate;
            this.channels = channels;
        }

        /** Length in seconds. */
        public double seconds() {
            // Example: 88200 shorts of stereo at 44100 Hz are 88200 / 2 / 44100 = 1.0 s.
            return (double) data.length / channels / rate;
        }
    }

    /**
     * Length in whole (rounded) seconds, from a WAV's header or by counting an MP3's frames; 0 if
     * the file can't be read.
     */
    public static int getDuration(Context context, File file) {
        try {
            byte[] b = readAll(file);
            // Math.round rounds halves up, so 2.5 s gives 3. Any failure, such as a bad header or
            // an unreadable file, ends in the catch.
            return (int) Math.round(isWav(b) ? readWav(b).seconds() : mp3Seconds(b));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Encodes the WAV to an MP3 of the same name beside it, off the main thread; the result
     * arrives on the main thread.
     */
    public static void convert(Context context, final File file, final OnResult result) {
        result.onLoading();
        // Example: "a.b.wav" gives "a.b.mp3" in the same folder; an existing file of that name is
        // overwritten.
        final File target = new File(file.getParentFile(), baseName(file.getName()) + ".mp3");
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                try {
                    encodeMp3(readWav(file), target);
                } catch (Throwable t) {
                    // A partly written MP3 is removed before the error is rethrown, so onFail
                    // still receives it.
                    target.delete();
                    throw t;
                }
                return target.getPath();
            }

            @Override
            public void onSuccess(String path) {
                result.onSuccess(path);
            }

            @Override
            public void onFail(Throwable t) {
                // The error text is the Throwable's toString: its class name and message.
                result.onFailure(String.valueOf(t));
            }
        });
    }

    /**
     * Writes the part of the MP3 between startMs and endMs to target off the main thread, then
     * posts an AudioMsg "裁剪完成" with target. On failure target is removed and "裁剪失败" is
     * posted, so its path names no file.
     */
    public static void clipMp3(final String source, final String target, final int startMs, final int endMs) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Pcm pcm = decodeMp3(new File(source));
                int frames = pcm.data.length / pcm.channels;
                // Milliseconds become frame indexes in long, because 48700 ms × 44100 already
                // exceeds the int range. Both ends are clamped to the frame count: at 44100 Hz,
                // 1500 ms is frame 66150. A start past the end gives from = to, so the empty-range
                // error follows.
                int from = (int) Math.min(frames, (long) startMs * pcm.rate / 1000);
                int to = (int) Math.min(frames, (long) endMs * pcm.rate / 1000);
                if (to <= from) {
                    throw new IOException("empty range");
                }
                // Multiplying by channels cuts on whole frames, so stereo channels stay paired.
                short[] part = Arrays.copyOfRange(pcm.data, from * pcm.channels, to * pcm.channels);
                encodeMp3(new Pcm(part, pcm.rate, pcm.channels), new File(target));
                return "裁剪完成";
            }

            @Override
            public void onSuccess(String msg) {
                EventBus.getDefault().post(new AudioMsg(target, msg));
            }

            @Override
            public void onFail(Throwable t) {
                new File(target).delete();
                EventBus.getDefault().post(new AudioMsg(target, "裁剪失败"));
            }
        });
    }

    /** Reads a 16-bit PCM WAV file. */
    public static Pcm readWav(File file) throws IOException {
        return readWav(readAll(file));
    }

    private static Pcm readWav(byte[] b) throws IOException {
        if (!isWav(b)) {
            throw new IOException("not a WAV file");
        }
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 0;
        int rate = 0;
        // Chunks start after the 12-byte RIFF header: "RIFF", the size and "WAVE".
        int pos = 12;
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.US_ASCII);
            // The chunk size is read unsigned, so sizes above 2^31 don't turn negative.
            long size = bb.getInt(pos + 4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                // Inside "fmt ", offset 8 is the format tag (1 = PCM), 10 the channels, 12 the
                // rate and 22 the bits per sample.
                if (bb.getShort(pos + 8) != 1 || bb.getShort(pos + 22) != 16) {
                    throw new IOException("only 16-bit PCM is supported");
                }
                channels = bb.getShort(pos + 10);
                rate = bb.getInt(pos + 12);
            } else if (id.equals("data") && channels > 0 && rate > 0) {
                // A streamed WAV may claim more data than the file holds.
                int len = (int) Math.min(size, b.length - pos - 8);
                // Rounds down to whole frames: 10 bytes of stereo are 5 shorts, which are kept as
                // 4.
                short[] data = new short[len / 2 / channels * channels];
                // The short view starts at this position and takes the buffer's little-endian
                // order.
                bb.position(pos + 8);
                bb.asShortBuffer().get(data);
                return new Pcm(data, rate, channels);
            }
            // Chunks are padded to an even length: a size of 7 skips 8 bytes. A data chunk seen
            // before "fmt " is skipped this way too.
            long next = pos + 8 + size + (size & 1);
            if (next > b.length) {
                break;
            }
            pos = (int) next;
        }
        throw new IOException("no PCM data");
    }

    /** Writes a 16-bit PCM WAV file. */
    public static void writeWav(Pcm pcm, File target) throws IOException {
        // The canonical 44-byte header. The RIFF size 36 + len counts everything after its first 8
        // bytes. The byte rate is rate × channels × 2 and the block align channels × 2.
        int len = pcm.data.length * 2;
        ByteBuffer bb = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + len)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) pcm.channels).putInt(pcm.rate)
                .putInt(pcm.rate * pcm.channels * 2).putShort((short) (pcm.channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(len);
        // After the header puts, the position is 44, so the samples follow the header in
        // little-endian order.
        bb.asShortBuffer().put(pcm.data);
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(bb.array());
        } finally {
            out.close();
        }
    }

    /** Decodes a whole MP3 file to PCM. */
    public static Pcm decodeMp3(File file) throws IOException {
        byte[] b = readAll(file);
        Common common = new Common();
        Interface intf = new Interface();
        MPGLib mpg = new MPGLib();
        intf.setModules(new VBRTag(), common);
        mpg.setModules(intf, common);
        // jump3r's decoder needs its VBRTag, Interface and Common modules wired together before
        // hip_decode_init.
        MPGLib.mpstr_tag hip = mpg.hip_decode_init();
        MP3Data info = new MP3Data();
        // 1152 is the largest number of samples per channel in one layer III frame.
        short[] left = new short[1152];
        short[] right = new short[1152];
        short[] out = new short[1 << 16];
        int n = 0;
        int len = b.length;
        int got;
        // The whole file is fed once; each later call decodes at most one buffered frame.
        while ((got = mpg.hip_decode1_headers(hip, b, len, left, right, info)) != 0 || len > 0) {
            // After the first call the input is used up, so the loop then runs only while frames
            // still come out; a negative count means a decode error.
            len = 0;
            if (got < 0) {
                throw new IOException("MP3 decoding failed");
            }
            // Room for got × 2 samples covers the stereo case; doubling keeps growth amortised.
            if (n + got * 2 > out.length) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            for (int i = 0; i < got; i++) {
                out[n++] = left[i];
                if (info.stereo == 2) {
                    out[n++] = right[i];
                }
            }
        }
        mpg.hip_decode_exit(hip);
        if (n == 0 || info.samplerate <= 0) {
            throw new IOException("no MP3 audio");
        }
        // Like LAME's own decoder, skips the encoder and decoder delay (576 + 529 samples).
        int skip = Math.min(n, 1105 * info.stereo);
        return new Pcm(Arrays.copyOfRange(out, skip, n), info.samplerate, info.stereo);
    }

    private static void encodeMp3(Pcm pcm, File target) throws IOException {
        // Signed, little-endian 16-bit, matching the byte order of the buffer built below.
        LameEncoder encoder = new LameEncoder(new AudioFormat(pcm.rate, 16, pcm.channels, true, false));
        ByteBuffer bytes = ByteBuffer.allocate(pcm.data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm.data);
        byte[] in = bytes.array();
        byte[] buf = new byte[encoder.getMP3BufferSize()];
        int step = encoder.getPCMBufferSize();
        FileOutputStream out = new FileOutputStream(target);
        try {
            // Input goes in chunks of the encoder's PCM buffer size, and the last chunk may be
            // shorter. encodeFinish then flushes the frames still held.
            for (int off = 0; off < in.length; off += step) {
                out.write(buf, 0, encoder.encodeBuffer(in, off, Math.min(step, in.length - off), buf));
            }
            out.write(buf, 0, encoder.encodeFinish(buf));
        } finally {
            // Both are closed even when encoding fails; a partial target is left for the callers
            // to delete.
            encoder.close();
            out.close();
        }
    }

    /** Seconds of MPEG audio layer III, summed over its frame headers. */
    private static double mp3Seconds(byte[] b) throws IOException {
        int pos = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            // The ID3v2 size is 4 bytes of 7 bits each, plus the 10-byte header: bytes 00 00 02 01
            // give 2<<7 | 1 = 257, so scanning starts at 267.
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        double seconds = 0;
        while (pos + 4 <= b.length) {
            int h = ByteBuffer.wrap(b, pos, 4).getInt();
            int version = (h >> 19) & 3;
            int bitrate = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            // Needs the 11 sync bits, no reserved version (1), layer III (layer bits 1), and a
            // bitrate index that is neither 0 (free) nor 15, with a rate index other than 3. On a
            // mismatch the scan slides one byte.
            if ((h >>> 21) != 0x7ff || version == 1 || ((h >> 17) & 3) != 1 || bitrate == 0 || bitrate == 15
                    || rateIndex == 3) {
                pos++;
                continue;
            }
            // Version 3 is MPEG-1, which uses table row 0; MPEG-2 and 2.5 use row 1. Index 2
            // selects layer III.
            int kbps = Common.tabsel_123[version == 3 ? 0 : 1][2][bitrate];
            int rate = Common.freqs[rateIndex + (version == 3 ? 0 : version == 2 ? 3 : 6)];
            int samples = version == 3 ? 1152 : 576;
            // Frame bytes are samples / 8 × bitrate / rate plus the padding bit: at MPEG-1, 128
            // kbps and 44100 Hz, 144 × 128000 / 44100 = 417 bytes, and each frame adds 1152 /
            // 44100 ≈ 0.026 s.
            pos += samples / 8 * kbps * 1000 / rate + ((h >> 9) & 1);
            seconds += (double) samples / rate;
        }
        // No valid frame found leads to an exception, which getDuration turns into 0.
        if (seconds == 0) {
            throw new IOException("no MP3 frames");
        }
        return seconds;
    }

    private static byte[] readAll(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // The whole file is loaded at once, with its length cast to int.
            byte[] b = new byte[(int) f.length()];
            f.readFully(b);
            return b;
        } finally {
            f.close();
        }
    }

    private static boolean isWav(byte[] b) {
        return b.length >= 12 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps ".hidden" whole; a name without a dot is returned unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
