/*
 * Subclasses the support library's FileProvider without adding or overriding any behavior.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
