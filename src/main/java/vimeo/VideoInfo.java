package vimeo;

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
            org.a.c_2 parsed = new org.a.c_2(videoData);
            org.a.c_2 video = parsed.f("video");
            this.duration = video.g("duration");
            this.title = video.h("title");

            org.a.c_2 ownerData = video.f("owner");
            this.owner = new VideoOwner(ownerData);

            org.a.c_2 thumbsData = video.f("thumbs");
            Iterator<String> iterator = thumbsData.a();

            while (iterator.hasNext()) {
                String key = iterator.next();
                this.thumbs.put(key, thumbsData.h(key));
            }

            org.a.c_2 request = parsed.f("request");
            org.a.c_2 files = request.f("files");
            org.a.a_2 progressive = files.e("progressive");
            for (int i = 0; i < progressive.a(); i++) {
                org.a.c_2 block = progressive.b(i);

                String url = block.h("url");
                String quality = block.h("quality");

                this.files.put(quality, url);
            }

        } catch (org.a.b_2 e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getFiles() {
        return this.files;
    }
}
