/*
 * Loads one page of the video feed off the main thread and appends it to the list shown by
 * MainActivity. doInBackground picks the URL from MainActivity.pageNumber. onPostExecute parses
 * the JSON and adds one map per entry to the shared MainActivity.data. It then either builds and
 * attaches the adapter on page 1 or refreshes it. Because only page 1 creates the adapter, page 1
 * must load before any later page.
 */
package com.example.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.Zaib_Adapter;
import com.example.helping.JsonClass;
import com.norlavan.videos.funny.entertainer.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public  class Zaid_Async extends AsyncTask<String, Void, JSONObject>
    {
    ProgressDialog dialog;
    Context context;
    ArrayList<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();
     ListView listView;

    public Zaid_Async(Context context, ListView listView){
    this.context=context;
    this.listView=listView;
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before the request and dismissed first in onPostExecute, whatever
        // the result.
        dialog=ProgressDialog.show(context,"","Loading....");
    }

        @Override
        protected JSONObject doInBackground(String... params)

    {
        JsonClass j = new JsonClass();
        String url="";
        // Page 1 comes from a fixed list URL, and any other page passes its number as a query
        // parameter, so pageNumber 3 gives page=3.
        if(MainActivity.pageNumber==1){

           url = "http://apps.videofeed.example/feed/html/video_list.html";
       }else {
           url="http://apps.videofeed.example/feed/video_list.php?page="+MainActivity.pageNumber;
        }
       // Returns null on any network or parse failure, which onPostExecute reports as a connection
       // error.
       return j.Getresponse(url);

    }

    @Override
    protected void onPostExecute(JSONObject result) {

        super.onPostExecute(result);
        dialog.dismiss();
        if (result!=null) {

            try {
                // A missing key or field throws JSONException, which is caught below; entries
                // added before the failure stay in MainActivity.data, and pageNumber is not
                // advanced.
                JSONObject jsonObject = result.getJSONObject("result");

                if(jsonObject.getString("status").equals("true")){

                    JSONArray array=jsonObject.getJSONArray("data");

                    for(int x=0;x<array.length();x++){

                        HashMap<String,String> map=new HashMap<String, String>();

                        map.put("id",array.getJSONObject(x).getString("id") );
                        map.put("message",array.getJSONObject(x).getString("message"));
                        map.put("image",array.getJSONObject(x).getString("image"));
                        map.put("link",array.getJSONObject(x).getString("link"));
                        map.put("source",array.getJSONObject(x).getString("source"));
                        map.put("created_time",array.getJSONObject(x).getString("created_time"));

                        MainActivity.data.add(map);
                    }
                    if(MainActivity.pageNumber==1) {
                        // Stores the first id in MainActivity.data as latest_id, which the
                        // notification receiver compares against to count newer videos; an empty
                        // data array makes get(0) throw, which is caught below.
                        savePreferences("latest_id",MainActivity.data.get(0).get("id"));
                        MainActivity.adapter = new Zaib_Adapter(context, MainActivity.data);
                        listView.setAdapter(MainActivity.adapter);
                    }
                    else
                    {
                        MainActivity.adapter.notifyDataSetChanged();
                    }
                    // Advanced only after a successful page, so the next run requests the
                    // following page, for example 3 becomes 4.
                    MainActivity.pageNumber=MainActivity.pageNumber+1;


                }
                else
                {
                    Toast.makeText(context,"No More Videos Available",Toast.LENGTH_LONG).show();
                    // A status other than "true" is taken as the end of the feed, so no further
                    // pages are flagged as available.
                    MainActivity.more_pages=false;
                    MainActivity.adapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(context,"Couldn't connect to server...", Toast.LENGTH_LONG).show();
        }
    }

        private void savePreferences(String key,String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
       editor.putString(key, value);
        editor.commit();
    }
}
