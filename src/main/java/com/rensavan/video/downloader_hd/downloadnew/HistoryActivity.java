/*
 * Shows browsing history with a banner ad and an interstitial, plus a menu action that clears the
 * history after confirmation. onCreate finds the empty-state view before loadHistory runs, because
 * loadHistory reveals it when no history rows exist. Clearing deletes rows from the shared
 * HistoryDatabase, empties the list the adapter holds and then calls loadHistory again, which now
 * finds nothing and switches to the empty state. The up button and back both start MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP and show the interstitial if it has loaded; a listener requests a
 * new one after each close.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.model.HistoryItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Empty-state text shown in place of the list when there is no history.
     */
    TextView noFoundView;
    private HistoryAdapter adapter;
    private HistoryDatabase database;
    private ListView listView;
    private ArrayList<HistoryItem> items;
    private AdView adView;
    private InterstitialAd interstitialAd;

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Deletes history rows first, then empties the same list object the adapter shows, so a
     * visible list goes blank at once.
     */
    private void clearHistory() {
        database.clearHistory();
        items.clear();
        // No adapter exists when the history was empty on load
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also run again after clearing: the query then returns no rows, so the empty-state view
     * appears and the list is hidden.
     */
    private void loadHistory() {
        listView = (ListView) findViewById(R.id.lv_history);
        database = HistoryDatabase.getInstance(this);
        items = database.getHistory();
        if (items.size() > 0) {
            // Reverses the order the query returned before the list is shown.
            Collections.reverse(items);
            adapter = new HistoryAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            noFoundView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Must be found before loadHistory, which sets its visibility when there is no history.
        noFoundView = (TextView) findViewById(R.id.nofound);
        setupActionBar();
        loadHistory();
        setTitle("History");

        adView = (AdView) findViewById(R.id.adView);
        loadBanner();

        // ads
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The interstitial is requested here so it may be ready on leaving; the listener below
        // reloads it after each close.
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu holding action_clear, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    /**
     * Handles the up button (leave and show the ad) and action_clear (confirm, then clear); every
     * item is also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        } else if (item.getItemId() == R.id.action_clear) {
            // setCancelable(false) keeps the dialog open on back or outside taps until Yes or No
            // is chosen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to clear history?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The order matters: clearHistory empties the database and the
                            // adapter's list, then loadHistory re-queries, gets an empty list and
                            // swaps in the empty-state view.
                            clearHistory();
                            loadHistory();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same path as the up button; super.onBackPressed is not called, so leaving relies on the
     * started MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
