/*
 * Shows and edits the settings: home page URL, startup page choice and whether history is saved,
 * plus a clear-history action, alongside a banner and an interstitial ad. The fields saveHistory,
 * startUpPage and homePageUrl hold the working values. onPostResume reloads them from the
 * "video_downloader_settings" shared preferences and fills the views; dialogs and listeners change
 * them; onPause, onDestroy and the save-history row click write them back. Leaving by Back or Up
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and tries to show the interstitial.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.model.UrlUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Settings activity for the application.
 */
public class SettingsActivity extends AppCompatActivity {


    /**
     * Created and first loaded in onCreate; its AdListener requests a fresh ad each time one is
     * closed.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout homePageLayout;
    private LinearLayout startUpPageLayout;
    private LinearLayout saveHistoryLayout;
    private LinearLayout clearHistoryLayout;
    private LinearLayout downloadsLayout;
    private Switch saveHistorySwitch;

    private TextView homePageText;
    private TextView startUpPageText;

    private int saveHistory = 1; // 0 = false, 1 = true (default)
    private int startUpPage = 0; // 0 = blank page (default), 1 == homepage, 2 = last visited page
    /**
     * "about:blank" also marks that no home page is set: loadSettings and the home page dialog
     * show a prompt text instead of the URL when it holds this value.
     */
    private String homePageUrl = "about:blank";


    private AdView adView;

    /**
     * Requests a banner with default request options; adView must already have been found in
     * onCreate.
     */
    private void loadAdRequest() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Sets up the action bar.
     */
    private void setupActionBar() {
        // Get the action bar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the Up arrow is
        // only enabled when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    /**
     * Grabs the layouts and buttons, and assignes a listener
     */
    private void bindViews() {
        homePageLayout = (LinearLayout) findViewById(R.id.ll_home_page_url);
        homePageText = (TextView) findViewById(R.id.tv_home_page_url);

        startUpPageLayout = (LinearLayout) findViewById(R.id.ll_start_up_page);
        startUpPageText = (TextView) findViewById(R.id.tv_start_up_page);

        saveHistoryLayout = (LinearLayout) findViewById(R.id.ll_save_history);
        saveHistorySwitch = (Switch) findViewById(R.id.sw_save_history);
        // This listener keeps saveHistory in step with the switch, whether the user flips it
        // directly or toggleSaveHistory changes it from the row click.
        saveHistorySwitch.setOnCheckedChangeListener(new SaveHistoryCheckedListener());

        clearHistoryLayout = (LinearLayout) findViewById(R.id.ll_clear_history);

        downloadsLayout = (LinearLayout) findViewById(R.id.ll_downloads);

        homePageLayout.setOnClickListener(new HomePageClickListener());
        startUpPageLayout.setOnClickListener(new StartUpPageClickListener());
        saveHistoryLayout.setOnClickListener(new SaveHistoryClickListener());
        clearHistoryLayout.setOnClickListener(new ClearHistoryClickListener());
    }

    /**
     * Builds and shows the dialog that allows a user to set their homepage.
     */
    private void showHomePageDialog() {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_home_page_url));

        LinearLayout dialogView = new LinearLayout(this);
        dialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final EditText editText = new EditText(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, giving the field a fixed inset from the dialog edges.
        p.setMargins(60, 0, 60, 0);
        editText.setLayoutParams(p);
        editText.setSingleLine(true);

        // Pre-fills the current value, which is "about:blank" when no home page is set.
        editText.setText(homePageUrl);

        dialogView.addView(editText);
        builder.setView(dialogView);

        // Set up the positive and negative button listeners.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new HomePageDialogCancelListener());

        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Store the new home page url
                        String inputString = editText.getText().toString();
                        // Blank or whitespace-only input resets to the "about:blank" marker and
                        // shows the prompt text; any other input goes through
                        // UrlUtils.normalizeUrl before being stored and shown.
                        if (inputString.trim().equals(""))
                        {
                            homePageUrl = "about:blank";
                            homePageText.setText(getResources().getString(R.string.enter_home_page));
                        }
                        else
                        {
                            homePageUrl = UrlUtils.normalizeUrl(editText.getText().toString());
                            homePageText.setText(homePageUrl);
                        }

                        // The new value lives only in homePageUrl until onPause or onDestroy calls
                        // saveSettings.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds and shows the dialog that allows a user to select their startup page.
     */
    private void showStartUpDialog() {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_startup_type));

