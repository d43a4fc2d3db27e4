package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** Shared set-up: a fresh app state per test, mounted storage, and waiting on background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Clears the app's singletons and statics, which outlive one test's application. */
    public static void resetApp() throws Exception {
        for (Class<?> c : new Class<?>[]{HistoryDatabase.class, StorageManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.downloadItems.clear();
        HistoryAdapter.lastSelectedText = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static File videoFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        folder.mkdirs();
        return folder;
    }

    /** Runs the main looper, giving background threads time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
