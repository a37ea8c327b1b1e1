package app.config.url;

import org.jetbrains.annotations.NotNull;

/**
 * 接口返回的错误码
 */
public final class ErrorCodes {

    /**
     * Status 1004 makes SessionErrorHandler restart login. The login screen answers 1911 to 1918,
     * and the clipboard search falls back to a keyword search on 1923.
     */
    public static final int TOKEN_INVALID = 1004;
    public static final int SMS_CODE_EXPIRED = 1911;
    public static final int SMS_SEND_FAILED = 1912;
    public static final int IMAGE_CAPTCHA_REQUIRED = 1913;
    public static final int IMAGE_CAPTCHA_WRONG = 1914;
    public static final int SMS_CODE_WRONG = 1915;
    public static final int PHONE_BINDING_REQUIRED = 1917;
    public static final int PHONE_BOUND_TO_OTHER_WECHAT = 1918;
    @NotNull
    public static final ErrorCodes INSTANCE = new ErrorCodes();
    public static final int GOODS_NOT_FOUND = 1923;
}
