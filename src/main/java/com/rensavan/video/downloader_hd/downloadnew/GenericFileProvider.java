package com.rensavan.video.downloader_hd.downloadnew;

public class GenericFileProvider extends android.support.v4.a.b_2 {
}
