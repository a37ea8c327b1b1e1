/*
 * Carries content to share and classifies it as a web link, pictures or nothing, based on which
 * fields are filled.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WebShareContent(var picurl: String = "",
                           var picurls: List<String> = emptyList(), //原图地址
                           var imgurl: String = "", //缩略图
                           var link: String = "",
                           var summary: String = "",
                           var title: String = "") : Serializable {

    enum class ShareType {
        WEB, PIC, EMPTY
    }

    // 返回shareType类型
    fun getShareType(): ShareType {
        // WEB needs both link and thumbnail; otherwise a picurl or a non-blank first picurls entry
        // gives PIC.
        return if (link.isNotBlank() && imgurl.isNotBlank()) ShareType.WEB
        else if (picurl.isNotBlank() || !picurls.isNullOrEmpty() && picurls[0].isNotBlank()) ShareType.PIC
        else ShareType.EMPTY
    }
}
