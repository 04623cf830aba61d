package com.jalbedor.voicesynthesis.audio.service;

import android.content.Context;

// PLACEHOLDER: the audio helper writes the real class.
public class AudioTaskCreator {
    public static void createMixAudioTask(Context context, String sourcePath, String backgroundPath, float sourceVolume, float backgroundVolume) { }
}
