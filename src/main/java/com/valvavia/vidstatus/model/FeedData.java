package com.valvavia.vidstatus.model;

/**
 * A clip row of a feed: a MixedData without a user list, so a list of them can be handed to the
 * player as it is.
 */
public class FeedData extends MixedData {

    /**
     * Takes the 27 clip values in MixedData's field order; the user list is null.
     */
    public FeedData(String id, String commentCount, String createTime, String description, String dislikeCount,
                    String downloadCount, String duration, String facebookShareCount, String fileShareUrl,
                    String fileUrl, String height, String likeCount, String pid, String playCount,
                    String publishState, String publishTime, String score, String thumbUrl, String title,
                    String traceId, String uid, String whatsappShareCount, String width, String profilePic,
                    String profileName, String userLike, String isfollow) {
        super(id, commentCount, createTime, description, dislikeCount, downloadCount, duration, facebookShareCount,
                fileShareUrl, fileUrl, height, likeCount, pid, playCount, publishState, publishTime, score, thumbUrl,
                title, traceId, uid, whatsappShareCount, width, profilePic, profileName, userLike, isfollow, null);
    }
}
