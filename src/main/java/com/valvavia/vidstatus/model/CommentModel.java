/*
 * Holds one comment on a clip and its replies as plain values, each set only by the constructor
 * and read back through a getter; the class has no setters.
 */
package com.valvavia.vidstatus.model;

import java.util.ArrayList;

/**
 * One comment on a clip with its replies. profile is the commenter's picture URL; timing is in
 * epoch seconds.
 */
public class CommentModel {
    String userId;
    String commentId;
    String nickName;
    String comment;
    String profile;
    String timing;
    /**
     * The list is kept as the reference passed in and the getter hands back that same object, so a
     * caller's later changes to it show up here.
     */
    ArrayList<SubComment> subComments;

    public CommentModel(String userId, String commentId, String nickName, String comment, String profile, String timing, ArrayList<SubComment> subComments) {
        this.userId = userId;
        this.commentId = commentId;
        this.nickName = nickName;
        this.comment = comment;
        this.profile = profile;
        this.timing = timing;
        this.subComments = subComments;
    }

    public String getUserId() {
        return userId;
    }

    public String getCommentId() {
        return commentId;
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

    public ArrayList<SubComment> getSubComments() {
        return subComments;
    }
}
