package com.valvavia.vidstatus.model;

import java.io.Serializable;

/**
 * One reply to a comment. Serializable, since a comment's replies are passed to the replies
 * screen as an ArrayList under "SUB". profile is the replier's picture URL; timing is in epoch
 * seconds.
 */
public class SubComment implements Serializable {
    String userId;
    String commentId;
    String nickName;
    String comment;
    String profile;
    String timing;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public SubComment(String userId, String commentId, String nickName, String comment, String profile, String timing) {
        this.userId = userId;
        this.commentId = commentId;
        this.nickName = nickName;
        this.comment = comment;
        this.profile = profile;
        this.timing = timing;
    }

    public String getNickName() {
        return nickName;
    }

    public String getComment() {
        return comment;
    }

    public String getProfile() {
        return profile;
    }

    public String getTiming() {
        return timing;
    }
}
