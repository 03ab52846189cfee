/*
 * Hands off to WhatsApp and closes itself at once, so it shows no screen of its own.
 */
package com.valvavia.vidstatus.saver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** Opens WhatsApp through its launch intent, or says it isn't installed; then closes. */
public class OpenWhatsApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package manager answers null when the package is absent or has no launcher entry,
        // which is the case the toast covers.
        Intent launch = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (launch != null) {
            startActivity(launch);
        } else {
            Toast.makeText(getApplicationContext(), "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
        // finish runs in both branches, so this activity does not stay on the back stack.
        finish();
    }
}
