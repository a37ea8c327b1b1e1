package cn.briletia.gumpert.main.model.beans

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.main.ui.circle.action.data.ActionType
import java.io.Serializable

/**
 * @Des 活动列表item包装
 */
data class CircleActionWrapper(
        var type: ActionType = ActionType.EVENT,
        var action: CircleAction? = null,
        var banner: List<CommonService> = emptyList(),
        var obviTroAd: ObviTroAd? = null
) : Serializable
