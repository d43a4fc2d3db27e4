package com.rensavan.video.downloader_hd.model;

public class UrlUtils {
    public static String normalizeUrl(String url) {
        url = url.trim();
        url = url.replaceAll(" ", "");
        if (url.contains("http")) {
            return url;
        }
        return "http://" + url;
    }

    public static String toSearchUrl(String url) {
        url = url.trim();
        url = "https://google.com/search?q="
                + url.replaceAll("   ", " ").replaceAll("  ", " ").replaceAll(" ", "+");
        return url;
    }
}
