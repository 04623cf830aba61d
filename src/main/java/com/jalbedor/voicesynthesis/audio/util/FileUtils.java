package com.jalbedor.voicesynthesis.audio.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The works folder, with its trailing separator: the home screen writes there and the works
     * list reads it.
     */
    public static String getAudioEditStorageDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "voicesynthesis" + File.separator;
    }
}
