/*
 * Receives the result of a video lookup: the parsed VideoInfo on success, otherwise the failure.
 */
package vimeo;

public interface ResultCallback {
    void onSuccess(VideoInfo videoData);

    void onError(Throwable throwable);
}
