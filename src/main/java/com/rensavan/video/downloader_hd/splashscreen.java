/*
 * Shows a splash layout and starts loading an interstitial ad. After 4200 ms it shows the ad if
 * loading has finished; otherwise it opens MainActivity and finishes. When a shown ad is closed,
 * the listener requests another ad, opens MainActivity and finishes, so both paths end on
 * MainActivity. onDestroy removes the pending delayed task so it cannot start MainActivity after
 * the splash is gone.
 */
package com.rensavan.video.downloader_hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rensavan.downloader.hd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class splashscreen extends Activity {
    Handler handler;
    Runnable startRunnable;
    InterstitialAd interstitialAd;
    class AdClosedListener extends AdListener {
        public void onAdClosed() {
            loadInterstitialAd();
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    class DelayedStartTask implements Runnable {

        public void run() {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Returning here leaves navigation to AdClosedListener, which runs once the user
                // closes the ad.
                return;
            }

            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_Interstitial));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdClosedListener());
        handler = new Handler();
        startRunnable = new DelayedStartTask();
        handler.postDelayed(startRunnable, 4200);

    }

    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(startRunnable);
    }

}
