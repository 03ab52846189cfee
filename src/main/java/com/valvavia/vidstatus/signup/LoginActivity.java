/*
 * Login screen: a tap sends the trimmed mobile number, and the response's first data row is copied
 * field by field into UserDetails before the dashboard opens and this screen finishes. Picture
 * fields are stored as full addresses by prefixing USER_PIC_URL, and isActive is set to "1". A
 * status other than "true", a parse failure or a network error each end in a toast and leave the
 * user on this screen.
 */
package com.valvavia.vidstatus.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.utils.UserDetails;
import com.valvavia.vidstatus.welcome.DashBoardActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a mobile number through the API's "login" task, which finds or creates the user
 * and answers the profile row; the row is kept in UserDetails and the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mobile;
    Button login;
    UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userDetails = new UserDetails(getApplicationContext());
        mobile = findViewById(R.id.mobile);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile.getText().toString().trim();
                // Only emptiness is checked; any non-blank text is sent as the number.
                if (number.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter your mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    login(number);
                }
            }
        });
    }

    /**
     * number is final so the anonymous request can read it in getParams.
     */
    private void login(final String number) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Unlike the list screens, this comparison is case-sensitive, so "True" counts
                    // as a failure here.
                    if (!obj.getString("status").equals("true")) {
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first element of data is used; an empty array throws and lands in
                    // the catch.
                    JSONObject r = obj.getJSONArray("data").getJSONObject(0);
                    userDetails.setId(r.getString("id"));
                    userDetails.setNickName(r.getString("nickName"));
                    userDetails.setMobile(r.getString("mobile"));
                    userDetails.setAvatarUrl(AppConfig.USER_PIC_URL + r.getString("avatarUrl"));
                    userDetails.setCoverPic(AppConfig.USER_PIC_URL + r.getString("coverpic"));
                    userDetails.setGender(r.getString("gender"));
                    userDetails.setBio(r.getString("bio"));
                    // The server's uid is stored through setRandomId.
                    userDetails.setRandomId(r.getString("uid"));
                    userDetails.setFollowers(r.getString("followers"));
                    userDetails.setFollowings(r.getString("followings"));
                    userDetails.setLoginMode(r.getString("loginmode"));
                    // isActive is set only after every earlier field parsed without error.
                    userDetails.setIsActive("1");
                    startActivity(new Intent(getApplicationContext(), DashBoardActivity.class));
                    // Finishing removes the login screen, so back from the dashboard does not
                    // return to it.
                    finish();
                } catch (JSONException e) {
                    // A malformed answer or a missing field gives the same message as a refused
                    // login.
                    Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a server error status, shows this message.
                Toast.makeText(getApplicationContext(), "No connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "login");
                params.put("mobile", number);
                return params;
            }
        };
        // "Login" tags the request in the shared Volley queue.
        AppController.getInstance().addToRequestQueue(request, "Login");
    }
}
