/*
 * Uploads one picture for a user as a multipart POST in the background while a horizontal progress
 * dialog, which cannot be cancelled, tracks it. The constructor builds the dialog and onPreExecute
 * shows it. doInBackground runs uploadFile, whose listener publishes a percentage of totalSize.
 * onPostExecute closes the dialog and shows a toast for success or failure based on the response's
 * "status" field. Like any AsyncTask that touches dialogs, it is created and executed on the UI
 * thread.
 */
package com.valvavia.vidstatus.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.utils.UserDetails;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBio extends AsyncTask<Void, Integer, String> {

    String path, index;
    Activity activity;
    /**
     * Set from the entity's content length before the request is sent, and used by the progress
     * listener as the divisor.
     */
    long totalSize = 0;
    String user_id;
    ProgressDialog pd;
    UserDetails userDetails;

    /**
     * index is sent as the "index" form part; an empty filePath sends an empty "pic" string part
     * instead of a file.
     */
    public UploadBio(Activity activity, String user_id, String index, String filePath) {
        this.user_id = user_id;
        this.activity = activity;
        this.index = index;
        this.path = filePath;
        pd = new ProgressDialog(activity);
        userDetails = new UserDetails(activity);
    }

    @Override
    protected void onPreExecute() {
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Uploading Image 0%");
        pd.setCancelable(false);
        pd.show();

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Cap at 99 until the server has answered
        if (progress[0] == 100) {
            progress[0] = 99;
        }
        pd.setMessage("Uploading Image " + progress[0] + " %");
        // updating progress bar value
        pd.setProgress(progress[0]);
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }


    private String uploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(AppConfig.URL);

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Dividing by a float avoids integer truncation before the cast drops
                            // the fraction, e.g. 333 of 1000 bytes gives 33.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });

            if (path.equalsIgnoreCase("")) {
                entity.addPart("pic", new StringBody(""));
            } else {
                File sourceFile = new File(path);
                entity.addPart("pic", new FileBody(sourceFile));
            }
            entity.addPart("task", new StringBody("upload_pics"));
            entity.addPart("userid", new StringBody(user_id));
            entity.addPart("index", new StringBody(index));
            totalSize = entity.getContentLength();

            httppost.setEntity(entity);

            // Making server call
            responseString = EntityUtils.toString(httpclient.execute(httppost).getEntity());

        } catch (ClientProtocolException e) {
            // The exception text is returned as the result. It fails JSON parsing in
            // onPostExecute, which reports the failure.
            responseString = e.toString();
            e.printStackTrace();
        } catch (IOException e) {
            responseString = e.toString();
            e.printStackTrace();

        } finally {
            // Runs on every path, after success or after either caught exception.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;

    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("ATGG", "Response from server: " + result);
        // Dismissed before parsing, so the dialog closes for any string result. A status other
        // than "true", or a result that is no JSON, is reported as a failure.
        pd.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                Toast.makeText(activity, "Photo Uploaded Successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Photo Upload Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, "Photo Upload Failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

}
