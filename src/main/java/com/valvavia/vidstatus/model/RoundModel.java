package com.valvavia.vidstatus.model;

import java.io.Serializable;

/**
 * One slot of the WhatsApp status strip: image is the video file path and type "VID", or
 * type "WH" for the placeholder slot. Serializable, since the list goes to the status player
 * under "ROUND".
 */
public class RoundModel implements Serializable {
    String image;
    String type;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public RoundModel(String image, String type) {
        this.image = image;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
