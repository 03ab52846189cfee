package com.valvavia.vidstatus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valvavia.vidstatus.R;

import java.security.MessageDigest;

/**
 * Image helpers: each loads a URL (or file path) into an ImageView with Glide.
 */
public class AppUtils {

    /**
     * A user avatar, cropped to a circle, with the "man" drawable while loading and on failure.
     */
    public static void showUserImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.man).error(R.drawable.man))
                .into(view);
    }

    /**
     * The whole picture, scaled to fit inside the view.
     */
    public static void showRealImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url).fitCenter().into(view);
    }

    /**
     * The picture cropped to fill the view and blurred, for backgrounds.
     */
    public static void showBlurImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url).transform(new CenterCrop(), new BlurTransformation()).into(view);
    }

    /**
     * The picture cropped to fill the view.
     */
    public static void showCoverImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url).centerCrop().into(view);
    }

    /**
     * The whole picture, scaled to fit inside the view, as in a photo viewer.
     */
    public static void showSlideImage(ImageView view, String url, Context context) {
        Glide.with(context).load(url).fitCenter().into(view);
    }

    /**
     * Shrinks the bitmap to an eighth of its size and box-blurs it across and down; the view
     * scales the small result back up, which blurs it further.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.valvavia.vidstatus.utils.AppUtils.BlurTransformation";
        private static final int SCALE = 8;
        private static final int RADIUS = 3;

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = Math.max(1, toTransform.getWidth() / SCALE);
            int h = Math.max(1, toTransform.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            pixels = boxBlur(boxBlur(pixels, w, h, true), w, h, false);
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }

        /**
         * Averages each pixel with its RADIUS neighbours on each side in one direction, per
         * channel; the window is cut off at the edges.
         */
        private static int[] boxBlur(int[] in, int w, int h, boolean across) {
            int[] out = new int[in.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -RADIUS; k <= RADIUS; k++) {
                        int xx = across ? x + k : x;
                        int yy = across ? y : y + k;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                            continue;
                        }
                        int c = in[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            return out;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Key.CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
