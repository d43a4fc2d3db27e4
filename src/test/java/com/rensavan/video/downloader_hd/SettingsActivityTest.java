/*
 * Robolectric tests that drive the settings screen through its rows and dialogs, then check both
 * the summary text shown on screen and the values in the "video_downloader_settings" preferences.
 * Each test starts from a reset app and a freshly set-up activity. The answer helper opens a row's
 * dialog, lets a lambda fill it, and confirms it. Stored values are read only after the controller
 * pauses the activity, because the tests expect the writes to be done by then.
 */
package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.SettingsActivity;
import com.rensavan.video.downloader_hd.model.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // setup() runs create, start and resume, so the rows and their summaries are filled in
        // before any test touches them.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads the current text of a TextView in the activity, such as a row's summary line.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the same preferences file the activity writes to, so assertions see what the screen
     * saved.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
    }

    /** Opens the row's dialog, lets the action fill it in, then presses OK. */
    private void answer(int row, DialogAction action) {
        activity.findViewById(row).performClick();
        // The dialog just opened by the click is the latest one, so no handle to it is needed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The lambda searches the whole decor view, so it can reach the EditText or RadioButton
        // wherever the layout puts it.
        action.fill((ViewGroup) dialog.getWindow().getDecorView());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the OK handler, so the summary text is
        // updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Filled in by a lambda per test; an empty lambda confirms the dialog with its defaults.
     */
    interface DialogAction {
        void fill(ViewGroup dialogView);
    }

    @Test
    public void homePageIsNormalisedAndEmptyInputGivesBlank() {
        answer(R.id.ll_home_page_url, v -> TestSupport.find(v, android.widget.EditText.class).setText("example.com"));
        assertEquals("http://example.com", text(R.id.tv_home_page_url));
        // Pausing is what gets the value written; resuming afterwards must show the same
        // normalised text again.
        controller.pause();
        assertEquals("http://example.com", prefs().getString("settings_home_page_url", null));
        controller.resume();
        assertEquals("http://example.com", text(R.id.tv_home_page_url));
        // Input of spaces only counts as empty: the row shows the prompt text while "about:blank"
        // is stored.
        answer(R.id.ll_home_page_url, v -> TestSupport.find(v, android.widget.EditText.class).setText("  "));
        assertEquals(activity.getString(R.string.enter_home_page), text(R.id.tv_home_page_url));
        controller.pause();
        assertEquals("about:blank", prefs().getString("settings_home_page_url", null));
    }

    @Test
    public void startUpDialogStoresLastVisitedOrHomePage() {
        assertEquals(activity.getString(R.string.blank_page), text(R.id.tv_start_up_page));
        // Confirming without a change moves the shown choice from blank page to last visited page.
        answer(R.id.ll_start_up_page, v -> { });
        assertEquals(activity.getString(R.string.last_visited_page), text(R.id.tv_start_up_page));
        // Checking the first RadioButton found depth first selects home page, which is stored as
        // 1.
        answer(R.id.ll_start_up_page, v -> TestSupport.find(v, android.widget.RadioButton.class).setChecked(true));
        assertEquals(activity.getString(R.string.home_page), text(R.id.tv_start_up_page));
        controller.pause();
        assertEquals(1, prefs().getInt("settings_start_up_page", -1));
    }

    @Test
    public void saveHistoryRowFlipsTheSwitchAndTheValueShownAgain() {
        // One click on the row, not on the switch, turns the switch off and stores 0.
        activity.findViewById(R.id.ll_save_history).performClick();
        assertFalse(((Switch) activity.findViewById(R.id.sw_save_history)).isChecked());
        assertEquals(0, prefs().getInt("settings_save_history", -1));
        // The full teardown and a second activity prove that the off state is read back from
        // storage and not kept in memory.
        controller.pause().stop().destroy();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sw_save_history)).isChecked());
    }

    @Test
    public void clearHistoryAfterOkKeepsBookmarks() {
        HistoryDatabase database = HistoryDatabase.getInstance(activity);
        // Of the two items, built with 0 and 1 as their last argument, the one built with 1 is the
        // one still counted as a bookmark after clearing, while the history list ends up empty.
        database.addItem(new HistoryItem("", "http://seen.example/", 0));
        database.addItem(new HistoryItem("", "http://kept.example/", 1));
        answer(R.id.ll_clear_history, v -> { });
        assertEquals(0, database.getHistory().size());
        assertEquals(1, database.getBookmarks().size());
    }
}
