/*
 * Holds owner fields read from a JSON object with opt getters, so a missing key gives an empty
 * string or 0 instead of an exception.
 */
package vimeo;

import org.json.JSONObject;

public class VideoOwner {
    private String accountType;
    private String name;
    private String img;
    private String img2x;
    private String url;
    private long id;

    private VideoOwner() {}

    VideoOwner(JSONObject owner) {
        this.accountType = owner.optString("account_type");
        this.name = owner.optString("name");
        this.img = owner.optString("img");
        this.img2x = owner.optString("img_2x");
        this.url = owner.optString("url");
        this.id = owner.optLong("id");
    }
}
