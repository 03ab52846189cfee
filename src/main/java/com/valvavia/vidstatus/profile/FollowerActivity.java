/*
 * Follower list: fills UserListActivity with task "followers" and turns each answer row into a
 * UserModel whose avatar path is prefixed with USER_PIC_URL and whose missing name becomes "No
 * Name" through name(j).
 */
package com.valvavia.vidstatus.profile;

import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Who follows the signed-in user (task "followers"). */
public class FollowerActivity extends UserListActivity<UserModel> {

    @Override
    protected String task() {
        return "followers";
    }

    @Override
    protected String heading() {
        return "Followers";
    }

    @Override
    protected UserModel row(JSONObject j) throws JSONException {
        return new UserModel(j.getString("id"), AppConfig.USER_PIC_URL + j.getString("avatarUrl"),
                name(j), j.getString("uid"), j.getString("isfollow"));
    }

    @Override
    protected void bind(RowHolder holder, UserModel row) {
        // Passing a null date hides the row's date line, since follower rows carry no date.
        holder.fill(row.getAvatarUrl(), row.getNickName(), null, row.getId(), row.getIsfollow());
    }
}
