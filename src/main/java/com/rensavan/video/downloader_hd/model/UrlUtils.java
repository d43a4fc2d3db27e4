/*
 * Turns typed text either into a loadable URL or into a Google search URL.
 */
package com.rensavan.video.downloader_hd.model;

import android.net.Uri;

public class UrlUtils {
    public static String normalizeUrl(String url) {
        url = url.trim();
        url = url.replaceAll(" ", "");
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    public static String toSearchUrl(String url) {
        url = url.trim();
        // Shortens runs of spaces, encodes everything but spaces, then turns spaces into '+':
        // "cats  and dogs" gives ...?q=cats+and+dogs.
        url = "https://google.com/search?q="
                + Uri.encode(url.replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
        return url;
    }
}
