package com.rensavan.video.downloader_hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rensavan.downloader.hd.R;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

public class splashscreen extends Activity {
    Handler handler;
    Runnable startRunnable;
    g interstitialAd;
    class AdClosedListener extends com.google.android.gms.ads.a_2 {
        public void c() {
            loadInterstitialAd();
            Intent Intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(Intent);
            finish();
        }
    }
    private void loadInterstitialAd() {
        interstitialAd.a(new c_2.a_2().a());
    }

    class DelayedStartTask implements Runnable {

        public void run() {

            if (interstitialAd.a()) {
                interstitialAd.b();
                return;
            }

            Intent Intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(Intent);
            finish();
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_splashscreen);
        interstitialAd = new g(this);
        interstitialAd.a(getString(R.string.ad_id_Interstitial));
        loadInterstitialAd();
        interstitialAd.a(new AdClosedListener());
        handler = new Handler();
        startRunnable = new DelayedStartTask();
        handler.postDelayed(startRunnable, 4200);

    }

}
