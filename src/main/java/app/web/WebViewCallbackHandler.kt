/*
 * Adapts the WebViewCallBack interface into settable Kotlin lambdas, so a screen subscribes only
 * to the web view events it needs. Each event method forwards its arguments to the matching
 * listener field. Every field starts as a no-op, so an event that arrives before its setter has
 * been called is dropped. Calling a setter again replaces the previous listener, and onPageStart
 * has no listener.
 */
package app.web

import android.net.Uri

import cn.briletia.gumpert.main.web.WebViewCallBack

import com.tencent.smtt.sdk.ValueCallback

class WebViewCallbackHandler : WebViewCallBack {
    private var progressListener: (progress: Int) -> Unit = {}
    fun setOnProgressListener(func: (progress: Int) -> Unit) {
        this.progressListener = func
    }

    private var deepLinkListener: (uri: Uri, lastUrl: String) -> Unit = { _, _ -> }
    fun setOnDeepLinkListener(func: (uri: Uri, lastUrl: String) -> Unit) {
        this.deepLinkListener = func
    }

    private var onPageFinishedListener: () -> Unit = {}
    fun setOnPageFinishedListener(func: () -> Unit) {
        this.onPageFinishedListener = func
    }

    private var onBackPressedListener: () -> Unit = {}
    fun setOnBackPressedListener(func: () -> Unit) {
        this.onBackPressedListener = func
    }

    private var onErrorListener: () -> Unit = {}
    fun setOnErrorListener(func: () -> Unit) {
        this.onErrorListener = func
    }

    private var titleListener: (title: String) -> Unit = {}
    fun setOnTitleListener(func: (title: String) -> Unit) {
        this.titleListener = func
    }

    /**
     * The listener receives the web view's ValueCallback and has to answer it with the selected
     * Uris.
     */
    private var fileChooserListener: (valueCallback: ValueCallback<Array<Uri>>) -> Unit = {}
    fun setOnFileChooserListener(func: (valueCallback: ValueCallback<Array<Uri>>) -> Unit) {
        this.fileChooserListener = func
    }

    private var fullscreenListener: (isFullscreen: Boolean) -> Unit = {}
    fun setOnFullscreenListener(func: (isFullscreen: Boolean) -> Unit) {
        this.fullscreenListener = func
    }


    override fun onPageFinished() {
        onPageFinishedListener.invoke()
    }

    override fun onError() {
        onErrorListener.invoke()
    }

    override fun onProgressChanged(progress: Int) {
        progressListener.invoke(progress)
    }

    /**
     * Page start is accepted here but is not passed on to any listener.
     */
    override fun onPageStart() {
    }

    override fun onReceivedTitle(title: String) {
        titleListener.invoke(title)

    }

    override fun onFileChooser(uploadFile: ValueCallback<Array<Uri>>) {
        fileChooserListener.invoke(uploadFile)
    }

    override fun onFullScreenChanged(fullScreen: Boolean) {
        fullscreenListener.invoke(fullScreen)
    }

    /**
     * Both the deep-link Uri and the last loaded URL are passed through unchanged.
     */
    override fun onDeepLink(uri: Uri, lastUrl: String) {
        deepLinkListener.invoke(uri, lastUrl)

    }
}
