/*
 * Sets up the home screen. It loads the saved avatar into a shared static view and wires the
 * avatar and three toolbar buttons to start other screens. It also fills a two-page ViewPager that
 * the TabLayout mirrors. All listeners use the application context to start activities.
 */
package com.valvavia.vidstatus.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.category.StatusFragment;
import com.valvavia.vidstatus.create.CreateOption;
import com.valvavia.vidstatus.databse.NotificationActivity;
import com.valvavia.vidstatus.profile.SpecialProfileActivity;
import com.valvavia.vidstatus.search.SearchActivity;
import com.valvavia.vidstatus.utils.UserDetails;

/**
 * The home screen: tabs Hot and Categories under a bar with the user's avatar (to the own
 * profile) and the search, create and notifications buttons. Profile screens refresh
 * profile_avatar after the picture changes.
 */
public class DashBoardActivity extends AppCompatActivity {

    /**
     * Static so other screens can reach it without a reference to this activity; it points at the
     * view of the most recently created dashboard.
     */
    public static SimpleDraweeView profile_avatar;
    UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        getSupportActionBar().hide();
        userDetails = new UserDetails(getApplicationContext());
        profile_avatar = findViewById(R.id.profile_avatar);
        // The stored avatar URL is parsed as it stands and loaded by the drawee view.
        profile_avatar.setImageURI(Uri.parse(userDetails.getAvatarUrl()));
        profile_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SpecialProfileActivity.class);
                // Passes the logged-in user's own id, so the profile screen opens on that user.
                intent.putExtra("UID", userDetails.getId());
                startActivity(intent);
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
            }
        });
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CreateOption.class));
            }
        });
        findViewById(R.id.notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
        // fragment manager, so each fragment is created once per manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives StatusFragment; only 0 and 1 occur because
                // getCount is 2.
                return position == 0 ? new HotFragment() : new StatusFragment();
            }

            @Override
            public int getCount() {
                // Must match the branches of getItem and getPageTitle; a third page would repeat
                // StatusFragment and the "Categories" title.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to label the tabs.
                return position == 0 ? "Hot" : "Categories";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
