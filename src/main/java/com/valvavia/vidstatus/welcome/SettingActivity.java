/*
 * Gives the settings screen its single action, Log out. It writes "0" to the user's active flag
 * and restarts the app's launcher in a fresh task.
 */
package com.valvavia.vidstatus.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.SplashActivity;
import com.valvavia.vidstatus.utils.UserDetails;

/** Settings: Log out marks the user inactive and restarts at the launcher with a clear stack. */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored through UserDetails before the launcher starts, so the
                // launcher reads the new value.
                new UserDetails(getApplicationContext()).setIsActive("0");
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return
                // to logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
