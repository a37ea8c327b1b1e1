package cn.briletia.gumpert.main.model.beans

class WithdrawalRecord : BaseWalletRecord()
