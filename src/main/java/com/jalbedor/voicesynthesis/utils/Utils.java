/*
 * Copies files out of the APK's assets folder into the file system. doCopy and copyAssets both
 * walk an asset directory recursively but detect directories differently. doCopy tries to open
 * each entry and lists it only when opening fails, while copyAssets lists first and treats an
 * entry with no children as a file. copyAssets hands files to the public copy, which reads in
 * BUFFER_SIZE chunks and reports failures as a wrapped Exception; doCopy uses the private stream
 * copy through copyAndClose.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Buffer size for both copy methods.
     */
    private static int BUFFER_SIZE = 1024;

    /**
     * outFile is used as a prefix, so it needs a trailing separator: doCopy(ctx, "", "/data/x/")
     * writes asset a.txt to /data/x/a.txt, and for a folder voices it creates /data/x/voices and
     * recurses with "voices" and "/data/x/voices/".
     */
    public static void doCopy(Context context, String assets, String outFile) throws IOException {
        for (String filename : context.getAssets().list(assets)) {
            String inFile = assets + "/" + filename;
            // At the asset root, assets + "/" + filename would give "/a.txt", so the bare name is
            // used instead.
            if (assets.equals("")) {
                inFile = filename;
            }
            String outDir = outFile + filename;
            Log.e("tag", "=========" + " assets: " + assets +
                    "  filename: " + filename + " infile: " + inFile + " outFile: " + outDir);
            try {
                // An IOException from opening or copying means the entry is a directory when it
                // lists children; otherwise the copy failed and the error is rethrown.
                copyAndClose(context.getAssets().open(inFile), new FileOutputStream(outDir));
            } catch (IOException e) {
                e.printStackTrace();
                if (context.getAssets().list(inFile).length == 0) {
                    throw e;
                }
                // Not a plain file: treat it as a directory and recurse
                new File(outDir).mkdir();
                doCopy(context, inFile, outDir + "/");
            }
        }
    }

    public static void copyAssets(Context context, String assetsPathName, String destinationPathName) throws Exception {
        if (!TextUtils.isEmpty(assetsPathName) && !TextUtils.isEmpty(destinationPathName)) {
            String separator = File.separator;
            String[] stringArray = context.getResources().getAssets().list(assetsPathName);
            // A non-empty listing means a directory: it is created, and each child is copied with
            // the separator appended. An entry with no children goes to copy as a file.
            if (stringArray.length > 0) {
                File destinationPath = new File(destinationPathName);
                // If the directory neither exists nor can be made, its children are skipped
                // without an error.
                if (destinationPath.exists() || destinationPath.mkdirs()) {
                    for (String element : stringArray) {
                        copyAssets(context, assetsPathName + separator + element, destinationPathName + separator + element);
                    }

                }
            } else {
                copy(context, assetsPathName, destinationPathName);
            }

        }
    }

    public static void copy(Context context, String sourcePathName, String destinationPathName) throws Exception {
        if (!TextUtils.isEmpty(sourcePathName) && !TextUtils.isEmpty(destinationPathName)) {
            Exception exception = null;
            File destinationFile = new File(destinationPathName);
            // Parent directories are created first so that FileOutputStream can open the
            // destination path.
            destinationFile.getParentFile().mkdirs();
            BufferedInputStream input = null;
            BufferedOutputStream output = null;

            try {
                input = new BufferedInputStream(context.getAssets().open(sourcePathName));
                output = new BufferedOutputStream(new FileOutputStream(destinationFile));
                byte[] buffer = new byte[BUFFER_SIZE];

                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } catch (FileNotFoundException e) {
                // Read and write failures are wrapped and held until the streams are closed; a
                // later failure while closing output overwrites the held exception.
                exception = new Exception(e);
            } catch (IOException e) {
                exception = new Exception(e);
            } finally {
                try {
                    // The output is closed first, which flushes the BufferedOutputStream's
                    // remaining bytes to the file; a failure there is rethrown below.
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    exception = new Exception(e);
                }
                // Input is closed after output, and its close errors are only printed, so they
                // never replace the exception thrown below.
                closeQuietly(input);

            }

            if (exception != null) {
                throw exception;
            }
        }
    }

    private static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both streams are closed, also when copy() throws. Close errors are printed, not thrown.
     */
    private static void copyAndClose(InputStream source, OutputStream target) throws IOException {
        try {
            copy(source, target);
        } finally {
            closeQuietly(source);
            closeQuietly(target);
        }
    }

    /**
     * Reads until read returns -1 and writes exactly count bytes each pass, so a short final chunk
     * is not padded; both streams stay open for the caller to close.
     */
    private static void copy(InputStream source, OutputStream target) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];

        while (true) {
            int count = source.read(buffer);
            if (-1 == count) {
                return;
            }

            target.write(buffer, 0, count);
        }
    }
}
