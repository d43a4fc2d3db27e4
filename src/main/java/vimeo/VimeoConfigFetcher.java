/*
 * Builds an OkHttp call for a video's player config and maps failed HTTP responses to
 * IOExceptions. requestConfig only creates the Call, so the caller still has to execute or enqueue
 * it.
 */
package vimeo;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

class VimeoConfigFetcher {

    protected Call requestConfig(String videoId, String referrer) {
        final OkHttpClient client = new OkHttpClient();
        // The system property "vimeo.config.url" can replace the default pattern, whose %s
        // receives the video id.
        final String endpoint = String.format(System.getProperty("vimeo.config.url", "https://player.vimeo.com/video/%s/config"), videoId);
        // When StringUtil.isEmpty reports the referrer empty, the video's own page on vimeo.com is
        // sent as Referer.
        final String refererDomain = StringUtil.isEmpty(referrer) ? String.format("https://vimeo.com/%s", videoId) : referrer;
        final Request request = new Request.Builder().url(endpoint)
                .addHeader("Content-Type", "application/json")
                .addHeader("Referer", refererDomain)
                .build();

        return client.newCall(request);
    }

    protected Throwable errorFor(Response response) {
        Throwable error;

        // 403 and 404 get specific messages. Any other code, including success codes, gives the
        // generic message.
        switch (response.code()) {
            case 403:
                error = new IOException("Video has restricted playback");
                break;
            case 404:
                error = new IOException("Video could not be found");
                break;
            default:
                error = new IOException("An unknown error occurred");
        }

        return error;
    }
}
