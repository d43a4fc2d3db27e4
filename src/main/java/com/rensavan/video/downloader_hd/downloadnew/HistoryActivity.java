package com.rensavan.video.downloader_hd.downloadnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.d;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.model.HistoryItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends android.support.v7.app.e {
    TextView noFoundView;
    private HistoryAdapter adapter;
    private HistoryDatabase database;
    private ListView listView;
    private ArrayList<HistoryItem> items;
    private AdView adView;
    private g interstitialAd;

    private void loadBanner() {
        c_2 adRequest = new c_2.a_2().a();
        adView.a(adRequest);
    }

    private void setupActionBar() {
        android.support.v7.app.a_2 actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.b(true);
        }
    }

    private void clearHistory() {
        database.clearHistory();
        items.clear();
        // No adapter exists when the history was empty on load
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadHistory() {
        listView = (ListView) findViewById(R.id.lv_history);
        database = HistoryDatabase.getInstance(this);
        items = database.getHistory();
        if (items.size() > 0) {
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
        noFoundView = (TextView) findViewById(R.id.nofound);
        setupActionBar();
        loadHistory();
        setTitle("History");

        adView = (AdView) findViewById(R.id.adView);
        loadBanner();

        // ads
        interstitialAd = new g(getApplicationContext());
        interstitialAd.a(getResources().getString(R.string.ad_id_Interstitial));
        c_2 adRequest = new c_2.a_2()
                .a();
        interstitialAd.a(adRequest);
        interstitialAd.a(new a_2() {
            public void c() {
                c_2 adRequest = new c_2.a_2()
                        .a();
                interstitialAd.a(adRequest);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            c_2 adRequest = new c_2.a_2()
                    .a();
            interstitialAd.a(adRequest);
            if (interstitialAd.a()) {
                interstitialAd.b();

            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        } else if (item.getItemId() == R.id.action_clear) {
            d.a_2 builder = new d.a_2(this);
            builder.b("Are you sure you want to clear history?")
                    .a(false)
                    .a("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            clearHistory();
                            loadHistory();
                        }
                    }).b("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.b().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        c_2 adRequest = new c_2.a_2()
                .a();
        interstitialAd.a(adRequest);
        if (interstitialAd.a()) {
            interstitialAd.b();

        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
