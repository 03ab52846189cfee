package com.valvavia.vidstatus.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.Api;
import com.valvavia.vidstatus.utils.UserDetails;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/** Helpers of the profile tests: the stand-in's state read over HTTP, users, screens. */
final class Profiles {
    private Profiles() {
    }

    /** Posts a form to the stand-in (key, value, ...) and answers its JSON. */
    static JSONObject post(String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return Api.post(form.toString());
    }

    /** The stand-in's profile row of a user, looked at by nobody (no view is counted). */
    static JSONObject profile(String id) throws Exception {
        return post("task", "get_profile", "userid", id).getJSONArray("data").getJSONObject(0);
    }

    /** A fresh user made by login with a new mobile, named through save_profile; answers its id. */
    static String newUser(String name) throws Exception {
        String mobile = "8" + (System.nanoTime() % 1_000_000_000L);
        String id = post("task", "login", "mobile", mobile).getJSONArray("data").getJSONObject(0).getString("id");
        post("task", "save_profile", "userid", id, "nickName", name);
        return id;
    }

    static void signIn(Context context, String id) {
        UserDetails user = new UserDetails(context);
        user.setId(id);
        user.setIsActive("1");
    }

    /** Builds the activity the given one started last, with its intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The row view at position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
