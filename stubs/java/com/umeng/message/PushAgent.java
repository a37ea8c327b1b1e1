// Stand-in for Umeng push's com.umeng.message.PushAgent (the served 6.0.1 lacks the register API the
// app uses): no push server here; it registers with a device token it makes and hands a delivered
// message to the app's handler.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    public interface MessageHandler {
        void onMessage(String message);
    }

    private static PushAgent instance;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private MessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    // Names the package whose resources a notification uses; this stand-in posts no notification.
    public void setResourcePackageName(String packageName) {
    }

    public void register(UPushRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** Delivers a message (an offline push's payload) to the app's handler, as the push channel would. */
    public void deliverMessage(String message) {
        if (messageHandler != null) messageHandler.onMessage(message);
    }
}
