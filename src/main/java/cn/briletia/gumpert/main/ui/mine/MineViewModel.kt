/*
 * Backs a profile-style screen by loading page config, one page of recommended goods, a banner ad
 * group and a single page ad, posting each into LiveData the screen observes. The config and goods
 * loads also drive the refresh and UI state held by BaseViewModel. It also runs WeChat binding:
 * startWeiXinLogin sends an auth request tagged with a random state, and the reply arrives later
 * as a bus event. A successful reply whose state matches is exchanged with the server through
 * bindWeiXin, and the user info it returns is saved.
 */
package cn.briletia.gumpert.main.ui.mine

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.umeng.WeiXinLoginEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.shared.core.ad.data.repository.ObviTroAdRepository
import app.common.utils.AppLog
import cn.briletia.gumpert.common.utils.ext.showToast
import user.account.AccountRepository
import app.obvitro.ObviTroConfig
import core.app.modules.main.data.remote.MineRemoteDataSource
import core.app.modules.main.data.remote.UserRemoteDataSource
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {

    private val minePageConfigData = MutableLiveData<MinePageConfig>()
    val minePageConfigLive: LiveData<MinePageConfig> = minePageConfigData

    /**
     * Starts with an empty list so observers get a value before any page loads; each loaded page
     * replaces the list rather than appending to it.
     */
    private val recommendGoodsData = MutableLiveData<ArrayList<RecommendGood>>(arrayListOf())
    val recommendGoodsLive: LiveData<ArrayList<RecommendGood>> = recommendGoodsData

    private val bannerGroupData = MutableLiveData<ObviTroAdGroup>()
    val bannerGroupLive: LiveData<ObviTroAdGroup> = bannerGroupData

    private val pageAdData = MutableLiveData<ObviTroAd>()
    val pageAdLive = pageAdData


    /**
     * wx login
     */
    var wxLoginState = ""
    /**
     * Held weakly so the view model does not keep a destroyed screen alive; it is only compared by
     * identity with the next caller's owner.
     */
    private var wxLoginOwner: WeakReference<LifecycleOwner>? = null

    fun loadGoodsPageAd() {
        AppLog.d("loadRecommendGoods", "loadGoodsPageAd")
        viewModelScope.launch {
            val result = ObviTroAdRepository.fetchAd(ObviTroConfig.getPositionName(ObviTroPositions.GOODS_RECOMMEND))
            if (result is APIResult.Success) {
                // Only the first ad is used; an empty list or a failed fetch leaves any earlier ad
                // in place.
                val ad = result.data.getOrNull(0)
                if (ad != null) {
                    pageAdData.postValue(ad)
                }
            }
        }
    }

    fun loadMineBannerData() {
        viewModelScope.launch {
            val result = ObviTroAdRepository.fetchAd(ObviTroConfig.getPositionName(ObviTroPositions.MINE_BANNER))
            if (result is APIResult.Success) {
                // Results other than Success post nothing, so the banner keeps its last group.
                bannerGroupData.postValue(result.data)
            }
        }
    }

    fun refreshMinePageConfig() {
        // Refreshing is posted before the request starts, so the refresh indicator is already
        // showing while it runs.
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            val result = MineRemoteDataSource.fetchMinePageConfig()
            if (result is APIResult.Success) {
                minePageConfigData.postValue(result.data)
                _uiState.postValue(UiState.IS_SUCCESS)
                _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
            } else if (result is APIResult.Error) {
                _uiState.postValue(UiState.IS_ERROR)
                // A failed load still ends the refresh as REFRESH_SUCCESS; the failure is shown
                // through IS_ERROR and a toast, which falls back to a fixed message when the error
                // text is empty.
                _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                BaseApplication.CONTEXT.showToast(result.exception.msg.ifEmpty { "请求失败" })
            }
        }
    }

    fun loadRecommendGoods(page: Int) {
        AppLog.d("loadRecommendGoods", "$page")
        viewModelScope.launch {
            val result = MineRemoteDataSource.fetchRecommendGoods(page)
            if (result is APIResult.Success) {
                recommendGoodsData.postValue(result.data.goods)
                // For an empty page, success(page) and then NO_MORE_DATA are posted back to back;
                // because postValue merges values that are not yet delivered, observers may only
                // see NO_MORE_DATA.
                _refreshState.postValue(RefreshState.success(page))
                if (result.data.goods.isEmpty()) {
                    _refreshState.postValue(RefreshState.NO_MORE_DATA)
                }
            } else {
                // Any result that is not Success counts as a failure for this page, not only
                // Error.
                _refreshState.postValue(RefreshState.failure(page))
            }
        }
    }


    fun startWeiXinLogin(context: Context, lifecycle: LifecycleOwner): Boolean {
        _uiState.postValue(UiState.IS_LOADING)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Each call stores a fresh random state, so a reply that carries an earlier request's
        // state is ignored later.
        wxLoginState = UUID.randomUUID().toString()
        req.state = wxLoginState
        val iwxapi =
            WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key))
        // One observer per lifecycle owner, removed when that owner is destroyed; a later request
        // from the same owner adds no second one, so a reply is handled once.
        if (wxLoginOwner?.get() !== lifecycle) {
            wxLoginOwner = WeakReference(lifecycle)
            LiveEventBus.get(WeiXinLoginEvent::class.java).observe(lifecycle) {
                onWeiXinAuthResult(
                    state = it.state,
                    code = it.code,
                    error = it.errcode
                )
            }
        }
        // Returns whether the request could be handed to WeChat; if not, loading ends here.
        return iwxapi.sendReq(req).also { if (!it) _uiState.postValue(UiState.IS_ERROR) }
    }

    private fun onWeiXinAuthResult(state: String, code: String, error: Int) {
        // Zero is the WeChat SDK's success code. A successful reply with a different state does
        // nothing, so the UI stays in IS_LOADING.
        if (error == 0) {
            // Only accept the response to the request sent by this view model
            if (wxLoginState == state) {
                bindWeiXin(code)
            }
        } else {
            BaseApplication.CONTEXT.showToast("绑定微信失败")
            _uiState.postValue(UiState.IS_ERROR)
        }
    }

    private fun bindWeiXin(code: String) {
        viewModelScope.launch {
            val result = UserRemoteDataSource.bindWeiXin(code)
            if (result is APIResult.Success) {
                // User info is saved only when the response carries it; the success toast and
                // state are posted either way.
                result.data.user_info?.let {
                    AccountRepository.saveUserInfo(it)
                }
                BaseApplication.CONTEXT.showToast("绑定微信成功")
                _uiState.postValue(UiState.IS_SUCCESS)
            } else if (result is APIResult.Error) {
                // Result types other than Success and Error neither show a toast nor change the UI
                // state.
                BaseApplication.CONTEXT.showToast(result.exception.msg.ifEmpty { "请求失败" })
                _uiState.postValue(UiState.IS_ERROR)
            }
        }
    }
}
