/*
 * Drives the app's start flow under Robolectric, step by step. Each screen is opened from the
 * intent the previous screen started, and Api.await runs the main looper until the expected
 * network result arrives. The order of steps is fixed: splash, then login, then home.
 */
package com.valvavia.vidstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvavia.vidstatus.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (see README): starts the API stand-in, opens
 * the launcher, logs in with -Dmobile (default 9000000001) and prints the home screen's texts.
 * Not a test: surefire runs it only when asked by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Api.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = open(splash);
        System.out.println("== " + login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.mobile)).setText(System.getProperty("mobile", "9000000001"));
        login.findViewById(R.id.login).performClick();
        // peek leaves the intent queued, so open() can still take it afterwards.
        Api.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = open(login);
        // Waits until the feed's RecyclerView has laid out at least one row, which happens only
        // after the feed request has answered.
        Api.await(() -> ((RecyclerView) home.findViewById(R.id.recycler)).getChildCount() > 0);
        System.out.println("== " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    private static Activity open(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started intent is
        // opened once.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the activity with the very intent that was started, so its extras reach
            // onCreate, and setup() carries it through create, start and resume.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the texts come out in the order the views sit in the
            // layout tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
