package cn.briletia.gumpert.main.web

import android.net.Uri

import com.tencent.smtt.sdk.ValueCallback

/**
 * Hooks for page loading, progress, deep-link, file-chooser and title events.
 */
interface WebViewCallBack {
    fun onError()

    fun onFullScreenChanged(fullScreen: Boolean)

    fun onPageFinished()

    fun onPageStart()

    fun onProgressChanged(progress: Int)

    fun onDeepLink(uri: Uri, lastUrl: String)

    /**
     * The chosen files' Uris are passed back through uploadFile.
     */
    fun onFileChooser(uploadFile: ValueCallback<Array<Uri>>)

    fun onReceivedTitle(title: String)
}
