/*
 * Receives the outcome of a format lookup: either the list of links or an error message.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import java.util.ArrayList;

import com.rensavan.video.downloader_hd.model.Link;

public interface ResultCallback {

    void onResults(ArrayList<Link> links);

    void onError(String error);

}
