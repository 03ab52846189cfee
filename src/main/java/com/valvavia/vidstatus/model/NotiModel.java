package com.valvavia.vidstatus.model;

/**
 * One stored notification. post is its kind ("2" follow, "3" clip, "4" clip comments) and
 * extra the user or clip id it points at.
 */
public class NotiModel {
    String title;
    String msg;
    String image;
    String timestamp;
    String extra;
    String post;

    /**
     * Takes values in field order, the order DataBaseHandler stores and reads them.
     */
    public NotiModel(String title, String msg, String image, String timestamp, String extra, String post) {
        this.title = title;
        this.msg = msg;
        this.image = image;
        this.timestamp = timestamp;
        this.extra = extra;
        this.post = post;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public String getPost() {
        return post;
    }
}
