// Stand-in for Umeng share's com.umeng.socialize.ShareAction (not served): shares its media through
// Android's share sheet (ACTION_SEND with the text and link).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String subject;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        text = image.toUrl();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        subject = web.getTitle();
        text = web.getDescription() == null ? web.toUrl() : web.getDescription() + "\n" + web.toUrl();
        return this;
    }

    /**
     * Opens Android's plain-text share chooser, whereas Umeng's ShareAction sends the media
     * through the platform set on it.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(send, subject));
    }
}
