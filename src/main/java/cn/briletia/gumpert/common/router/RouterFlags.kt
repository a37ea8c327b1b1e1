/*
 * Options passed to BaseRouter.openUrlWithFlags to choose how a link opens.
 */
package cn.briletia.gumpert.common.router

enum class RouterFlags {
    FLAG_SHOW_IN_APP,
    FLAG_THIRD_PARTY_PAGE
}
