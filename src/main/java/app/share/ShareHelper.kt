/*
 * Builds a Umeng ShareAction whose media depends on the content's share type: the bundled login
 * logo, one picture, or a web link card with title, summary and an optional thumbnail.
 */
package app.share

import android.app.Activity

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WebShareContent
import cn.briletia.gumpert.main.model.beans.WebShareContent.ShareType

import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareHelper {
    fun createShareAction(activity: Activity, shareContent: WebShareContent): ShareAction {
        return when (shareContent.getShareType()) {
            ShareType.EMPTY -> ShareAction(activity).withMedia(UMImage(activity, R.drawable.logo_login))
            // The picture falls back in order: picurl if it is not blank, then the first entry of
            // picurls, then the login logo.
            ShareType.PIC -> ShareAction(activity).withMedia(when {
                !shareContent.picurl.isBlank() -> UMImage(activity, shareContent.picurl)
                shareContent.picurls.isNotEmpty() -> UMImage(activity, shareContent.picurls[0])
                else -> UMImage(activity, R.drawable.logo_login)
            })
            ShareType.WEB -> {
                ShareAction(activity).withMedia(UMWeb(shareContent.link).apply {
                    setTitle(shareContent.title)
                    setDescription(shareContent.summary)
                    // The thumbnail is set only when imgurl is non-null and non-blank, so
                    // otherwise the web card carries no image.
                    if (!shareContent.imgurl.isNullOrBlank()) {
                        setThumb(UMImage(activity, shareContent.imgurl))
                    }
                })
            }
        }
    }
}
