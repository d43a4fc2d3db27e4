/*
 * Adapts a list of history entries for a ListView, showing each entry's title and URL. getView
 * reuses recycled rows through a holder kept in the view tag. It rebinds both click listeners on
 * every call, so a recycled row never acts on its previous item. Tapping a row stores its URL in
 * the static lastSelectedText and brings MainActivity forward. Tapping delete removes the entry
 * from HistoryDatabase first, and only on success from the list shared with the caller.
 */
package com.rensavan.video.downloader_hd.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.MainActivity;
import com.rensavan.video.downloader_hd.database.HistoryDatabase;
import com.rensavan.video.downloader_hd.model.HistoryItem;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Set by openItem to the URL of the most recently tapped entry.
     */
    public static  String lastSelectedText;
    public static String lastTag;

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<HistoryItem> items;
    /**
     * Reassigned on every getView call; the click listeners capture the item, not this field.
     */
    HistoryViewHolder holder;

    @SuppressLint("WrongConstant")
    public HistoryAdapter(Activity activity, ArrayList<HistoryItem> historyItems) {
        this.activity = activity;
        // Kept by reference, so deletions made here also change the caller's list.
        this.items = historyItems;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; passing the literal
        // is why the WrongConstant lint check is suppressed.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever an earlier entry is removed.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.listview_hisbook_layout, null);
            holder = new HistoryViewHolder();
            holder.finishedLayout = (LinearLayout) view.findViewById(R.id.ll_finish);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.urlView = (TextView) view.findViewById(R.id.tv_url);
            holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        final HistoryItem item = items.get(i);
        holder.finishedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openItem(item);
            }
        });
        holder.titleView.setText(item.getTitle());
        holder.urlView.setText(item.getUrl());
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteItem(item);
            }
        });
        return view;
    }

    private void openItem(final HistoryItem item) {
        Log.d("","ssss   "+item.getUrl().toString());
       lastSelectedText=item.getUrl().toString();
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    private void deleteItem(HistoryItem item) {
        // The list is only changed when the database removal reports success, which keeps list and
        // database in step. items.remove drops the first entry equal to item.
        if (HistoryDatabase.getInstance(activity).removeItem(item)) {
            items.remove(item);
            notifyDataSetChanged();
            Toast.makeText(activity, activity.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
    }

    private static class HistoryViewHolder {
        LinearLayout finishedLayout;
        RelativeLayout deleteLayout;
        TextView titleView;
        TextView urlView;
    }
}
