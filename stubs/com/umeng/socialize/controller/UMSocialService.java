/*
 * Stand-in for the Umeng social share service. There are no platform apps or servers: a post is
 * recorded in UMSocialService.posts (platform and content) and reported to the listener as a
 * success.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSocialService {

    /** Status code of a post that went out. */
    public static final int ST_CODE_SUCCESSED = 200;

    /** Told how a post ended. */
    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, int statusCode);
    }

    /** One recorded post. */
    public static final class Post {
        public final SHARE_MEDIA platform;
        public final BaseShareContent content;

        Post(SHARE_MEDIA platform, BaseShareContent content) {
            this.platform = platform;
            this.content = content;
        }
    }

    /** Everything posted so far, oldest first. */
    public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

    private BaseShareContent shareMedia;

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    /** Posts the content set by setShareMedia to the platform. */
    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        posts.add(new Post(platform, shareMedia));
        if (listener != null) {
            listener.onComplete(platform, ST_CODE_SUCCESSED);
        }
    }
}
