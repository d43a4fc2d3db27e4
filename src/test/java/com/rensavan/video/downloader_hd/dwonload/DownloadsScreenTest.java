/*
 * Robolectric tests for the downloads screen, which lists the .mp4 files in the app's video
 * folder. Each test resets the app, writes three empty files with fixed modification times into
 * that folder, then opens the activity and waits until the list is filled. The tests act through
 * the row buttons, dialogs, touch events and the selection action mode, and they check the files
 * on disk, the list contents and the intents started for sharing and playback.
 */
package com.rensavan.video.downloader_hd.dwonload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    private File folder;
    private DownloadActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        folder = TestSupport.videoFolder();
        // The times go up in the order old, new, notes, so with newest first the list must show
        // new before old; notes.txt must never be listed.
        file("old.mp4", 1000000000000L);
        file("new.mp4", 1100000000000L);
        file("notes.txt", 1200000000000L);
    }

    private void file(String name, long modified) throws Exception {
        File file = new File(folder, name);
        // An empty file is enough, because only the name, the extension and the modification time
        // are checked.
        new FileOutputStream(file).close();
        file.setLastModified(modified);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.lv_downloaded);
        // The list can fill after setup returns, so this polls until an adapter is attached and
        // every item has a laid-out row; otherwise getChildAt could return null.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
    }

    private String name(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_studio_name)).getText().toString();
    }

    /**
     * Sends a down and an up event near the row's top-left corner, with looper time advanced
     * between them by holdMillis. So 1000 ms counts as a long press, which starts selection, and
     * 10 ms counts as a tap.
     */
    private void touch(int position, long holdMillis) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + 1;
        float y = row.getTop() + 1;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsTheMp4FilesNewestFirst() throws Exception {
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new", name(0));
        assertEquals("old", name(1));
        String date = ((TextView) list.getChildAt(0).findViewById(R.id.tv_studio_date)).getText().toString();
        // The date line must have the form four-digit year, slash, month, slash, day, then hours
        // and minutes.
        assertTrue(date, date.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, activity.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() throws Exception {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        activity = controller.get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
        file("later.mp4", 1300000000000L);
        // Pausing and resuming is what makes the screen scan the folder again and pick up the file
        // added after the first load.
        controller.pause().resume();
        list = (RecyclerView) activity.findViewById(R.id.lv_downloaded);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private void rename(String newName) {
        list.getChildAt(0).findViewById(R.id.iv_studio_settings).performClick();
        // This dialog is the framework AlertDialog, unlike the support one used for deletion in
        // the selection test.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(newName);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameDeleteAndShareOneVideo() throws Exception {
        open();
        // A name of spaces only is turned down with a warning toast and leaves the file as it was.
        rename("   ");
        assertEquals(activity.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "new.mp4").exists());
        // A name that clashes with an existing file changes nothing, so both files stay on disk.
        rename("old");
        assertTrue(new File(folder, "new.mp4").exists());
        assertTrue(new File(folder, "old.mp4").exists());
        rename("renamed");
        assertTrue(new File(folder, "renamed.mp4").exists());
        assertFalse(new File(folder, "new.mp4").exists());
        // The new name is shown without its extension, still at the first position.
        assertEquals("renamed", name(0));

        list.getChildAt(0).findViewById(R.id.iv_studio_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared file is wrapped inside the chooser, so the stream is read from the inner
        // intent; it must be a content URI from the app's FileProvider authority.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.rensavan.downloader.hd.my.package.name.provider", stream.getAuthority());

        // Deleting from the row removes the file at once, with no confirmation, and leaves one
        // item in the list.
        list.getChildAt(0).findViewById(R.id.iv_studio_delete).performClick();
        assertFalse(new File(folder, "renamed.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void multiSelectTogglesSelectsAllAndDeletesTheSelectedFiles() throws Exception {
        open();
        // The long press starts the action mode, whose title is the count of selected rows; taps
        // after that toggle a row in and out of the selection.
        touch(0, 1000);
        android.view.ActionMode mode = activity.actionMode;
        assertEquals("1", mode.getTitle().toString());
        touch(1, 10);
        assertEquals("2", mode.getTitle().toString());
        touch(1, 10);
        assertEquals("1", mode.getTitle().toString());

        // Select all brings the count to 2 even though one row was already selected, so rows are
        // not counted twice.
        mode.getMenu().performIdentifierAction(R.id.action_selectall, 0);
        assertEquals("2", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_delete2, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only confirming the dialog deletes, and only the selected .mp4 files; notes.txt must
        // survive.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "old.mp4").exists());
        assertFalse(new File(folder, "new.mp4").exists());
        assertTrue(new File(folder, "notes.txt").exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void playerPlaysThePickedFileAndSharesIt() throws Exception {
        open();
        // Tapping the thumbnail starts the player with an intent, which this test then uses to set
        // up the player activity.
        list.getChildAt(0).findViewById(R.id.iv_studio_thumb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        DownloadedVediofullview player = Robolectric.buildActivity(DownloadedVediofullview.class, play).setup().get();
        String path = new File(folder, "new.mp4").getPath();
        // The player is expected to load the plain file path, not a content URI.
        assertEquals(path, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        for (int button : new int[]{R.id.sharebtn, R.id.facebooksharebtn, R.id.wtsappsharebtn}) {
            player.findViewById(button).performClick();
            Intent chooser = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            // Each of the three share buttons must wrap the same content URI that FileProvider
            // gives for the played file.
            assertEquals(FileProvider.getUriForFile(player, "com.rensavan.downloader.hd.my.package.name.provider", new File(path)), stream);
        }
    }
}
