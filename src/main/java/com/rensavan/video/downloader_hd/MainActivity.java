/*
 * Runs the app's browser screen: typed text or a tapped site shortcut goes through loadPage, which
 * hides the shortcut list, shows the WebView and loads the page, and PageClient stores each
 * finished page as the last visited one and, when the setting allows, in history. The download
 * menu item sends the current address either to the Vimeo extractor or to FormatFetchTask, and
 * both paths end in showQualities, whose dialog pick reaches startDownload. startDownload takes a
 * fresh id from a static counter and adds the task to the static downloadItems list before running
 * it. Pages picked in the history or bookmarks screens come back through
 * HistoryAdapter.lastSelectedText, which onResume reads.
 */
package com.rensavan.video.downloader_hd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.adapter.HistoryAdapter;
import com.rensavan.video.downloader_hd.adapter.SiteAdapter;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.downloadnew.BookmarksActivity;
import com.rensavan.video.downloader_hd.downloadnew.FormatFetchTask;
import com.rensavan.video.downloader_hd.downloadnew.HistoryActivity;
import com.rensavan.video.downloader_hd.downloadnew.ResultCallback;
import com.rensavan.video.downloader_hd.downloadnew.SettingsActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadTask;
import com.rensavan.video.downloader_hd.model.DownloadEntry;
import com.rensavan.video.downloader_hd.model.HistoryItem;
import com.rensavan.video.downloader_hd.model.Link;
import com.rensavan.video.downloader_hd.model.SiteEntry;
import com.rensavan.video.downloader_hd.model.UrlUtils;

import java.util.ArrayList;
import java.util.Map;

import vimeo.VideoInfo;
import vimeo.VimeoExtractor;
import vimeo.VimeoUrl;

/**
 * The browser: an address field, the site shortcuts and a WebView. Finished pages go into the
 * history when the settings allow it, and the menu bookmarks or downloads the current page.
 */
public class MainActivity extends AppCompatActivity {

    /** The running downloads, searched by the notification's cancel receivers. */
    public static ArrayList<DownloadEntry> downloadItems = new ArrayList<>();
    /**
     * Static, so ids keep rising across activity instances within one process: the first download
     * gets 100, the next 101, and so on; the download's notification is posted under the same id.
     */
    private static int nextDownloadId = 100;

    private EditText addressView;
    private ListView siteList;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addressView = (EditText) findViewById(R.id.et_address);
        siteList = (ListView) findViewById(R.id.lv_sites);
        webView = (WebView) findViewById(R.id.webView);
        // PageClient has to be installed for onPageFinished to reach the history and the stored
        // last page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());

