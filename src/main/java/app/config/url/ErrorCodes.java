package app.config.url;

import org.jetbrains.annotations.NotNull;

/**
 * 接口返回的错误码
 */
public final class ErrorCodes {

    /**
     * Status 1004 makes SessionErrorHandler restart login. The CODE_ constants are named only by
     * their values.
     */
    public static final int TOKEN_INVALID = 1004;
    public static final int CODE_1911 = 1911;
    public static final int CODE_1912 = 1912;
    public static final int CODE_1913 = 1913;
    public static final int CODE_1914 = 1914;
    public static final int CODE_1915 = 1915;
    public static final int CODE_1917 = 1917;
    public static final int CODE_1918 = 1918;
    @NotNull
    public static final ErrorCodes INSTANCE = new ErrorCodes();
    public static final int CODE_1923 = 1923;
}
