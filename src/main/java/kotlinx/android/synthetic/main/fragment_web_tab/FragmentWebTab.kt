/*
 * Fragment accessors for the web tab: a WebView from com.tencent.smtt.sdk rather than
 * android.webkit, an error container and a progress bar. Each is looked up through requireView().
 */
package kotlinx.android.synthetic.main.fragment_web_tab

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import cn.briletia.gumpert.main.R
import com.tencent.smtt.sdk.WebView

val Fragment.webview: WebView get() = requireView().findViewById(R.id.webview)
val Fragment.error_container: View get() = requireView().findViewById(R.id.error_container)
val Fragment.progressBar: ContentLoadingProgressBar get() = requireView().findViewById(R.id.progressBar)
