/*
 * Tests how both save tasks handle an APK path that cannot be read, with AsyncTasks run inline and
 * their results delivered by idling the main looper. The single save reports failure as a null
 * path. The bulk save skips the unreadable entry, writes the remaining one under "Apk Share" by
 * app label and reports completion once.
 */
package com.teltevo.apkshare.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.teltevo.apkshare.model.Apk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A save whose APK can't be read tells its listener no path; the bulk save goes on past it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTasksTest {
    private Application app;
    /**
     * Nothing exists at this path, so copying it fails.
     */
    private final Apk missing = new Apk().setAppName("Gone").setApkDir("/nonexistent/base.apk");
    /**
     * Records each listener call so that both the number of calls and their arguments can be
     * checked.
     */
    private final ArrayList<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void singleSaveOfAnUnreadableApkTellsTheListenerNoPath() {
        new SaveApkTask(app, missing, new SaveApkTask.OnSaveApkListener() {
            @Override
            public void OnSaveApkSuccess(String apkPath) {
                told.add(apkPath);
            }
        }).execute();
        // The result is posted to the main looper, so idling is needed before the listener has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call, carrying null, which MainActivity shows as the save-failed message.
        assertEquals(Arrays.asList((String) null), told);
    }

    @Test
    public void bulkSaveGoesOnPastAnUnreadableApkAndTellsTheListenerOnce() throws Exception {
        File source = new File(app.getCacheDir(), "notes.apk");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        Apk notes = new Apk().setAppName("Notes").setApkDir(source.getPath());
        // The unreadable entry comes first, so the readable one is written only if the bulk save
        // keeps going after the failure.
        new SaveBulkApkTask(app, new ArrayList<>(Arrays.asList(missing, notes)), new SaveBulkApkTask.OnSaveApkListener() {
            @Override
            public void OnSaveApkSuccess() {
                told.add("done");
            }
        }).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // One completion call for the whole batch, even though one entry failed.
        assertEquals(Arrays.asList("done"), told);
        File dir = new File(Environment.getExternalStorageDirectory(), "Apk Share");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "Notes.apk").toPath()));
    }
}
