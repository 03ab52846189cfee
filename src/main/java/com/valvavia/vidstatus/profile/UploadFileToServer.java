/*
 * Uploads a profile edit as one multipart POST to AppConfig.URL on a background thread and then
 * applies the server's reply. The launching activity builds the task with the form values.
 * onPreExecute shows a blocking progress dialog, and doInBackground runs uploadFile, whose entity
 * listener feeds byte counts through publishProgress to onProgressUpdate. onPostExecute then
 * parses the returned text as JSON. On success the returned profile is stored in UserDetails, the
 * dashboard avatar is refreshed and the activity finishes with RESULT_OK; otherwise a failure
 * toast is shown and the activity stays open.
 */
package com.valvavia.vidstatus.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileToServer extends AsyncTask<Void, Integer, String> {
    Activity activity;
    ProgressDialog pd;
    /**
     * path and cover hold local file paths of the new profile and cover images, or an empty string
     * when that image is not being changed. None of these strings may be null, since each is used
     * without a null check.
     */
    String nickname,user_id,gender,bio,path,location,cover;
    UserDetails userDetails;
    /**
     * Byte length of the whole request. It is set in uploadFile just before sending and read by
     * the progress listener to turn bytes sent into a percentage.
     */
    long totalSize = 0;


    public UploadFileToServer(Activity a,String nickname, String user_id, String gender, String bio, String path, String location, String cover) {
        this.user_id = user_id;
        this.activity = a;
        this.nickname = nickname;
        this.gender = gender;
        this.bio = bio;
        this.path = path;
        this.location = location;
        this.cover = cover;
        // The dialog and the stored user details are both bound to the calling activity, which
        // also gets the result and is finished on success.
        pd = new ProgressDialog(a);
        userDetails=new UserDetails(a);
    }

    @Override
    protected void onPreExecute() {
        // setting progress bar to zero
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Uploading Image "+0+"%");
        // Not cancelable, so the user cannot dismiss it and leave the form while the request is in
        // flight; only onPostExecute closes it.
        pd.setCancelable(false);
        pd.show();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // keep the dialog below 100% until the server has answered
        if(progress[0]==100 )
        {
            progress[0]=99;
        }
        pd.setMessage("Uploading Image "+progress[0]+" %");
        pd.setProgress(progress[0]);
    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    @SuppressWarnings("deprecation")
    private String uploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(AppConfig.URL);

        try {
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Percentage of bytes written so far: for example, 512000 of 1024000
                            // bytes gives 0.5 * 100 = 50. The float cast keeps the division from
                            // truncating to zero.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });


                // An empty path sends an empty text part named profilepic in place of a file, so
                // the field is still present in the request; coverpic below follows the same rule.
                if(path.equalsIgnoreCase(""))
                {
                    entity.addPart("profilepic", new StringBody(""));

                }
            else
                {
                    File sourceFile = new File(path);
                    entity.addPart("profilepic", new FileBody(sourceFile));
                }
                if(cover.equalsIgnoreCase(""))
                {
                    entity.addPart("coverpic", new StringBody(""));
                }
                else
                {
                    File imageFile =new File(cover);
                    entity.addPart("coverpic", new FileBody(imageFile));
                }

            // Extra parameters if you want to pass to server; the typed texts go as UTF-8, since
            // a StringBody without a charset is US-ASCII and turns other letters into "?".
            entity.addPart("nickName",
                    new StringBody(nickname, StandardCharsets.UTF_8));
            // The fixed task value, the id and the gender go without a charset, so they arrive
            // intact only while they are plain ASCII text.
            entity.addPart("task",
                    new StringBody("save_profile"));
            entity.addPart("userid",
                    new StringBody(user_id));
            entity.addPart("gender",
                    new StringBody(gender));
            entity.addPart("bio",
                    new StringBody(bio, StandardCharsets.UTF_8));
            entity.addPart("location",
                    new StringBody(location, StandardCharsets.UTF_8));
            // Must be set before execute, because the listener divides by it while the entity is
            // being written.
            totalSize = entity.getContentLength();
            httppost.setEntity(entity);

            // Server response
            responseString = EntityUtils.toString(httpclient.execute(httppost).getEntity());

        } catch (ClientProtocolException e) {
            // The exception text becomes the result. It is not JSON, so onPostExecute ends in the
            // JSONException branch, which reports the failure.
            responseString = e.toString();
            e.printStackTrace();
        } catch (IOException e) {
            responseString = e.toString();
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. By then the body has already been read into
            // responseString, so closing the connections loses nothing.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;

    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("ATGG", "Response from server: " + result);
        pd.dismiss();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the first object of the data array is used. A missing key throws JSONException
            // partway through, and setters already called keep their new values.
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                JSONArray jsonArray=jsonObject.getJSONArray("data");
                JSONObject jsonObject1=jsonArray.getJSONObject(0);
                userDetails.setId(jsonObject1.getString("id"));
                // The returned avatarUrl and coverpic values are prefixed with
                // AppConfig.USER_PIC_URL before being stored and shown.
                userDetails.setAvatarUrl(AppConfig.USER_PIC_URL+jsonObject1.getString("avatarUrl"));
                userDetails.setCoverPic(AppConfig.USER_PIC_URL+jsonObject1.getString("coverpic"));
                DashBoardActivity.profile_avatar.setImageURI(Uri.parse(userDetails.getAvatarUrl()));
                userDetails.setGender(jsonObject1.getString("gender"));
                userDetails.setNickName(jsonObject1.getString("nickName"));
                userDetails.setMobile(jsonObject1.getString("mobile"));
                userDetails.setBio(jsonObject1.getString("bio"));
                userDetails.setRandomId(jsonObject1.getString("uid"));
                userDetails.setFollowers(jsonObject1.getString("folower"));
                userDetails.setFollowings(jsonObject1.getString("following"));
                Toast.makeText(activity,"Profile Updated Successfully",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                // Only this path reports RESULT_OK to the caller; the failure branches leave the
                // activity open for another try.
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();

            } else {


                // A status other than true and an unparseable reply both end with this same toast.
                Toast.makeText(activity, "Profile Update Failed", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Toast.makeText(activity, "Profile Update Failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        super.onPostExecute(result);
    }

}
