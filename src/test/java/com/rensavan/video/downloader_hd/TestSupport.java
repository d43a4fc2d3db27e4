package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;
import com.rensavan.video.downloader_hd.dwonload.DownloadTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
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
        Field count = DownloadTask.class.getDeclaredField("activeCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        // FileProvider keeps its roots per authority, and each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity.downloadItems.clear();
        HistoryAdapter.lastSelectedText = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static File videoFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        folder.mkdirs();
        return folder;
    }

    /** Runs the main looper (and its frames), giving background threads time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
