/*
 * Holds the header-name constants that HeaderInterceptor reads when it decorates a request. The
 * class has no behavior, only String constants and one shared instance. Each constant is used by
 * exactly one addHeader call in HeaderInterceptor. For example, CITY_ID_HEADER carries a city id
 * or the fallback "1", and the two coordinate headers carry empty strings when no location is
 * known. Adding a header therefore takes a constant here and a matching addHeader call in the
 * interceptor. Removing a constant breaks that call at compile time.
 */
package app.network;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the request headers set by HeaderInterceptor, all sharing the X-Briletia- prefix.
 * Changing a value here changes the header name actually sent.
 */
public final class HttpHeaders {
    /**
     * 用户token
     */
    @NotNull
    public static final String ACCESS_TOKEN_HEADER = "X-Briletia-Access-Token";
    /**
     * 安卓id
     */
    @NotNull
    public static final String ANDROID_ID_HEADER = "X-Briletia-Android-Id";
    /**
     * OAID
     */
    @NotNull
    public static final String OAID_HEADER = "X-Briletia-Oaid";

    /**
     * 当前城市(ID)
     */
    @NotNull
    public static final String CITY_ID_HEADER = "X-Briletia-City-Id";
    /**
     * APPName
     */
    @NotNull
    public static final String APP_NAME_HEADER = "X-Briletia-App-Name";
    /**
     * APP包名
     */
    @NotNull
    public static final String APP_PACKAGE_HEADER = "X-Briletia-App-Package";
    /**
     * APPversion
     */
    @NotNull
    public static final String APP_VERSION_HEADER = "X-Briletia-App-Version";
    /**
     * MAC地址
     */
    @NotNull
    public static final String MAC_HEADER = "X-Briletia-Mac";
    /**
     * 手机型号
     */
    @NotNull
    public static final String MODEL_HEADER = "X-Briletia-Model";

    /**
     * 手机品牌
     */
    @NotNull
    public static final String BRAND_HEADER = "X-Briletia-Brand";
    /**
     * 运行商
     */
    @NotNull
    public static final String IMSI_HEADER = "X-Briletia-Imsi";
    /**
     * 设备号
     */
    @NotNull
    public static final String IMEI_HEADER = "X-Briletia-Imei";
    /**
     * os type
     */
    @NotNull
    public static final String OS_TYPE_HEADER = "X-Briletia-Os-Type";
    /**
     * os version
     */
    @NotNull
    public static final String OS_VERSION_HEADER = "X-Briletia-Os-Version";
    /**
     * 屏幕宽度
     */
    @NotNull
    public static final String DEVICE_WIDTH_HEADER = "X-Briletia-Device-Width";
    /**
     * 屏幕高度
     */
    @NotNull
    public static final String DEVICE_HEIGHT_HEADER = "X-Briletia-Device-Height";
    /**
     * dpi
     */
    @NotNull
    public static final String DPI_HEADER = "X-Briletia-Dpi";
    /**
     * density
     */
    @NotNull
    public static final String DENSITY_HEADER = "X-Briletia-Density";
    /**
     * net wrok
     */
    @NotNull
    public static final String NETWORK_HEADER = "X-Briletia-Network";
    /**
     * connection type
     */
    @NotNull
    public static final String CONNECTION_TYPE_HEADER = "X-Briletia-Connection-Type";
    /**
     * 经度
     */
    @NotNull
    public static final String LONGITUDE_HEADER = "X-Briletia-Longitude";

    /**
     * 纬度
     */
    @NotNull
    public static final String LATITUDE_HEADER = "X-Briletia-Latitude";
    /**
     * 推送Token
     */
    @NotNull
    public static final String PUSH_TOKEN_HEADER = "X-Briletia-Push-Token";

    /**
     * INSTANCE is created eagerly and holds no state. The constants are static, so they read the
     * same through the class name or through INSTANCE.
     */
    @NotNull
    public static final HttpHeaders INSTANCE = new HttpHeaders();
}
