/*
 * Holds one feed row as plain strings taken from the server's JSON, for list adapters to read and
 * for passing whole to other screens. Every value stays text, counts and sizes included, so
 * readers parse height, counts and publishTime themselves. Only six values can change after
 * construction: the like flag, the like, play, download and two share counts, which feed code
 * patches after a server answer.
 */
package com.valvavia.vidstatus.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a feed: a clip with its counts, its poster's name and picture URL, and whether the
 * asking user likes it (userLike "1") and follows the poster. A search's user row instead
 * carries empty strings and a non-null userModels list; clip rows have userModels null.
 * Serializable, since lists of them go to the player under "QuestionListExtra".
 */
public class MixedData implements Serializable {
    /**
     * Clip id, sent as vid in like and count requests and as VID to the comment screen.
     */
    String id;
    String commentCount;
    String createTime;
    String description;
    String dislikeCount;
    String downloadCount;
    String duration;
    String facebookShareCount;
    String fileShareUrl;
    String fileUrl;
    /**
     * Row height as text; StatusFollowFragment parses it into the row's layout height in pixels.
     */
    String height;
    /**
     * Like total as text; the like click parses it as an int, so it must be a plain number.
     */
    String likeCount;
    String pid;
    String playCount;
    String publishState;
    /**
     * Parsed as a long before it is formatted for display.
     */
    String publishTime;
    String score;
    String thumbUrl;
    String title;
    String traceId;
    String uid;
    String whatsappShareCount;
    String width;
    /**
     * Full picture URL: the feed puts USER_PIC_URL in front of the server's bare name.
     */
    String profilePic;
    String profileName;
    /**
     * Like flag as text: "1" (case ignored) shows as liked, any other value as not liked.
     */
    String userLike;
    String isfollow;
    /**
     * Serializing a row also writes this list, so every element it holds must be serializable for
     * the row to go into an Intent.
     */
    ArrayList<UserModel> userModels;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public MixedData(String id, String commentCount, String createTime, String description,
                     String dislikeCount, String downloadCount, String duration, String facebookShareCount,
                     String fileShareUrl, String fileUrl, String height, String likeCount, String pid,
                     String playCount, String publishState, String publishTime, String score, String thumbUrl,
                     String title, String traceId, String uid, String whatsappShareCount, String width,
                     String profilePic, String profileName, String userLike, String isfollow,
                     ArrayList<UserModel> userModels) {
        this.id = id;
        this.commentCount = commentCount;
        this.createTime = createTime;
        this.description = description;
        this.dislikeCount = dislikeCount;
        this.downloadCount = downloadCount;
        this.duration = duration;
        this.facebookShareCount = facebookShareCount;
        this.fileShareUrl = fileShareUrl;
        this.fileUrl = fileUrl;
        this.height = height;
        this.likeCount = likeCount;
        this.pid = pid;
        this.playCount = playCount;
        this.publishState = publishState;
        this.publishTime = publishTime;
        this.score = score;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.traceId = traceId;
        this.uid = uid;
        this.whatsappShareCount = whatsappShareCount;
        this.width = width;
        this.profilePic = profilePic;
        this.profileName = profileName;
        this.userLike = userLike;
        this.isfollow = isfollow;
        this.userModels = userModels;
    }

    public String getId() {
        return id;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getFacebookShareCount() {
        return facebookShareCount;
    }

    public void setFacebookShareCount(String facebookShareCount) {
        this.facebookShareCount = facebookShareCount;
    }

    public String getFileShareUrl() {
        return fileShareUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getHeight() {
        return height;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWhatsappShareCount() {
        return whatsappShareCount;
    }

    public void setWhatsappShareCount(String whatsappShareCount) {
        this.whatsappShareCount = whatsappShareCount;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getUserLike() {
        return userLike;
    }

    public void setUserLike(String userLike) {
        this.userLike = userLike;
    }

    /**
     * Returns the stored list itself, so changes through it change this row.
     */
    public ArrayList<UserModel> getUserModels() {
        return userModels;
    }
}
