/*
 * Fetches an HTML page with Jsoup off the UI thread and reads one Link per row of its formats
 * table. The list then goes back on the UI thread to a ResultCallback. A null or empty list
 * becomes an onError call, and if no listener is set when the task finishes, the result is
 * dropped.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import com.rensavan.video.downloader_hd.model.Link;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FormatFetchTask extends AsyncTask<String, Integer, ArrayList<Link>> {

    private ResultCallback listener;


    public ArrayList<Link> parseFormats(String... params) {

        ArrayList<Link> links = new ArrayList<>();



        try {
            // Any failure from here on is caught and returns null: a network error, a missing
            // table, cell or anchor making first() or last() null, or an empty first cell making
            // substring throw.
            Document doc = Jsoup.connect(params[0]).get();
            Elements information = doc.select("table.formats-table").first().select("tbody").first().getElementsByTag("tr");

            for (int i=0;i<information.size();i++){
                // Jsoup's getElementsByTag includes the element itself, so this yields the row.
                Element resolution = information.get(i).getElementsByTag("tr").first();

                String link = resolution.select("td").last().getElementsByTag("a").first().attr("href");
                Log.d("linkVideo",link);
                String period = resolution.select("td").first().text();
                // Drops the last character of the first cell's text to build an id selector, so
                // "720p" becomes "td#format-id-size-720"; the size it finds is only logged.
                String idsize = "td#format-id-size-"+period.substring(0,period.length()-1);
                Log.d("idsize",idsize);

                String sizeVideo = doc.select(idsize).text();
                Log.d("sizeVideo",sizeVideo);

                Log.d("item", period+" - "+sizeVideo+" - "+link);

                links.add(new Link(link, period));
            }

        }catch (Exception e){
            e.printStackTrace();

            return null;
        }


        return links;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void deliverResults(ArrayList<Link> result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result == null || result.size() == 0) {
                listener.onError("no data");
            } else {
                listener.onResults(result);
            }
        }
    }

    @Override
    public ArrayList<Link> doInBackground(String... params) {
        return parseFormats(params);
    }

    @Override
    public void onPostExecute(ArrayList<Link> result) {
        deliverResults(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
