package com.rensavan.video.downloader_hd.downloadnew;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class StorageManager {
    private static Context context;
    private static StorageManager instance;
    /**
     * The constructor
     * We check the storage and if it's available,
     * we create the VideoDownloader folder
     */
    private StorageManager() {

        if (isStorageAvailable()) {
            createFolder("VideoDownloader");
        }
    }
    /**
     * Singleton method
     * @param mContext the context.
     */
    public static StorageManager getInstance(Context mContext){
        if(instance == null){
            synchronized (StorageManager.class){
                if(instance == null){
                    context = mContext;
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    public static boolean deleteFile(String mPath) {

        File file = new File(mPath);
        return file.delete();
    }

    public static String removeExtension(String s) {

        // Remove the extension.
        return s.substring(0, s.lastIndexOf("."));
    }


    /**
     * @return The root of the external storage
     */
    private static String getExternalRoot() {
        String r = Environment.getExternalStorageDirectory() + "/";
        return r;
    }

    public static String getFileExtension(String path) {
        return (path.substring(path.lastIndexOf(".")+1, path.length()));
    }

    public static Date getFileDate(String path) {
        File file = new File(path);
        return new Date(file.lastModified());
    }

    /**
     * Will create a folder in the external directory with the specific name.
     * @param name the folder name
     */
    public File createFolder(String name) {
        File folder = new File(getExternalRoot() + name);
        folder.mkdirs();

        return folder;
    }

    /**
     * We create a file on the VideoDownloader folder
     * in order to write the downloaded video on this file.
     * If the name is taken, a timestamped File is returned without being created.
     * @param fileName we want to create
     * @return a new File.
     */
    public File createVideoFile(String fileName, String suffix) throws IOException {

        String fixedTitle = fileName.trim().replaceAll("  ", " ");
        fixedTitle = fixedTitle.replaceAll("[-+.^:,/]", "");
        String path = getVideoFolderPath()+"/"+fixedTitle+suffix;
        File file = new File(path);
        if(file.exists()){
            path = getVideoFolderPath() + "/" + fixedTitle + "_" + System.currentTimeMillis() + suffix;
            file = new File(path);
        }
        else
            file.createNewFile();
        return file;
    }

    /**
     * Checks if the external storage is available
     * for read/write or not
     * @return true if available, false otherwise
     */
    public boolean isStorageAvailable() {
        boolean state = false;
        String extStorageState = Environment.getExternalStorageState();

            if (extStorageState.equals(Environment.MEDIA_MOUNTED) &&
                    Environment.getExternalStorageDirectory().canWrite() &&
                    Environment.getExternalStorageDirectory().canRead()) {
                state = true;
            }

        return state;
    }


    /**
     * Getting the path of the directory where
     * we created our VideoDownloader folder.
     * @return the path of the folder (ext root storage/VideoDownloader/);
     */
    public String getVideoFolderPath() {
        if(getExternalRoot() != null)
            return getExternalRoot() + "VideoDownloader/";
        else
            return null;
    }

    /**
     * Will list the downloaded files of the VideoDownloader folder
     * (therefore only those downloaded with the app getting saved).
     */
    public File[] listDownloadedFiles() {
        File[] dList = (new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "VideoDownloader")).listFiles();
        return dList;
    }
}
