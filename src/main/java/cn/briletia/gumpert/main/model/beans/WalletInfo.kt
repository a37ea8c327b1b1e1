package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

//钱包列表及明细
data class WalletInfo(
        var balance: Float = 0F,//	账户余额
        var rule_desc: String = "",//	玩法细则(富文本)
        var unconfirmed: Float = 0F,//	未确认的金额
        var total_rc_amount: Float = 0F,//	提现的总金额
        var rc_account: WithdrawalAccountInfo? = null,
        var unconfirmed_target: String = "" //	未确认入账弹窗内容
) : Serializable {

}
