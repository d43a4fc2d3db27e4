/*
 * Parses a JSON config string into the video's duration, title, owner, thumbnail map, and a map
 * from quality label to progressive URL. Only the URL map is exposed. Parsing runs once from the
 * constructor, and any JSONException is printed and swallowed. Fields after the failing key keep
 * their defaults: a config without "request" still has a title and thumbs but an empty files map.
 */
package vimeo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoInfo {
    private Map<String, String> files = new HashMap<>();
    private Map<String, String> thumbs = new HashMap<>();
    private long duration;
    private String title;
    private VideoOwner owner;

    protected VideoInfo(String videoData) {
        this.parse(videoData);
    }

    private void parse(String videoData) {
        try {
            JSONObject parsed = new JSONObject(videoData);
            JSONObject video = parsed.getJSONObject("video");
            this.duration = video.getLong("duration");
            this.title = video.getString("title");

            JSONObject ownerData = video.getJSONObject("owner");
            this.owner = new VideoOwner(ownerData);

            JSONObject thumbsData = video.getJSONObject("thumbs");
            Iterator<String> iterator = thumbsData.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                this.thumbs.put(key, thumbsData.getString(key));
            }

            JSONObject request = parsed.getJSONObject("request");
            JSONObject files = request.getJSONObject("files");
            JSONArray progressive = files.getJSONArray("progressive");
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject block = progressive.getJSONObject(i);

                String url = block.getString("url");
                String quality = block.getString("quality");

                // A repeated quality label overwrites the earlier URL: entries "720p"→a then
                // "720p"→b leave "720p" mapped to b.
                this.files.put(quality, url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getFiles() {
        return this.files;
    }
}
