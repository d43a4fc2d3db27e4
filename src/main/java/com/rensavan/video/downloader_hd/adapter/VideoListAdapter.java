/*
 * Backs a RecyclerView of downloaded videos inside DownloadActivity, using one row layout per
 * DownloadRecord. bindItem fills in the thumbnail, loaded by Glide from the file path, a name cut
 * by getShortName(30), the date and a formatted duration. It wires the row's buttons to open,
 * share, rename and delete. Rename and delete change the file on disk first, then update the
 * record or list and call notifyDataSetChanged. That rebinds every row, so the positions captured
 * by the listeners stay current. Rows whose record is in the selected list get the selected
 * background colour.
 */
package com.rensavan.video.downloader_hd.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.downloadnew.StorageManager;
import com.rensavan.video.downloader_hd.downloadnew.VideoUtils2;
import com.rensavan.video.downloader_hd.dwonload.DownloadActivity;
import com.rensavan.video.downloader_hd.dwonload.DownloadedVediofullview;
import com.rensavan.video.downloader_hd.model.DownloadRecord;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
	public ArrayList<DownloadRecord> items;
	/**
	 * The empty initial list is replaced by the constructor argument, so the selection is shared
	 * with the caller.
	 */
	public ArrayList<DownloadRecord> selected = new ArrayList<>();
	private DownloadActivity activity;

	public VideoListAdapter(Context context, ArrayList<DownloadRecord> items, ArrayList<DownloadRecord> selected) {
		// The context must be a DownloadActivity; any other context fails this cast with a
		// ClassCastException.
		this.activity = (DownloadActivity) context;
		this.items = items;
		this.selected = selected;
	}

	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * The second parameter receives the view type from onCreateViewHolder; it is ignored because
	 * only one layout exists.
	 */
	public DownloadedViewHolder createDownloadedViewHolder(ViewGroup parent, int position) {
		return new DownloadedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_downloaded_layout, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createDownloadedViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((DownloadedViewHolder) holder, position);
	}

	public int getItemCount() {
		return items.size();
	}
	/**
	 * Listeners capture position and record at bind time. This holds only because every list
	 * change in this class calls notifyDataSetChanged, which rebinds all rows.
	 */
	public void bindItem(DownloadedViewHolder holder, final int position) {
		holder.itemView.setTag(items.get(position));
		final DownloadRecord record = items.get(position);
		Glide.with(activity).load(record.getLocation()).into(holder.thumb);
		holder.name.setText(record.getShortName(30));
		holder.date.setText(record.getFormattedDate());
		holder.duration.setText(VideoUtils2.formatDuration(record.getDuration()));

		holder.thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openVideo(record);
			}
		});
		holder.info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openVideo(record);
			}
		});
		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareVideo(record.getLocation());
			}
		});

		holder.rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRenameDialog(position);
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteItem(position);
			}
		});

		// contains relies on DownloadRecord.equals, so the highlighting depends on how records
		// compare.
		if (selected.contains(items.get(position))) {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_item_selected_state));
		} else {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_item_normal_state));
		}
	}

	public class DownloadedViewHolder extends RecyclerView.ViewHolder {
		ImageView delete;
		TextView duration;
		TextView date;
		ImageView thumb;
		TextView name;
		LinearLayout info;
		ImageView rename;
		ImageView share;

		public DownloadedViewHolder(View itemView) {
			super(itemView);
			thumb = (ImageView) itemView.findViewById(R.id.iv_studio_thumb);
			info = (LinearLayout) itemView.findViewById(R.id.ll_studio_info);
			name = (TextView) itemView.findViewById(R.id.tv_studio_name);
			date = (TextView) itemView.findViewById(R.id.tv_studio_date);
			duration = (TextView) itemView.findViewById(R.id.tv_studio_duration);
			share = (ImageView) itemView.findViewById(R.id.iv_studio_share);
			delete = (ImageView) itemView.findViewById(R.id.iv_studio_delete);
			rename = (ImageView) itemView.findViewById(R.id.iv_studio_settings);
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});
		}
	}

	/**
	 * Shared negative-button handler that only closes the dialog.
	 */
	class DismissListener implements DialogInterface.OnClickListener {
		DismissListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	@SuppressLint("WrongConstant")
	public void deleteItem(int i) {
		// The name is read before removal because remove(i) shifts later records down.
		String name = items.get(i).getName();
		StringBuilder message;
		if (StorageManager.deleteFile(items.get(i).getLocation())) {
			items.remove(i);
			notifyDataSetChanged();
			// On success the toast reads the delete string, a space, then the name. On failure the
			// name follows the cannot_delete string directly.
			message = new StringBuilder().append(activity.getResources().getString(R.string.delete)).append(" ");
		} else {
			message = new StringBuilder().append(activity.getResources().getString(R.string.cannot_delete));
		}
		Toast.makeText(activity, message.append(name).toString(), Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("WrongConstant")
	private void renameItem(int position, String newName) {
		String oldName = items.get(position).getName();
		String oldPath = items.get(position).getLocation();
		String extension = items.get(position).getExtension();
		File oldFile = new File(oldPath);
		// Keeps the directory of the old path, up to and including the last "/", and appends
		// newName plus the stored extension. For example, "/x/Videos/clip.mp4" with "trip" and
		// "mp4" gives "/x/Videos/trip.mp4". For a path without "/", lastIndexOf returns -1,
		// substring(0, 0) is empty, and the result is just "trip.mp4".
		String newPath = new StringBuilder().append(oldPath.substring(0, oldPath.lastIndexOf("/") + 1)).append(newName).append(".").append(extension).toString();
		Log.i("myLog", newPath);
		File newFile = new File(newPath);
		// The existence check runs first so an existing file is not replaced. The record is
		// updated only when renameTo reports success.
		if (!newFile.exists() && oldFile.renameTo(newFile)) {
			items.get(position).setName(newName);
			items.get(position).setLocation(newPath);
			notifyDataSetChanged();
			Toast.makeText(activity, new StringBuilder().append(activity.getResources().getString(R.string.rename)).append(" ").append(oldName).append(" to ").append(newName).toString(), Toast.LENGTH_SHORT).show();
			// Scanning both paths lets the media store drop the old entry and index the new file.
			MediaScannerConnection.scanFile(activity, new String[]{oldPath, newPath}, null, null);
			return;
		}
		Toast.makeText(activity, new StringBuilder().append(activity.getResources().getString(R.string.cannot_rename)).append(" ").append(oldName).append(" to ").append(newName).toString(), Toast.LENGTH_SHORT).show();
	}

	private void shareVideo(String path) {
		// getUriForFile needs a FileProvider declared with exactly this authority whose configured
		// paths cover the file; otherwise it throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.package.name.provider", new File(path));
		Log.e("com.whatsapp_", "" + uri);
		Log.e("errrr.....", path);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("video/*");
		// The content URI goes into EXTRA_STREAM under its literal key, and the chooser lets the
		// user pick the receiving app.
		shareIntent.putExtra("android.intent.extra.STREAM", uri);
		activity.startActivity(Intent.createChooser(shareIntent, "Share using..."));
	}

	@SuppressLint("WrongConstant")
	private void showRenameDialog(final int position) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(10, 15, 10, 15);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(activity);
		name.setHint("New name...");
		name.setBackgroundResource(R.drawable.bg_edittext);
		name.setTextColor(activity.getResources().getColor(R.color.black));
		name.setPadding(5, 10, 5, 10);
		layout.addView(name);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setView(layout);
		builder.setPositiveButton(activity.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			public void onClick(DialogInterface dialog, int which) {
				// Input that is empty after trimming, including whitespace-only input, shows a
				// warning and renames nothing. The dialog is dismissed in both cases.
				if (name.getText().toString().trim().equals("")) {
					Toast.makeText(activity, activity.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
				} else {
					// The trimmed text is passed on, so "  trip " renames to "trip".
					renameItem(position, name.getText().toString().trim());
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DismissListener());
		builder.create().show();
	}

	@SuppressLint("WrongConstant")
	private void openVideo(DownloadRecord downloadRecord) {
		Intent intent = new Intent(activity, DownloadedVediofullview.class);
		// Only name plus extension is sent under "keyvidname", for example "trip.mp4", with no
		// directory included.
		intent.putExtra("keyvidname", downloadRecord.getName() + "." + downloadRecord.getExtension());

		// Any exception from startActivity is caught and reported with the cannot_open toast
		// instead of crashing.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
		}
	}
}
