/*
 * Turns a page address into a video id, requests that video's player config with the given
 * referrer, and answers through the callback. An address without a valid id gets an
 * IllegalArgumentException straight away on the caller's thread. A network failure passes on the
 * IOException, a non-success status gets the fetcher's error, and a success gets a VideoInfo built
 * from the body.
 */
package vimeo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fetches the player config of a Vimeo address and hands the parsed VideoInfo to the callback,
 * on OkHttp's background thread.
 */
public class VimeoExtractor {

    public void fetchVideoWithURL(String url, String referrer, final ResultCallback callback) {
        VimeoUrl vimeoUrl = new VimeoUrl(url);
        if (!vimeoUrl.isValidId()) {
            callback.onError(new IllegalArgumentException("Not a valid Vimeo video address"));
            return;
        }
        final VimeoConfigFetcher fetcher = new VimeoConfigFetcher();
        fetcher.requestConfig(vimeoUrl.getVideoId(), referrer).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    callback.onSuccess(new VideoInfo(response.body().string()));
                } else {
                    callback.onError(fetcher.errorFor(response));
                }
            }
        });
    }
}
