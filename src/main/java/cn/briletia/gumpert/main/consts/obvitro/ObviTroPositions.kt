/*
 * Names six placement positions as plain enum constants with no extra data.
 */
package cn.briletia.gumpert.main.consts.obvitro

enum class ObviTroPositions {
    SPLASH,
    EVENT_DIALOG,
    MINE_BANNER,
    MINE_SERVICES,
    GOODS_RECOMMEND,
    NEWS
}
