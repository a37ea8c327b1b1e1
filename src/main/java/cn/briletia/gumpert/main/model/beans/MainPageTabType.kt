/*
 * Maps integer tab type codes to main page tab kinds, with unknown codes treated as the home tab.
 */
package cn.briletia.gumpert.main.model.beans

enum class MainPageTabType(val value:Int) {
    HOME(1), //首页的Tab
    MINE(2), //我的的Tab
    PRIVILEGE(3), //权益的Tab
    WEB(4), //webview的Tab
    CIRCLE(5); //圈子

    companion object {
        /**
         * For example, fromValue(4) returns WEB, while fromValue(0) or fromValue(9) matches no
         * branch and returns HOME.
         */
        fun fromValue(value:Int):MainPageTabType {
            return when(value) {
                HOME.value -> HOME
                MINE.value -> MINE
                PRIVILEGE.value -> PRIVILEGE
                WEB.value -> WEB
                CIRCLE.value -> CIRCLE
                else -> HOME
            }
        }
    }
}
