/*
 * Full-screen photo pager. onCreate reads the serialized BioPic list, sets an adapter that
 * inflates one page per photo with its image and caption, then jumps to the POS index; the close
 * button and back both end in onBackPressed, which sets RESULT_OK before finishing.
 */
package com.valvavia.vidstatus.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.BioPic;
import com.valvavia.vidstatus.utils.AppUtils;

import java.util.ArrayList;

/**
 * Photo viewer: the "PHOTOS" list (BioPic) in a swipeable pager, opened at the index in "POS" (a
 * string), each photo with its caption. Callers also pass "TYPE". Leaving returns RESULT_OK.
 */
public class SlideImageActivity extends AppCompatActivity {

    ViewPager slide_pager;
    ArrayList<BioPic> photos;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        getSupportActionBar().hide();
        // The list must be read before the adapter is set, since getCount reads photos.
        photos = (ArrayList<BioPic>) getIntent().getSerializableExtra("PHOTOS");
        slide_pager = findViewById(R.id.slide_pager);
        slide_pager.setAdapter(new SlideAdapter());
        // POS arrives as text, so a missing or non-numeric value makes parseInt throw;
        // smoothScroll false opens straight on that photo without animating past the earlier ones,
        // and ViewPager clamps an index past the end to the last page.
        slide_pager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("POS")), false);
        findViewById(R.id.slide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The empty intent carries no data; the caller only learns RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so a view belongs to a key
            // exactly when they are the same object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.slide_image_item, container, false);
            AppUtils.showSlideImage((ImageView) page.findViewById(R.id.slide_image),
                    photos.get(position).getAvatarurl(), SlideImageActivity.this);
            ((TextView) page.findViewById(R.id.slide_caption)).setText(photos.get(position).getCaption());
            // The page has to be added to the container here because the pager does not attach
            // returned views itself.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view releases pages the pager has moved beyond its offscreen limit.
            container.removeView((View) object);
        }
    }
}
