package com.valvavia.vidstatus.model;

import java.io.Serializable;

/**
 * One profile photo. Serializable, since lists of them go to the photo viewer under "PHOTOS".
 * Empty grid slots use picid "PICID".
 */
public class BioPic implements Serializable {
    String picid;
    String uid;
    String avatarurl;
    String caption;
    String pos;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public BioPic(String picid, String uid, String avatarurl, String caption, String pos) {
        this.picid = picid;
        this.uid = uid;
        this.avatarurl = avatarurl;
        this.caption = caption;
        this.pos = pos;
    }

    public String getPicid() {
        return picid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getPos() {
        return pos;
    }

    public String getCaption() {
        return caption;
    }
}
