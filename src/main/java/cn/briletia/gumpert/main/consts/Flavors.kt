/*
 * Enumerates six flavors, each paired with its lowercase string value.
 */
package cn.briletia.gumpert.main.consts

enum class Flavors(val value: String) {
    BLACKLORD("blacklord"),
    POCKET("pocket"),
    DUODUO("duoduo"),
    YUANBAO("yuanbao"),
    JIOJIO("jiojio"),
    YOUWA("youwa"),
}
