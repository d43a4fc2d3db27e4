/*
 * Takes the last path segment of a URL, ignoring query and fragment, as the video id.
 */
package vimeo;

public class VimeoUrl {
    private String url;

    public VimeoUrl(String url) {
        this.url = url;
    }

    public boolean isValidId() {
        String id = getVideoId();
        return id.length() > 0 && StringUtil.isNumeric(id);
    }

    public String getVideoId() {
        // "a/b/123/?t=1" gives "123": text from the first ? or # is cut off, and split drops
        // trailing empty segments.
        String[] components = url.replaceFirst("[?#].*", "").split("/");
        if (components.length == 0) {
            return "";
        }

        String id = components[components.length - 1];

        return id;
    }
}
