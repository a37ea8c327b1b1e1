/*
 * Checks getShareType on three inputs. A link with an image URL gives WEB, and a link with picture
 * URLs gives PIC. Picture URLs alone, one of them blank, give EMPTY.
 */
package cn.briletia.gumpert.main.model.beans

import org.junit.Assert.assertEquals
import org.junit.Test

class WebShareContentTest {
    @Test
    fun shareTypeFollowsTheFilledFields() {
        assertEquals(WebShareContent.ShareType.WEB, WebShareContent(link = "http://a", imgurl = "http://i").getShareType())
        assertEquals(WebShareContent.ShareType.PIC, WebShareContent(link = "http://a", picurls = listOf("http://p")).getShareType())
        assertEquals(WebShareContent.ShareType.EMPTY, WebShareContent(picurls = listOf(" ", "http://p")).getShareType())
    }
}
