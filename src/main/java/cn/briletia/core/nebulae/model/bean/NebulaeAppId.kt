/*
 * A serializable holder of per-network app id strings; its `toString` shows the GDT, CSJ and KS
 * ids but leaves out XLYB.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

class NebulaeAppId(
    var XLYB: String = "",
    var GDT: String = "",
    var CSJ: String = "",
    var KS: String = ""
) : Serializable {

    override fun toString(): String {
        return "GDT=$GDT" + "   CSJ=$CSJ" + "  KS=$KS" + " "
    }
}