        LinearLayout dialogView = new LinearLayout(this);
        dialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final RadioGroup radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(60, 0, 60, 0);
        radioGroup.setLayoutParams(p);

        final RadioButton homeRadio = new RadioButton(this);
        homeRadio.setText(getResources().getString(R.string.home_page));
        homeRadio.setPadding(30, 30, 30, 30);
        radioGroup.addView(homeRadio);


        final RadioButton lastVisitedRadio = new RadioButton(this);
        lastVisitedRadio.setText(getResources().getString(R.string.last_visited_page));
        lastVisitedRadio.setPadding(30, 30, 30, 30);
        radioGroup.addView(lastVisitedRadio);

        // The dialog offers only home page and last visited page, so a stored 0 (blank page) or 2
        // pre-checks last visited; confirming without a change turns 0 into 2.
        if (startUpPage == 1)
        {
            homeRadio.setChecked(true);
        }
        else
        {
            lastVisitedRadio.setChecked(true);
        }

        dialogView.addView(radioGroup);
        builder.setView(dialogView);

        // Set up the positive and negative button listeners.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new StartUpDialogCancelListener());

        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Store the startup page
                        if (homeRadio.isChecked())
                        {
                            // Stored as 1 for the home page and 2 for last visited, the codes
                            // loadSettings reads back.
                            startUpPage = 1;
                            startUpPageText.setText(getResources().getString(R.string.home_page));
                        }
                        else
                        {
                            startUpPage = 2;
                            startUpPageText.setText(getResources().getString(R.string.last_visited_page));
                        }

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Set's the save history pref
     */
    private void toggleSaveHistory() {
        // Flips the switch and the field together; setChecked also fires
        // SaveHistoryCheckedListener, which sets the same saveHistory value.
        if (saveHistorySwitch.isChecked()) {
            saveHistorySwitch.setChecked(false);
            saveHistory = 0;
        } else if (!saveHistorySwitch.isChecked()) {
            saveHistorySwitch.setChecked(true);
            saveHistory = 1;
        }
    }

