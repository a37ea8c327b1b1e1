package app.commission.bridge

import android.app.Activity
import java.util.UUID

/**
 * The page's "CommissionJSBridge" object; the pages call none of its methods in this version.
 */
class CommissionJsBridge(val activity: Activity, val pageTag: UUID)
