package com.rensavan.video.downloader_hd.downloadnew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class BookmarksActivity extends android.support.v7.app.e {
    TextView noFoundView;
    private HistoryAdapter adapter;
    private HistoryDatabase database;
    private ListView listView;
    private ArrayList<HistoryItem> items;
    private AdView adView;
    private g interstitialAd;

    private void setupActionBar() {
        android.support.v7.app.a_2 actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.b(true);
        }
    }

    private void loadBookmarks() {
        listView = (ListView) findViewById(R.id.lv_bookmarks);
        database = HistoryDatabase.getInstance(this);
        items = database.getBookmarks();
        if (items.size() > 0) {
            Collections.reverse(items);
            adapter = new HistoryAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            noFoundView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadBanner() {
        c_2 adRequest = new c_2.a_2().a();
        adView.a(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        noFoundView = (TextView) findViewById(R.id.nofound);
        setupActionBar();
        loadBookmarks();
        adView = (AdView) findViewById(R.id.adView);
        loadBanner();
        setTitle("Bookmarks");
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
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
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
