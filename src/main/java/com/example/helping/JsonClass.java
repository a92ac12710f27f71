/*
 * Fetches a URL with an HTTP GET and parses the whole response body as one JSON object. Any
 * network, body or parsing failure is printed and yields null, so callers must check for null.
 */
package com.example.helping;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {

    public JSONObject Getresponse(String URL)
    {
        JSONObject jsonObject=null;
        String response;
        HttpClient httpClient=new DefaultHttpClient();
        try{
            HttpGet httpGet=new HttpGet(URL);
            HttpResponse httpResponse=httpClient.execute(httpGet);
            HttpEntity httpEntity=httpResponse.getEntity();
            response= EntityUtils.toString(httpEntity);
            jsonObject=new JSONObject(response);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally{
            // Runs on every path, releasing the connections of the client created for this call.
            httpClient.getConnectionManager().shutdown();
        }
        return jsonObject;
    }
}
