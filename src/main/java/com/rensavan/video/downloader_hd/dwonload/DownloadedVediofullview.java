/*
 * Plays one downloaded video with media controls and offers three share buttons. The file name
 * comes from the intent extra keyvidname and is resolved inside the VideoDownloader folder of
 * external storage. The player opens that file by path, while sharing hands out a FileProvider
 * content URI for the same file. Back and home both return to MainActivity and request an
 * interstitial ad, and banner and interstitial ads are loaded in onCreate.
 */
package com.rensavan.video.downloader_hd.dwonload;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DownloadedVediofullview extends AppCompatActivity {

    String videoName;
    /**
     * Never changed in the code shown, so onPrepared always seeks to the start and starts
     * playback.
     */
    private int seekPosition = 0;
    private MediaController mediaController;
    ImageView shareButton;
    ImageView facebookButton;
    ImageView whatsappButton;
    private AdView adView;
    private InterstitialAd interstitialAd;


    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; MainActivity is then started without flags, and the
        // interstitial shows only if isLoaded reports an ad ready at that moment.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    /**
     * The played file as a content URI of the app's FileProvider, which the share targets can open.
     */
    private Uri videoContentUri() {
        // The authority is the package name plus a fixed suffix; FileProvider.getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the path.
        return FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));
    }

    /**
     * The home button, which onCreate shows, behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_vediofullview);


        final VideoView videoView = findViewById(R.id.videoView);
        shareButton = findViewById(R.id.sharebtn);
        facebookButton = findViewById(R.id.facebooksharebtn);
        whatsappButton = findViewById(R.id.wtsappsharebtn);
        videoName = getIntent().getStringExtra("keyvidname");

        adView = (AdView) findViewById(R.id.adView);
        loadBannerAd();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The controller is created once and reused.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        try {
            mediaController.setAnchorView(videoView);

            videoView.setMediaController(mediaController);

            videoView.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory() + "/VideoDownloader/" + videoName));


            // VideoView defers playback until the media is prepared, so this call only requests a
            // start.
            videoView.start();

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
        videoView.requestFocus();
        // Once prepared, playback seeks to seekPosition and starts only from the beginning; the
        // controller is re-anchored whenever the video size changes so it stays attached to the
        // resized view.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(seekPosition);
                if (seekPosition == 0) {
                    videoView.start();
                }
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri videoUri = videoContentUri();
                // The wildcard type lets any app that accepts a stream appear in the chooser.
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(share, "Share image using"));

            }


        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri videoUri = videoContentUri();
                share.setType("video/*");
                // setPackage limits the chooser to the single app with this package name.
                share.setPackage("com.facebook.katana");
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }


        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri videoUri = videoContentUri();
                share.setType("video/*");
                share.setPackage("com.whatsapp");//package name of whatsapp
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(share, "Share image using"));

            }


        });

    }

}
