/*
 * Looks up the splash ad position name, fetches that ad group from ObviTroAdRepository and emits
 * it into the calling LiveData scope.
 */
package cn.briletia.gumpert.main.ui.splash

import androidx.lifecycle.LiveDataScope

import app.obvitro.ObviTroConfig

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions

import app.shared.core.ad.data.repository.ObviTroAdRepository

suspend fun LiveDataScope<ObviTroAdGroup>.fetchSplashAd() {
    val positionName = ObviTroConfig.getPositionName(ObviTroPositions.SPLASH)
    val result = ObviTroAdRepository.fetchAd(positionName)
    // Any result other than APIResult.Success emits nothing, so observers receive no value.
    if (result is APIResult.Success) {
        emit(result.data)
    }
}
