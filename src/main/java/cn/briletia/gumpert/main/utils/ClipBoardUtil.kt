/*
 * Reads the primary clipboard text and sorts it into one of four token kinds. decryptClipboard
 * drives a fixed chain: readClipboardText yields plain or HTML text or an empty string, then
 * matchBriletia, matchTaobao and matchUrl each return null to hand off to the next. Text that none
 * of them match becomes a SEARCH result. clearClipboard overwrites the clip with empty plain text,
 * and the volatile enabled flag is not read anywhere in this object.
 */
package cn.briletia.gumpert.main.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import app.common.utils.AppLog
import java.util.regex.Pattern

object ClipBoardUtil {
    @Volatile
    var enabled = false

    /**
     * Each symbol is tried in array order as a pair of markers, and the first symbol that appears
     * in the text and yields a match decides the result.
     */
    @JvmField
    val currencySymbols = arrayOf("฿", "₩", "₢", "€", "₤", "₪")
    /**
     * X is replaced by a marker symbol. The lookbehind and lookahead keep the markers out of the
     * match, and the lazy .*? stops at the next marker, so "€abc€def€" gives "abc".
     */
    const val betweenMarkerPattern = "(?<=X).*?(?=X)"

    // 淘宝口令
    const val taobaoPattern = "[^\\w\\x20-\\x7E][A-Za-z0-9]{8,12}[^\\w\\x21-\\x7e]"

    const val urlPattern = "[a-zA-Z]+://[^\\s]*[a-zA-Z0-9]"

    fun clearClipboard(context: Context) {
        val clipBoardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is replaced with an empty plain-text clip with a null label, not removed.
        clipBoardManager.setPrimaryClip(ClipData.newPlainText(null, ""))
    }

    fun decryptClipboard(context: Context): TokenDecryptResult? {
        AppLog.d("ClipBoardUtil", "getDecryptText :")
        val originContent = readClipboardText(context)
        // Clipboards that are empty or not text stop here with null, so a SEARCH result is never
        // built from empty text.
        if (StringUtils.isEmpty(originContent)) {
            return null
        }
        AppLog.d("ClipBoardUtil", "getDecryptText :$originContent")
        // The elvis chain fixes priority, so text holding both the marker form and a URL yields
        // BRILETIA. The fallback puts the full text in both matchedContent and originContent.
        return matchBriletia(originContent)
            ?: matchTaobao(originContent)
            ?: matchUrl(originContent)
            ?: TokenDecryptResult(TokenType.SEARCH, originContent, originContent)
    }

    /**
     * Returns "" when there is no clip, no description, or a first MIME type other than plain text
     * or HTML. Only item 0 is read, and only its text form.
     */
    private fun readClipboardText(context: Context): String {
        val cmb = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (!cmb.hasPrimaryClip()) {
            return ""
        }

        val clipData = cmb.primaryClip
        val clipDescription = cmb.primaryClipDescription ?: return ""
        if (clipDescription.mimeTypeCount > 0 && (clipDescription.getMimeType(0) == ClipDescription.MIMETYPE_TEXT_PLAIN || clipDescription.getMimeType(0) == ClipDescription.MIMETYPE_TEXT_HTML)) {
            val item = clipData!!.getItemAt(0)
            if (item != null && item.text != null) {
                return item.text.toString()
            }
        }
        return ""
    }

    /**
     * The text must contain the app_name string resource before any marker search is done.
     */
    private fun matchBriletia(originContent: String): TokenDecryptResult? {

        // 检验是否是口令形式
        if (!originContent.contains(
                BaseApplication.CONTEXT.getString(cn.briletia.gumpert.main.R.string.app_name)
            )
        ) {
            return null
        }

        var result = ""
        for (symbol in currencySymbols) {
            if (!originContent.contains(symbol)) {
                continue
            }
            val pattern = Pattern.compile(betweenMarkerPattern.replace("X", symbol))
            val m = pattern.matcher(originContent)
            if (m.find()) {
                result = m.group(0)!!
                // Breaks on the first find even when the match is empty, so "€€" leaves result
                // empty, returns null, and tries no later symbols.
                break
            }
        }

        if (result.isNotEmpty()) {
            return TokenDecryptResult(TokenType.BRILETIA, result, originContent)
        }
        return null
    }

    private fun matchTaobao(originContent: String): TokenDecryptResult? {
        var result = ""
        val pattern = Pattern.compile(taobaoPattern)
        val m = pattern.matcher(originContent)
        if (m.find()) {
            // group(0) holds the whole match, including the two bounding characters.
            result = m.group(0)
        }
        if (result.isNotEmpty()) {
            return TokenDecryptResult(TokenType.TAOBAO, result, originContent)
        }
        return null
    }

    private fun matchUrl(originContent: String): TokenDecryptResult? {
        var result = ""
        val pattern = Pattern.compile(urlPattern)
        val m = pattern.matcher(originContent)
        if (m.find()) {
            result = m.group(0)
        }
        if (result.isNotEmpty()) {
            return TokenDecryptResult(TokenType.URL, result, originContent)
        }
        return null
    }

    enum class TokenType {
        BRILETIA,
        TAOBAO,
        URL,
        SEARCH
    }

    data class TokenDecryptResult(
        var type: TokenType = TokenType.BRILETIA,
        var matchedContent: String = "",
        var originContent: String = ""
    )
}
