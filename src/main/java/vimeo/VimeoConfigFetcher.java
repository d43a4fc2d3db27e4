package vimeo;

import a.aa;
import a.v;
import a.y;

import java.io.IOException;

class VimeoConfigFetcher {

    protected a.e requestConfig(String videoId, String referrer) {
        final v client = new v();
        final String endpoint = String.format("https://player.vimeo.com/video/%s/config", videoId);
        final String refererDomain = StringUtil.isEmpty(referrer) ? String.format("https://vimeo.com/%s", videoId) : referrer;
        final y request = new y.a_2().a(endpoint)
                .a("Content-Type", "application/json")
                .a("Referer", refererDomain)
                .a();

        return client.a(request);
    }

    protected Throwable errorFor(aa response) {
        Throwable error;

        switch (response.b()) {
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
