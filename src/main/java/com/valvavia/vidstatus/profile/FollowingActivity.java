package com.valvavia.vidstatus.profile;

/** Whom the signed-in user follows (task "followings"); rows as in FollowerActivity. */
public class FollowingActivity extends FollowerActivity {

    @Override
    protected String task() {
        return "followings";
    }

    @Override
    protected String heading() {
        return "Following";
    }
}
