package com.rensavan.video.downloader_hd.downloadnew;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import com.rensavan.video.downloader_hd.model.Link;
import org.b.c.g;
import org.b.c.i;

public class FormatFetchTask extends AsyncTask<String, Integer, ArrayList<Link>> {

    private ResultCallback listener;


    public ArrayList<Link> parseFormats(String... params) {

        ArrayList<Link> links = new ArrayList<>();



        try {
            g doc = org.b.c_2.a(params[0]).a();
            org.b.e.c_2 information = doc.e("table.formats-table").d().e("tbody").d().f("tr");

            for (int i=0;i<information.size();i++){
                i resolution = information.get(i).f("tr").d();

                String link = resolution.e("td").e().f("a").d().c("href");
                Log.d("linkVideo",link);
                String period = resolution.e("td").d().y();
                String idsize = "td#format-id-size-"+period.substring(0,period.length()-1);
                Log.d("idsize",idsize);

                String sizeVideo = doc.e(idsize).b();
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
