/*
 * Status saver: onCreate lists the status folder once, keeps only files whose names map to an
 * image or video type, and shows their names. files and names are filled together, so a tapped
 * position picks the matching file. save copies that file byte for byte into saveDir, and the
 * toast reports either the copy's path or a failure.
 */
package com.valvavia.vidstatus.saver;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;

import com.valvavia.vidstatus.R;

/**
 * Lists the photos and videos of the WhatsApp statuses folder (the one the Hot strip reads); a tap
 * saves that file by copying it into VidStatus/Statuses on external storage.
 */
public class StatusSaverActivity extends AppCompatActivity {

    File statusDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    File saveDir = new File(Environment.getExternalStorageDirectory(), "VidStatus/Statuses");
    ArrayList<File> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);

        files = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFiles answers null when the folder does not exist or cannot be read, which leaves
        // both lists empty.
        File list[] = statusDir.listFiles();
        if (list != null) {
            for (File f : list) {
                // The type is guessed only from the file name's extension: "a.jpg" gives
                // "image/jpeg" and is kept, while a name with no known extension gives null and is
                // skipped.
                String mimeType = URLConnection.guessContentTypeFromName(f.getName());
                if (mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("image"))) {
                    files.add(f);
                    names.add(f.getName());
                }
            }
        }

        ListView saver_list = findViewById(R.id.saver_list);
        saver_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        saver_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    File saved = save(files.get(position));
                    Toast.makeText(getApplicationContext(), "Status saved to " + saved.getPath(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not save the status", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    File save(File source) throws IOException {
        // The result of mkdirs is ignored; if the folder cannot be made, opening the target throws
        // and the tap shows the failure toast.
        saveDir.mkdirs();
        // The copy keeps the source name, so saving the same status again overwrites the earlier
        // copy.
        File target = new File(saveDir, source.getName());
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte data[] = new byte[8192];
            int count;
            // read answers -1 at end of file, which ends the loop; each chunk of up to 8192 bytes
            // is written as soon as it is read.
            while ((count = in.read(data)) > 0) {
                out.write(data, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return target;
    }
}
