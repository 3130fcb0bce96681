package com.wellalix.imap_app.presentation.android.firebase;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wellalix.imap_app.data.preferences.SavedData;

import java.util.Map;

import notifications.NotificationType;
import push.PushNotification;

/**
 * Receives the pushes: it keeps the device token for the server and hands each push to the
 * screens through one LiveData. A push carries "type" (a NotificationType), "userId",
 * "userName" and "message".
 */
public class FirebaseService extends FirebaseMessagingService {
    private static final MutableLiveData<PushNotification> messageLiveData = new MutableLiveData<>();

    public static LiveData<PushNotification> getMessageLiveData() {
        return messageLiveData;
    }

    @Override
    public void onNewToken(@NonNull String token) {
        SavedData.setFCMToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationType type;
        try {
            type = NotificationType.valueOf(data.get("type"));
        } catch (RuntimeException e) {
            return;
        }
        messageLiveData.postValue(new PushNotification(type, data.get("userId"), data.get("userName"), data.get("message")));
    }
}
