/*
 * Adds a set of identification headers to each request that passes through this OkHttp
 * interceptor, then hands the request on down the chain. Each call rebuilds the request from
 * chain.request() and stacks the account token, device identifiers, app name and version, screen
 * metrics, network state, city, coordinates and push token. All of these are read fresh from the
 * application context and helper singletons at request time. Nothing is cached between requests,
 * so a new token or location shows up on the next call.
 */
package app.network;

import android.net.Uri;
import android.location.Location;
import android.os.Build;

import app.common.utils.DeviceUtil;
import app.client.core.common.util.DimenUtils;
import app.location.LocationHelper;
import user.account.AccountRepository;
import app.push.PushTokenHelper;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.model.WeicheCity;
import cn.briletia.gumpert.common.utils.NetUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import lib.device.id.oaid.OaidHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptor implements Interceptor {

    @NotNull
    public final String formatGmtDate() {
        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formatted = format.format(timeStamp);
        Intrinsics.checkNotNullExpressionValue(formatted, "format.format(timeStamp)");
        return formatted;
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // newBuilder keeps the caller's URL, method, body and headers. addHeader appends rather
        // than replaces, so a name that is already present gets a second value instead of being
        // overwritten.
        Request.Builder builder = chain.request().newBuilder();
        // OkHttp's addHeader throws on a null value, so each getter that feeds a header here must
        // return a string.
        builder.addHeader("Content-Type", "application/json").addHeader(HttpHeaders.ACCESS_TOKEN_HEADER, AccountRepository.INSTANCE.getUserToken()).addHeader(HttpHeaders.ANDROID_ID_HEADER, DeviceUtil.INSTANCE.getAndroidId(BaseApplication.Companion.getCONTEXT()));
        String oaid = OaidHelper.getOAID(BaseApplication.Companion.getCONTEXT());
        Intrinsics.checkNotNullExpressionValue(oaid, "getOAID(BaseApplication.CONTEXT)");
        builder.addHeader(HttpHeaders.OAID_HEADER, oaid);
        WeicheCity weicheCity = LocationHelper.INSTANCE.getCity();
        // With no known city the header falls back to "1". Otherwise the int id is sent as decimal
        // text, so id 21 gives "21".
        String cityId = weicheCity != null ? Integer.valueOf(weicheCity.getId()).toString() : null;
        if (cityId == null)
            cityId = "1";
        // Uri.encode percent-encodes non-ASCII characters such as Chinese letters. Without it
        // OkHttp would reject an app name outside printable ASCII as a header value.
        builder.addHeader(HttpHeaders.CITY_ID_HEADER, cityId).addHeader(HttpHeaders.APP_NAME_HEADER, Uri.encode(DeviceUtil.INSTANCE.getAppName(BaseApplication.Companion.getCONTEXT()))).addHeader(HttpHeaders.APP_VERSION_HEADER, DeviceUtil.INSTANCE.getAppVersion(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.APP_PACKAGE_HEADER, BaseApplication.Companion.getCONTEXT().getPackageName()).addHeader(HttpHeaders.MAC_HEADER, DeviceUtil.INSTANCE.getMac(BaseApplication.Companion.getCONTEXT()));
        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "MODEL");
        builder.addHeader(HttpHeaders.MODEL_HEADER, model);
        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        builder.addHeader(HttpHeaders.BRAND_HEADER, brand).addHeader(HttpHeaders.IMSI_HEADER, DeviceUtil.INSTANCE.getImsi(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.IMEI_HEADER, DeviceUtil.INSTANCE.getImei(BaseApplication.Companion.getCONTEXT()));
        builder.addHeader(HttpHeaders.OS_TYPE_HEADER, "android");
        String release = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(release, "RELEASE");
        // The numeric screen values become strings by joining them to an empty string, because
        // addHeader takes only String values.
        builder.addHeader(HttpHeaders.OS_VERSION_HEADER, release).addHeader(HttpHeaders.DEVICE_WIDTH_HEADER, "" + DimenUtils.INSTANCE.getDeviceWidth(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.DEVICE_HEIGHT_HEADER, "" + DimenUtils.INSTANCE.getDeviceHeight(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.DPI_HEADER, "" + DimenUtils.INSTANCE.getDpi(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.DENSITY_HEADER, "" + DimenUtils.INSTANCE.getDensity(BaseApplication.Companion.getCONTEXT())).addHeader(HttpHeaders.NETWORK_HEADER, NetUtil.INSTANCE.getNetworkName()).addHeader(HttpHeaders.CONNECTION_TYPE_HEADER, NetUtil.INSTANCE.getConnectionType().getValue());
        Location location = LocationHelper.INSTANCE.getLocation();
        // Latitude and longitude each come from their own getLocation call. When that call returns
        // null, the header is sent as an empty string instead of being left out.
        String coordinate = location != null ? Double.valueOf(location.getLatitude()).toString() : null;
        String longitude = "";
        String latitude = coordinate != null ? coordinate : "";
        builder.addHeader(HttpHeaders.LATITUDE_HEADER, latitude);
        location = LocationHelper.INSTANCE.getLocation();
        coordinate = location != null ? Double.valueOf(location.getLongitude()).toString() : null;
        if (coordinate != null)
            longitude = coordinate;

        // The rebuilt request goes on down the chain only after every header has been added, and
        // the response comes back unchanged.
        builder.addHeader(HttpHeaders.LONGITUDE_HEADER, longitude).addHeader(HttpHeaders.PUSH_TOKEN_HEADER, PushTokenHelper.INSTANCE.getPushToken(BaseApplication.Companion.getCONTEXT()));
        return chain.proceed(builder.build());
    }
}
