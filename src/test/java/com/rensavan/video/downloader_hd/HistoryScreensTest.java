/*
 * Checks the history and bookmarks screens against a database that setUp seeds, oldest first, with
 * two history entries of type 0 and two bookmarks of type 1. Rows are built straight from the
 * adapter, and clicks on their finish and delete areas are checked for what they change: the
 * shared HistoryAdapter.lastSelectedText, the started intent, the database and the empty view. The
 * last test opens each secondary screen and checks that both back and home start MainActivity.
 */
package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.BookmarksActivity;
import com.rensavan.video.downloader_hd.downloadnew.HistoryActivity;
import com.rensavan.video.downloader_hd.downloadnew.SettingsActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadedVediofullview;
import com.rensavan.video.downloader_hd.model.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    private HistoryDatabase database;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        database = HistoryDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Only this entry has a title; the rows with blank titles are told apart by URL.
        database.addItem(new HistoryItem("Old page", "http://old.example/", 0));
        database.addItem(new HistoryItem("", "http://new.example/", 0));
        database.addItem(new HistoryItem("", "http://mark1.example/", 1));
        database.addItem(new HistoryItem("", "http://mark2.example/", 1));
    }

    /**
     * getView with no recycled view inflates a new row on each call, so clicks act on a fresh row
     * bound to that position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String url(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_url)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstAndOpensAPageOnTheMainScreen() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        // Only the two type-0 entries show, and newest first puts new.example at 0 and old.example
        // at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://new.example/", url(list, 0));
        assertEquals("Old page", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the finish area stores the URL for MainActivity.onResume and starts MainActivity
        // with CLEAR_TOP, so the existing main screen comes back instead of a new one stacking on
        // top.
        row(list, 1).findViewById(R.id.ll_finish).performClick();
        assertEquals("http://old.example/", HistoryAdapter.lastSelectedText);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void historyDeleteAndClearAfterConfirmation() {
        // The same URL as a history entry but stored as a bookmark, so deleting and clearing
        // history must leave all three bookmarks in place.
        database.addItem(new HistoryItem("", "http://new.example/", 1));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        // Delete on row 0, the new.example history entry, removes it from the list and from the
        // database at once.
        row(list, 0).findViewById(R.id.rl_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, database.getHistory().size());
        assertEquals(3, database.getBookmarks().size());

        // Clearing only happens once the confirmation dialog's positive button is clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so that the list and the empty view are updated before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, database.getHistory().size());
        assertEquals(3, database.getBookmarks().size());
        // With no history left, the nofound view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() {
        database.clearHistory();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void bookmarksListOnlyBookmarksNewestFirstAndDeleteThem() {
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_bookmarks);
        // Newest bookmark first: mark2 at 0 and mark1 at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://mark2.example/", url(list, 0));
        row(list, 0).findViewById(R.id.rl_delete).performClick();
        assertEquals(1, database.getBookmarks().size());
        // After mark2 is deleted, mark1 moves up to row 0.
        row(list, 0).findViewById(R.id.ll_finish).performClick();
        assertEquals("http://mark1.example/", HistoryAdapter.lastSelectedText);
    }

    @Test
    public void backAndHomeOfEachScreenReturnToTheMainScreen() {
        Class<?>[] screens = {HistoryActivity.class, BookmarksActivity.class, SettingsActivity.class,
                DownloadActivity.class, DownloadedVediofullview.class};
        // Ten cases in all: five screens, each closed once with back and once with the home item.
        for (Class<?> screen : screens) {
            for (boolean back : new boolean[]{true, false}) {
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
                if (back) {
                    activity.onBackPressed();
                } else {
                    shadowOf(activity).clickMenuItem(android.R.id.home);
                }
                // started is null when nothing was started, and the message names the screen and
                // how it was left.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screen + (back ? " back" : " home"), MainActivity.class.getName(),
                        started == null ? null : started.getComponent().getClassName());
            }
        }
    }
}