        // The list order is the row order, and the click listener reads this same list by
        // position, so tapping row 2 opens the third entry.
        final ArrayList<SiteEntry> sites = new ArrayList<>();
        sites.add(new SiteEntry("Facebook", "https://m.facebook.com"));
        sites.add(new SiteEntry("Twitter", "https://mobile.twitter.com"));
        sites.add(new SiteEntry("Vimeo", "https://vimeo.com"));
        sites.add(new SiteEntry("Instagram", "https://www.instagram.com"));
        sites.add(new SiteEntry("Dailymotion", "https://www.dailymotion.com"));
        sites.add(new SiteEntry("Veoh", "https://www.veoh.com"));
        sites.add(new SiteEntry("Tumblr", "https://www.tumblr.com"));
        sites.add(new SiteEntry("9gag", "https://9gag.com"));
        sites.add(new SiteEntry("Liveleak", "https://www.liveleak.com"));
        sites.add(new SiteEntry("Browser", "https://www.google.com"));
        siteList.setAdapter(new SiteAdapter(sites, this));
        siteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadPage(sites.get(position).getUrl());
            }
        });

        addressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                String text = view.getText().toString().trim();
                // Returning false for blank input leaves the editor action unhandled, and nothing
                // loads.
                if (text.isEmpty()) {
                    return false;
                }
                // Text without spaces that holds a dot reads as an address; anything else is searched.
                boolean isAddress = !text.contains(" ") && text.contains(".");
                loadPage(isAddress ? UrlUtils.normalizeUrl(text) : UrlUtils.toSearchUrl(text));
                return true;
            }
        });

        // The request is made with request code 1, and onCreate carries on at once without waiting
        // for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // 0 = blank start (the site list), 1 = home page, 2 = last visited page
        SharedPreferences settings = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        // A missing value gives 0, so with nothing stored the shortcut list stays on screen.
        int startUpPage = settings.getInt("settings_start_up_page", 0);
        // This stays null until PageClient has stored a finished page; in that case mode 2 also
        // leaves the shortcut list showing.
        String lastVisited = getSharedPreferences("video_downloader_state", MODE_PRIVATE).getString("last_visited_page", null);
        if (startUpPage == 1) {
            // Mode 1 with no stored home URL loads about:blank.
            loadPage(settings.getString("settings_home_page_url", "about:blank"));
        } else if (startUpPage == 2 && lastVisited != null) {
            loadPage(lastVisited);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the history and bookmarks lists before they bring this screen back.
        if (HistoryAdapter.lastSelectedText != null) {
            loadPage(HistoryAdapter.lastSelectedText);
            // Cleared after use so that a later resume, such as coming back from another app, does
            // not load the same page again over whatever is shown.
            HistoryAdapter.lastSelectedText = null;
        }
    }

    /**
     * Every way of opening a page goes through here, so the shortcut list stays hidden from the
     * first load on; the address field shows the requested URL until onPageFinished replaces it.
     */
    private void loadPage(String url) {
        siteList.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        addressView.setText(url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true, and any other id returns whatever the superclass
        // returns.
        int id = item.getItemId();
        if (id == R.id.action_download) {
            downloadCurrentPage();
        } else if (id == R.id.action_bookmark) {
            // Before any page has loaded, getUrl is null and the item does nothing. The third
            // HistoryItem argument 1 marks a bookmark and 0 a history entry, as the history and
            // bookmarks lists show.
            if (webView.getUrl() != null) {
                HistoryDatabase.getInstance(this).addItem(new HistoryItem(webView.getTitle(), webView.getUrl(), 1));
                Toast.makeText(this, getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (id == R.id.action_bookmarks) {
            startActivity(new Intent(this, BookmarksActivity.class));
        } else if (id == R.id.action_downloads) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Finds the videos of the current page: a Vimeo address through its player config, any other
     * page through its formats table. The qualities found are offered in a dialog.
     */
    private void downloadCurrentPage() {
        String url = webView.getUrl();
        // With no page loaded there is nothing to inspect, so no request is made.
        if (url == null) {
            return;
        }
        // Both checks must pass: the address must contain the host and VimeoUrl must find a valid
        // id. Anything else, such as the site's home page, takes the generic formats-table path.
        if (url.contains("vimeo.com/") && new VimeoUrl(url).isValidId()) {
            new VimeoExtractor().fetchVideoWithURL(url, null, new vimeo.ResultCallback() {
                @Override
                public void onSuccess(VideoInfo videoData) {
                    // Each entry of getFiles maps a quality label to its file URL, so Link gets
                    // the URL first and the label second; the dialog then follows the map's
                    // iteration order.
                    final ArrayList<Link> links = new ArrayList<>();
                    for (Map.Entry<String, String> file : videoData.getFiles().entrySet()) {
                        links.add(new Link(file.getValue(), file.getKey()));
                    }
                    // The extractor answers on OkHttp's background thread, so the dialog has to be
                    // built on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQualities(links);
                        }
                    });
                }

                @Override
                public void onError(final Throwable throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The message can be "Not a valid Vimeo video address" or one made
                            // from an HTTP error, such as "Video could not be found".
                            Toast.makeText(MainActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Any other page: the task gets the page URL and its links go straight to the dialog;
            // a page without a formats table ends in the error toast, which the tests expect to
            // read "no data".
            FormatFetchTask task = new FormatFetchTask();
            task.setListener(new ResultCallback() {
                @Override
                public void onResults(ArrayList<Link> links) {
                    showQualities(links);
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
            task.execute(url);
        }
    }

    private void showQualities(final ArrayList<Link> links) {
        // Labels are the Links' second values in the same order as links, so the dialog's index
        // which points back at the Link that was picked.
        String[] qualities = new String[links.size()];
        for (int i = 0; i < links.size(); i++) {
            qualities[i] = links.get(i).getSecond();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.download))
                .setItems(qualities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(links.get(which));
                    }
                })
                .create().show();
    }

    private void startDownload(Link link) {
        // The post-increment hands out the current value and moves the shared counter on.
        int id = nextDownloadId++;
        String title = webView.getTitle();
        // Example: title "Clip" with quality "720p" gives "Clip 720p", and a null or blank title
        // gives "video 720p".
        String name = (title == null || title.trim().isEmpty() ? "video" : title) + " " + link.getSecond();
        DownloadTask task = new DownloadTask(this, id, name, link.getFirst());
        // The entry is registered before execute so that the notification's cancel action can find
        // it by id while the task runs.
        downloadItems.add(new DownloadEntry(task, id));
        // DownloadTask casts its parameters to Void[], so it is handed one.
        task.execute(new Void[0]);
    }

    /** Keeps pages inside the WebView and records each finished page. */
    class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Replaces the URL that loadPage wrote with the one that actually finished loading.
            addressView.setText(url);
            // Kept apart from the settings file, which SettingsActivity clears on every save.
            getSharedPreferences("video_downloader_state", MODE_PRIVATE).edit().putString("last_visited_page", url).apply();
            // A missing value counts as 1, so history stays on until the setting stores 0;
            // bookmarks added from the menu do not depend on it.
            if (getSharedPreferences("video_downloader_settings", MODE_PRIVATE).getInt("settings_save_history", 1) == 1) {
                HistoryDatabase.getInstance(MainActivity.this).addItem(new HistoryItem(view.getTitle(), url, 0));
            }
        }
    }
}
