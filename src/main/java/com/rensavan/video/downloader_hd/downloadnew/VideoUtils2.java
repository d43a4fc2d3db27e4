/*
 * Static helpers that read a video's length from its media metadata and format a millisecond count
 * as an hours:minutes:seconds string.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoUtils2 {
    public static long getVideoDuration(Context mContext, Uri uri){
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try{
            retr.setDataSource(mContext, uri);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; a missing value or unreadable source throws, is
            // caught, and yields 0 once the retriever has been released in finally.
            return Long.parseLong(duration);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String formatDuration(long time) {
        String h;
        String m;
        String s;

        // Convert milliseconds to seconds
        time = time / 1000;

        // For 3725000 ms: 3725 s gives 1 hour, 2 minutes and 5 seconds, formatted "01:02:05"; each
        // field under 10 gets a leading zero, and hours have no upper limit, so 100 hours prints
        // as "100".
        long hours = time/3600;
        long minutes = (time-(hours*3600))/60;
        long seconds = time-((hours*3600)+(minutes*60));

        h = hours < 10 ? "0"+Long.toString(hours) : Long.toString(hours);
        m = minutes < 10 ? "0"+Long.toString(minutes) : Long.toString(minutes);
        s = seconds < 10 ? "0"+Long.toString(seconds) : Long.toString(seconds);

        String duration = h+":"+m+":"+s;

        return duration;
    }
}
