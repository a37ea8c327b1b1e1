package app.feature.share

/**
 * The URL a page link loads: surrounding blanks cut, the rest kept as given.
 */
object ShareUrlHelper {
    fun resolveUrl(url: String): String = url.trim()
}
