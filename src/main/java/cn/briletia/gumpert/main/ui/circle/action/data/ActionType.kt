package cn.briletia.gumpert.main.ui.circle.action.data

/**
 * Each constant carries a fixed code from 1 to 4, separate from its ordinal, which starts at 0.
 */
enum class ActionType(val value: Int) {
    TRADE(1), // 特价
    EVENT(2), // 活动
    BANNER(3), // banner
    AD(4) // 广告
}
