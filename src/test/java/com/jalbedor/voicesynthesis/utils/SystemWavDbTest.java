/*
 * Runs SystemWavDb's insert, select, rename and delete against a MediaStoreStandIn content
 * provider registered under MediaStore.AUTHORITY, so the class's content-resolver calls reach that
 * provider. The first test walks one file through its whole life. The second checks the false
 * answers for missing rows and for duplicate rows.
 */
package com.jalbedor.voicesynthesis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.jalbedor.voicesynthesis.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/** SystemWavDb against the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SystemWavDbTest {
    private final SystemWavDb db = new SystemWavDb();
    private final File file = new File("/sdcard/a.wav");
    private final File renamed = new File("/sdcard/b.wav");

    @Before
    public void setUp() {
        // Registered in setUp, so MediaStore calls in every test are routed to this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void insertSelectRenameAndDeleteAFile() {
        // insert gives a non-null result for a new row, and select then lists exactly that file.
        assertNotNull(db.insert(file));
        assertEquals(Collections.singletonList(file), db.select());

        assertTrue(db.rename(file, renamed));
        assertEquals(Collections.singletonList(renamed), db.select());

        assertTrue(db.delete(renamed));
        assertTrue(db.select().isEmpty());
    }

    @Test
    public void deleteAnswersFalseUnlessExactlyOneRow() {
        // With no matching row, both rename and delete answer false.
        assertFalse(db.rename(file, renamed));
        assertFalse(db.delete(file));

        db.insert(file);
        // The same path inserted twice makes two rows.
        db.insert(file);
        // Two rows with the path: both go, but that is not exactly one.
        assertFalse(db.delete(file));
        // Even though delete answered false, both rows are gone.
        assertTrue(db.select().isEmpty());
    }
}
