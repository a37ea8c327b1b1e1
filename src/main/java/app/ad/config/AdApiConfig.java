/*
 * Holds fixed values for an ad-server API: two base addresses, an SDK version name, a protocol
 * version, and the parameter names under which device, app, network, location and marker fields
 * are sent. Every member is a public static final field, so callers read the values straight from
 * the class. No value changes after the class loads.
 */
package app.ad.config;

import org.jetbrains.annotations.NotNull;

public final class AdApiConfig {
  /**
   * Production base address, with TEST_BASE_URL below as the alternative; nothing in this class
   * picks between them. Both end with a slash, so paths joined onto them need no leading slash.
   */
  @NotNull
  public static final String BASE_URL = "https://api.adserver.example/";

  @NotNull
  public static final String TEST_BASE_URL = "https://api-test.adserver.example/";

  /**
   * Both version values are kept as strings, so they are sent exactly as written rather than
   * parsed as numbers.
   */
  @NotNull
  public static final String SDK_VERSION_NAME = "1.3.4";

  @NotNull
  public static final String PROTOCOL_VERSION = "1.0.1";

  /**
   * Each *_KEY constant from here on is the name of one request field. Changing a string changes
   * the name the server receives, while renaming the Java constant does not.
   */
  @NotNull
  public static final String DEVICE_WIDTH_KEY = "device_width";

  @NotNull
  public static final String DEVICE_HEIGHT_KEY = "device_height";

  @NotNull
  public static final String DPI_KEY = "dpi";

  @NotNull
  public static final String REQ_ID_KEY = "req_id";

  @NotNull
  public static final String VERSION_KEY = "version";

  @NotNull
  public static final String SDK_VERSION_KEY = "sdk_version";

  @NotNull
  public static final String USER_AGENT_KEY = "user_agent";

  @NotNull
  public static final String ANDROID_ID_KEY = "android_id";

  @NotNull
  public static final String OAID_KEY = "oaid";

  @NotNull
  public static final String IP_KEY = "ip";

  @NotNull
  public static final String CITY_ID_KEY = "city_id";

  @NotNull
  public static final String APP_NAME_KEY = "app_name";

  @NotNull
  public static final String APP_PACKAGE_KEY = "app_package";

  @NotNull
  public static final String APP_VERSION_KEY = "app_version";

  @NotNull
  public static final String MAC_KEY = "mac";

  @NotNull
  public static final String MODEL_KEY = "model";

  @NotNull
  public static final String BRAND_KEY = "brand";

  @NotNull
  public static final String IMSI_KEY = "imsi";

  @NotNull
  public static final String IMEI_KEY = "imei";

  @NotNull
  public static final String OS_TYPE_KEY = "os_type";

  @NotNull
  public static final String OS_VERSION_KEY = "os_version";

  @NotNull
  public static final String NETWORK_KEY = "network";

  @NotNull
  public static final String CONNECTION_TYPE_KEY = "connection_type";

  @NotNull
  public static final String LONGITUDE_KEY = "longitude";

  @NotNull
  public static final String LATITUDE_KEY = "latitude";

  @NotNull
  public static final String APPSTORE_VERSION_KEY = "appstore_version";

  @NotNull
  public static final String DENSITY_KEY = "density";

  @NotNull
  public static final String STATISTICS_KEY = "statistics";

  @NotNull
  public static final String BOOT_MARK_KEY = "boot_mark";

  @NotNull
  public static final String UPDATE_MARK_KEY = "update_mark";

  /**
   * Holds no state of its own, since every value is static.
   */
  @NotNull
  public static final AdApiConfig INSTANCE = new AdApiConfig();
}