    /**
     * Show confirmation dialog
     */
    private void showClearHistoryDialog() {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ask_clear_history));

        // Set up the positive and negative button listeners.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new ClearHistoryCancelListener());

        // Only the confirm button clears history; cancel just dismisses.
        builder.setPositiveButton(getResources().getString(R.string.ok), new ClearHistoryConfirmListener());
        builder.create().show();
    }

    /**
     * Loads the preferences info
     */
    private void loadSettings() {
        // Load
        SharedPreferences preferences = getSharedPreferences(
                "video_downloader_settings", MODE_PRIVATE);

        // These defaults match the field initializers ("about:blank", 0 and 1) and apply when a
        // key has never been saved.
        homePageUrl = preferences.getString("settings_home_page_url", "about:blank");
        startUpPage = preferences.getInt("settings_start_up_page", 0);
        saveHistory = preferences.getInt("settings_save_history", 1);

        if (homePageUrl.equals("about:blank"))
            homePageText.setText(getResources().getString(R.string.enter_home_page));
        else
            homePageText.setText(homePageUrl);

        // Any value other than 0 or 1 is shown as the last visited page, so 2 and unknown codes
        // display alike.
        if (startUpPage == 0)
            startUpPageText.setText(getResources().getString(R.string.blank_page));
        else if (startUpPage == 1)
            startUpPageText.setText(getResources().getString(R.string.home_page));
        else
            startUpPageText.setText(getResources().getString(R.string.last_visited_page));

        // A saveHistory value other than 0 or 1 leaves the switch as it was.
        if (saveHistory == 1)
            saveHistorySwitch.setChecked(true);
        else if (saveHistory == 0)
            saveHistorySwitch.setChecked(false);

    }

    /**
     * Saves the preferences info
     */
    private void saveSettings() {
        // Save
        SharedPreferences preferences = getSharedPreferences(
                "video_downloader_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // clear() removes every key in this preferences file, so after a save only these three
        // keys remain.
        editor.clear();

        editor.putString("settings_home_page_url", homePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", saveHistory);
        // commit writes to storage synchronously before returning, so the values are stored by the
        // time onPause or onDestroy goes on.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; if MainActivity is already in the task,
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this one included.
        Intent refresh = new Intent(getApplicationContext(), MainActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(refresh);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A new request is made, and the interstitial is shown only if isLoaded reports an ad
        // ready; otherwise only a log line is written.
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must follow setContentView, since findViewById needs the inflated layout.
        setContentView(R.layout.activity_settings);

        // Setup the action bar
        setupActionBar();

        // Grab all of the necessary views
        bindViews();


        // Replaces the action bar title with a fixed string.
        setTitle("Setting");


        adView = (AdView) findViewById(R.id.adView);
        loadAdRequest();


        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Each time the interstitial is closed, another ad is requested so one may be ready for
        // the next Back or Up.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves again on destroy, after onPause has already saved the same values.
        saveSettings();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the Up arrow enabled in setupActionBar the same way as onBackPressed.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                Intent refresh = new Intent(getApplicationContext(), MainActivity.class);
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }



                break;

        }
        // Every item, handled or not, still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps dialog edits even if the activity is later killed without
        // onDestroy.
        saveSettings();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloading on each resume refreshes fields and views from storage; bindViews ran in
        // onCreate, so the views exist here.
        loadSettings();
    }

    // OnClick listeners
    class HomePageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showHomePageDialog();
        }
    }

    class StartUpPageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showStartUpDialog();
        }
    }

    class SaveHistoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleSaveHistory();
            // Saves right after toggling rather than waiting for onPause.
            saveSettings();
        }
    }

    class ClearHistoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showClearHistoryDialog();
        }
    }

    class SaveHistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setChecked with the state the switch already has does not fire this listener again,
            // so these calls do not recurse.
            if (isChecked) {
                saveHistorySwitch.setChecked(true);
                saveHistory = 1;
            } else {
                saveHistorySwitch.setChecked(false);
                saveHistory = 0;
            }
        }
    }

    /**
     * Defines the behavior of the dialog's positive button.
     */
    class ClearHistoryConfirmListener implements
            DialogInterface.OnClickListener {
        /**
         * Confirming empties the history through HistoryDatabase before dismissing; the
         * saveHistory setting is left unchanged.
         */
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // User confirmed by clicking positive button
            HistoryDatabase.getInstance(SettingsActivity.this).clearHistory();
            dialog.dismiss();
        }
    }

    /**
     * Defines the behavior of the dialog's negative button.
     */
    class ClearHistoryCancelListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // User clicked the "Cancel" button
            dialog.dismiss();
        }
    }

    /**
     * Defines the behavior of the dialog's negative button.
     */
    class HomePageDialogCancelListener implements
            DialogInterface.OnClickListener {
        /**
         * Cancel leaves homePageUrl and its summary text as they were.
         */
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // User clicked the "Cancel" button
            dialog.dismiss();
        }
    }

    /**
     * Defines the behavior of the dialog's negative button.
     */
    class StartUpDialogCancelListener implements
            DialogInterface.OnClickListener {
        /**
         * Cancel keeps startUpPage unchanged even if another radio button was picked.
         */
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // User clicked the "Cancel" button
            dialog.dismiss();
        }
    }
}
