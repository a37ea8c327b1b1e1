/*
 * Extends the base error mapping with one side effect. After the superclass builds the
 * APIResult.Error, a status equal to ErrorCodes.TOKEN_INVALID calls
 * AccountRepository.restartLogin.
 */
package app.network;

import app.client.core.common.network.BaseErrorHandler;
import user.account.AccountRepository;
import app.config.url.ErrorCodes;

import cn.briletia.gumpert.common.model.APIResult;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class SessionErrorHandler extends BaseErrorHandler {

    @NotNull
    @Override
    public APIResult.Error handleError(@NotNull Exception exception, @NotNull String errorMessage) throws IOException {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        APIResult.Error error = super.handleError(exception, errorMessage);

        // The error is returned unchanged either way, so callers get the same result whether or
        // not a new login was started.
        if (error.getException().getStatus() == ErrorCodes.TOKEN_INVALID) {
            AccountRepository.INSTANCE.restartLogin();
        }
        return error;
    }
}
