package com.valvavia.vidstatus.model;

import java.io.Serializable;

/**
 * One user from a search answer. Kept in a MixedData user row, so it is Serializable.
 */
public class UserModel implements Serializable {
    String id;
    String avatarUrl;
    String nickName;
    String uid;
    String isfollow;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public UserModel(String id, String avatarUrl, String nickName, String uid, String isfollow) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.uid = uid;
        this.isfollow = isfollow;
    }

    public String getId() {
        return id;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }
}
