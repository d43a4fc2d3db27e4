/*
 * Lists the downloaded .mp4 videos in a RecyclerView and lets the user long-press to enter a
 * selection mode, from which selected videos can be deleted or all rows selected and unselected.
 * FileLoadTask rescans storage off the UI thread on every onPostResume. It sorts files newest
 * first and reads each video's duration and date. It then replaces downloadedItems and builds a
 * fresh VideoListAdapter. Selection state lives in selectedItems: toggleSelection changes it,
 * refreshAdapter hands it and downloadedItems to the adapter, and the action mode callback empties
 * it when the mode ends. Back and home both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and request an interstitial ad.
 */
package com.rensavan.video.downloader_hd.dwonload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.rensavan.video.downloader_hd.adapter.VideoListAdapter;
import com.rensavan.video.downloader_hd.downloadnew.RecyclerItemClickListener;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;
import com.rensavan.video.downloader_hd.downloadnew.VideoUtils2;
import com.rensavan.video.downloader_hd.model.DownloadRecord;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Shown in place of the list when the scan finds no files at all.
     */
    TextView emptyView;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Created only in FileLoadTask.onPostExecute, so row clicks, and with them refreshAdapter, can
     * only reach it once a load has produced rows.
     */
    private VideoListAdapter adapter;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Menu of the current action mode, captured in onCreateActionMode; index 1 of it is treated as
     * the select-all item whose icon flips between select and unselect.
     */
    Menu menu;
    /**
     * 1 means delete and 2 means select all, as passed from onActionItemClicked; kept in a field
     * so the dialog's OK listener can read it later.
     */
    int actionType;
    /**
     * Short taps toggle a row only while this is true; long press sets it and onDestroyActionMode
     * clears it.
     */
    boolean inActionMode = false;
    ActionMode actionMode;
    /**
     * Replaced by a new list rather than cleared when a long press starts the mode and when the
     * mode ends, so refreshAdapter must hand the current list to the adapter again.
     */
    ArrayList<DownloadRecord> selectedItems = new ArrayList<>();
    /**
     * Replaced wholesale by each completed load, and shrunk in place by delete.
     */
    ArrayList<DownloadRecord> downloadedItems = new ArrayList<>();

    private void loadBannerAd() {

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
     * Each call starts a new task; since onPostResume calls it, the list is rebuilt every time the
     * screen comes back to the front.
     */
    private void loadDownloadedVideos() {
        new FileLoadTask().execute();
    }

    /**
     * Only acts inside action mode: it flips whether the record at this row is selected, then
     * titles the mode with the count, blank at zero. Example: with two rows selected, tapping a
     * third sets the title to "3".
     */
    public void toggleSelection(int position) {
        if (actionMode != null) {
            if (selectedItems.contains(downloadedItems.get(position))) {
                selectedItems.remove(downloadedItems.get(position));
            } else {
                selectedItems.add(downloadedItems.get(position));
            }
            if (selectedItems.size() > 0) {
                actionMode.setTitle("" + selectedItems.size());
            } else {
                actionMode.setTitle("");
            }
            refreshAdapter();
        }
    }

    /**
     * Action 1 asks for confirmation before deleting; action 2 toggles between all rows selected
     * and none.
     */
    public void performAction(int actionType) {
        this.actionType = actionType;
        if (this.actionType == 1) {
            AlertDialog dialog = new AlertDialog.Builder(DownloadActivity.this).create();
            dialog.setTitle("Delete Alert");
            dialog.setMessage("Are you sure?");

            // On OK, each selected record's file is deleted and the record is dropped from
            // downloadedItems; ending the action mode afterwards resets the selection and
            // refreshes the list. With nothing selected, the mode stays open.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (DownloadActivity.this.actionType == 1) {
                        if (selectedItems.size() > 0) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                DownloadRecord record = selectedItems.get(i);
                                StorageManager.deleteFile(record.getLocation());
                                adapter.notifyItemRemoved(i);
                                downloadedItems.remove(selectedItems.get(i));
                                adapter.notifyDataSetChanged();
                            }
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }
                    } else if (DownloadActivity.this.actionType == 2) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });


            // Cancel keeps the files but still ends the action mode, which drops the selection.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            });
            dialog.show();
        } else if (actionType == 2) {
            // Everything is already selected, so this press acts as unselect all.
            if (selectedItems.size() == downloadedItems.size()){
                selectedItems.clear();
                adapter.notifyDataSetChanged();
            }else {
                // Each row is first removed if selected, so toggleSelection then always adds it
                // back; every row ends selected. Example: 2 of 5 selected gives 5 of 5 after the
                // loop, with the adapter refreshed once per row.
                for (int i = 0; i < downloadedItems.size(); i++) {
                    if (selectedItems.contains(downloadedItems.get(i))) {
                        selectedItems.remove(downloadedItems.get(i));
                    }
                    toggleSelection(i);
                }
            }
            // After a select-all the icon offers unselect; after a clear it offers select-all
            // again and the action mode is closed.
            if (selectedItems.size() == downloadedItems.size()){
                MenuItem item = menu.getItem(1);
                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselecticon));
            }else {
                MenuItem item = menu.getItem(1);
                item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectall));
                actionMode.finish();
            }
        }
    }

    /**
     * Both lists are reassigned because either field may now point at a new ArrayList that the
     * adapter has not seen.
     */
    public void refreshAdapter() {
        adapter.selected = selectedItems;
        adapter.items = downloadedItems;
        adapter.notifyDataSetChanged();
    }


    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu is kept so the tap and select-all paths can swap the icon of its item at
            // index 1.
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            DownloadActivity.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes on prepare, so false tells the framework no update is
            // needed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete2:
                    // ask before deleting the selected videos
                    performAction(1);
                    return true;
                case R.id.action_selectall:
                    // select or unselect all videos
                    performAction(2);
                    return true;

                default:
                    return false;
            }
        }

        // Reached both from finish() and when the user closes the mode; it resets mode state and
        // empties the selection so the adapter drops all highlights.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            inActionMode = false;
            selectedItems = new ArrayList<>();
            refreshAdapter();
        }


    };


    /**
     * Does not call super: MainActivity is started with CLEAR_TOP, which clears any activities
     * above an existing MainActivity, and this screen finishes itself. A fresh ad load is then
     * started, and the interstitial is shown only if isLoaded reports one ready at that moment.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setupActionBar();


        emptyView = (TextView) findViewById(R.id.nofound);
        recyclerView = (RecyclerView) findViewById(R.id.lv_downloaded);
        // Tells the RecyclerView its own size does not depend on adapter content, so content
        // changes don't trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);



        adView = (AdView) findViewById(R.id.adView);
        loadBannerAd();

        // Loaded here so an ad may already be ready by the time the user leaves the screen.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        setTitle("Downloads");
        // A tap toggles a row only inside action mode; a long press starts the mode if needed and
        // toggles the pressed row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (inActionMode) {

                    toggleSelection(position);

                    // The select-all item shows the unselect icon exactly when every row is
                    // selected, otherwise the select-all icon.
                    if(selectedItems.size()==downloadedItems.size()){
                        MenuItem item = menu.getItem(1);
                        item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.unselecticon));
                    }else{
                        MenuItem item = menu.getItem(1);
                        item.setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectall));
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {


                // Outside action mode a long press starts a fresh selection and opens the mode;
                // inside it, a long press toggles like a tap but leaves the select-all icon
                // unchanged.
                if (!inActionMode) {
                    selectedItems = new ArrayList<>();
                    inActionMode = true;
                    if (actionMode == null) {
                        actionMode = startActionMode(actionModeCallback);

                    }
                }
                toggleSelection(position);


            }
        }));
    }


    /**
     * The result is inverted from what it reads: "OK" means the folder had no files and the empty
     * view is shown, while null means a list was built.
     */
    private class FileLoadTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Filled on the background thread and read only in onPostExecute; null when the scan found
         * no files.
         */
        private ArrayList<DownloadRecord> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(com.rensavan.video.downloader_hd.dwonload.DownloadActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... param) {
            File[] files = StorageManager.getInstance(com.rensavan.video.downloader_hd.dwonload.DownloadActivity.this).listDownloadedFiles();
            // Orders files by lastModified with the newest first, via the comparator below.
            Arrays.sort(files, new NewestFirstComparator());
            // An empty listing returns "OK". If files exist but none are .mp4, the list stays
            // empty and null is returned, so an empty RecyclerView is shown rather than the empty
            // view.
            if (files.length > 0) {
                // The list is built on the background thread and handed to the screen on the UI
                // thread in onPostExecute.
                loadedItems = new ArrayList<>();
                for (File videoFile : files) {
                    // Subfolders are skipped rather than searched.
                    if (videoFile.isDirectory()) {
                        Log.d("myLog", "Is directory");
                    } else {
                        String fileName = videoFile.getName();
                        String fileExtension = StorageManager.getFileExtension(fileName);

                        // The extension check ignores case: "Clip.MP4" is kept and stored under
                        // the name "Clip".
                        if (fileExtension.toLowerCase().equals("mp4")) {

                            fileName = StorageManager.removeExtension(fileName);
                            String path = videoFile.getPath();
                            // Duration is read from a file URI of each video, one file at a time,
                            // so a folder of many videos makes the load take longer.
                            long duration = VideoUtils2.getVideoDuration(com.rensavan.video.downloader_hd.dwonload.DownloadActivity.this, Uri.fromFile(new File(path)));
                            Date addDate = StorageManager.getFileDate(path);
                            loadedItems.add(new DownloadRecord(fileName, fileExtension, path, duration, addDate));
                        } else {
                            Log.d("myLog", "Do not add");
                        }
                    }
                }
            } else {
                return "OK";
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed only if still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Non-null here can only be "OK", the empty-folder case.
            if (result != null) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // Each load builds a new adapter around the new list and the current selection,
                // rather than updating the old one.
                downloadedItems = loadedItems;
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new VideoListAdapter(com.rensavan.video.downloader_hd.dwonload.DownloadActivity.this, downloadedItems, selectedItems);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Newer lastModified sorts first. Example: a file modified at 2000 ms against one at 1000
         * ms gives -1, so the 2000 ms file comes first; equal times give 0.
         */
        class NewestFirstComparator implements Comparator {
            @Override
            public int compare(Object obj1, Object obj2) {
                if (((File) obj1).lastModified() > ((File) obj2).lastModified()) {
                    return -1;
                } else if (((File) obj1).lastModified() < ((File) obj2).lastModified()) {
                    return +1;
                } else {
                    return 0;
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home does what back does; super is still called afterwards for every item.
        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(),MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            AdRequest adRequest2 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest2);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rescans after the activity fully resumes, so files that finished downloading while the
     * screen was away appear.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadDownloadedVideos();
    }
}
