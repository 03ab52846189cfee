package com.valvavia.vidstatus.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvavia.vidstatus.signup.LoginActivity;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

/**
 * The launcher: a user whose isActive is "0" (never logged in, or logged out) goes to the login
 * screen, anyone else to the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedOut = new UserDetails(getApplicationContext()).getIsActive().equals("0");
        startActivity(new Intent(this, loggedOut ? LoginActivity.class : DashBoardActivity.class));
        finish();
    }
}
