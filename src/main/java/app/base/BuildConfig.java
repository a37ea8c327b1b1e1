package app.base;

/**
 * App级别的配置参数
 */

public final class BuildConfig {
    /**
     * 是否为Debug环境
     */
    public static final boolean DEBUG = false;

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "cn.briletia.gumpert.yuanbao";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建flavor
     */
    public static final String FLAVOR = "yuanbao";

    /**
     * Release版本号
     */
    public static final int VERSION_CODE = 213;

    /**
     * Release版本名称
     */
    public static final String VERSION_NAME = "2.1.3";
}
