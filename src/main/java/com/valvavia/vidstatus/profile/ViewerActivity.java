/*
 * Profile-viewer list: fills UserListActivity with task "viewers", building a ViewerModel per row
 * that adds view_date to the usual id, avatar, name, uid and isfollow.
 */
package com.valvavia.vidstatus.profile;

import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.model.ViewerModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Who viewed the signed-in user's profile, latest first, with the day of the view (task "viewers"). */
public class ViewerActivity extends UserListActivity<ViewerModel> {

    @Override
    protected String task() {
        return "viewers";
    }

    @Override
    protected String heading() {
        return "Profile Viewers";
    }

    @Override
    protected ViewerModel row(JSONObject j) throws JSONException {
        return new ViewerModel(j.getString("id"), AppConfig.USER_PIC_URL + j.getString("avatarUrl"),
                name(j), j.getString("uid"), j.getString("isfollow"), j.getString("view_date"));
    }

    @Override
    protected void bind(RowHolder holder, ViewerModel row) {
        // The non-null date keeps the date line visible, shown as "Viewed on " followed by the
        // server's view_date text.
        holder.fill(row.getAvatarUrl(), row.getNickName(), "Viewed on " + row.getView_date(), row.getId(), row.getIsfollow());
    }
}

