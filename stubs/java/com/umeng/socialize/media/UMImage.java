// Stand-in for Umeng share's com.umeng.socialize.media.UMImage (not served): an image to share, a
// bundled drawable or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.content.ContentResolver;

public class UMImage {
    final String uri;

    public UMImage(Context context, int resId) {
        uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }

    public UMImage(Context context, String url) {
        uri = url;
    }

    public String toUrl() {
        return uri;
    }
}
