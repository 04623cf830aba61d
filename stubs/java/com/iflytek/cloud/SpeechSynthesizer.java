package com.iflytek.cloud;

import android.content.Context;

// PLACEHOLDER: the speech helper writes the real stand-in.
public class SpeechSynthesizer {
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) { return new SpeechSynthesizer(); }
    public boolean setParameter(String key, String value) { return true; }
    public int startSpeaking(String text, SynthesizerListener listener) { return 0; }
    public int synthesizeToUri(String text, String path, SynthesizerListener listener) { return 0; }
    public void stopSpeaking() { }
    public boolean destroy() { return true; }
}
