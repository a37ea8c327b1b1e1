package cn.briletia.gumpert.main.web

import android.net.Uri

import com.tencent.smtt.sdk.ValueCallback

/**
 * Hooks for page loading, progress, download, file-chooser and URL-load events.
 */
interface WebViewCallBack {
    fun onError()

    fun onLoadingChanged(loading: Boolean)

    fun onPageFinished()

    fun onPageStart()

    fun onProgressChanged(progress: Int)

    fun onDownloadStart(uri: Uri, mimetype: String)

    /**
     * The chosen files' Uris are passed back through uploadFile.
     */
    fun onFileChooser(uploadFile: ValueCallback<Array<Uri>>)

    fun onUrlLoad(url: String)
}
