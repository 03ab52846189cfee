/*
 * Plain data holder for six strings (id, avatarUrl, nickName, uid, isfollow and view_date), all
 * set at once by the constructor and each readable and replaceable through its own getter and
 * setter. Nothing is parsed or checked, so the follow flag and the date keep whatever text they
 * were given. Implementing Serializable lets an instance be written whole, for example as an
 * Intent or Bundle extra.
 */
package com.valvavia.vidstatus.model;

import java.io.Serializable;

public class ViewerModel implements Serializable {
    String id;
    String avatarUrl;
    String nickName;
    String uid;
    String isfollow;
    String view_date;

    /**
     * Arguments fill the fields in the order given; null is stored as is.
     */
    public ViewerModel(String id, String avatarUrl, String nickName, String uid, String isfollow, String view_date) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.uid = uid;
        this.isfollow = isfollow;
        this.view_date = view_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getIsfollow() {
        return isfollow;
    }
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getView_date() {
        return view_date;
    }

    public void setView_date(String view_date) {
        this.view_date = view_date;
    }
}
