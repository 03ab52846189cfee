/*
 * Downloads one video from a URL passed in the intent into DCIM/Camera on external storage, shows
 * percentage progress, and can then open a share chooser for it. onCreate makes sure the folder
 * exists, derives the file name and starts DownloadFileAsync. Its doInBackground writes the file
 * and sets the shared fields file and downloaded, which onPostExecute reads on the main thread to
 * pick a toast, optionally share, and finish.
 */
package com.valvavia.vidstatus.download;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valvavia.vidstatus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Resolved when the activity is constructed; both the folder check and the target path are
     * built from it.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    File file;
    String downFileUrl, fileName;
    SeekBar down_image;
    /**
     * Written by the background task and read only in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    boolean downloaded = false;
    TextView pr_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        pr_txt = findViewById(R.id.pr_txt);
        pr_txt.setText("0%");

    file=null;
    downloaded=false;
        checkAndCreateDirectory("DCIM/Camera");
        down_image = findViewById(R.id.down_image);

        // The intent must carry a FILE string and an ACT string, since ACT is read in
        // onPostExecute and compared with "SHARE".
        downFileUrl = getIntent().getExtras().getString("FILE");

        // The name is whatever follows the last slash, e.g. "a/b/clip.mp4" gives "clip.mp4", and
        // it becomes the file name under DCIM/Camera.
        fileName = downFileUrl.substring(downFileUrl.lastIndexOf("/") + 1);
        new DownloadFileAsync().execute(downFileUrl);
    }

    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(rootDir, dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
    }

    public void shareVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The content URI uses the authority packageName + ".fileprovider", which must match a
        // FileProvider declared for the app; the read grant lets the receiving app open the file.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, "Share Video via..."));
    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... fileUrl) {

            file = new File(rootDir + "/DCIM/Camera", fileName);
            // A file that already exists under that name is not fetched again; downloaded stays false,
            // and the file counts as one downloaded before.
            if (!file.exists()) {
                int count;
                try {
                    URL url = new URL(downFileUrl);
                    // The content length comes from this connection, while the bytes are read from
                    // a second stream opened by url.openStream.
                    URLConnection conexion = url.openConnection();
                    conexion.connect();

                    int lenghtOfFile = conexion.getContentLength();
                    FileOutputStream output = new FileOutputStream(file);

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Bytes are copied 1024 at a time through an 8192-byte buffered stream until
                    // read returns -1 at the end of the stream.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) > 0) {
                        total = total + count;
                        // total is a long, so total * 100 cannot overflow an int for large files;
                        // 512000 of 1024000 bytes publishes "50". An unknown length (-1 or 0)
                        // publishes no progress.
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);

                    }
                    // This is set only after the loop reads to the end of the stream; any
                    // exception leaves downloaded false.
                    downloaded = true;
                    output.close();
                    input.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("TAG", "" + e.getMessage());
                    // A failed download leaves no partial file behind to pass for a finished one.
                    file.delete();
                }
            }else{
                downloaded=false;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("TAG", progress[0]);
            // Progress arrives as a decimal string from 0 to 100 and is parsed back to set both
            // the seek bar and the percent label.
            down_image.setProgress(Integer.parseInt(progress[0]));
            pr_txt.setText(progress[0]+"%");
        }

        @Override
        protected void onPostExecute(String unused) {
            // The path is scanned whether the download succeeded or not, so the media store picks
            // up a new or an already present video.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] {file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.v("grokkingandroid", "file " + path + " was scanned successfully: " + uri);
                }
            });
            // downloaded means the file was fetched just now, and no file means the fetch failed.
            // A file that exists but was not fetched now is reported as already downloaded, unless
            // ACT is SHARE, in which case no toast is shown.
            if(downloaded) {
                Toast.makeText(getApplicationContext(), "Video Downloaded Successfully", Toast.LENGTH_SHORT).show();
            }else if(!file.exists()){
                Toast.makeText(getApplicationContext(), "Video Download Failed", Toast.LENGTH_SHORT).show();
            }else{
                if(getIntent().getExtras().getString("ACT").equalsIgnoreCase("SHARE")){
                }else {
                    Toast.makeText(getApplicationContext(), "Video Already Downloaded", Toast.LENGTH_SHORT).show();
                }
            }

            // Sharing works for a fresh download and an earlier one alike, as long as the file
            // exists, and the activity finishes right after the chooser opens.
            if(getIntent().getExtras().getString("ACT").equalsIgnoreCase("SHARE") && file.exists()){
                shareVideo(file.getPath());
            }
            finish();
        }
    }
}
