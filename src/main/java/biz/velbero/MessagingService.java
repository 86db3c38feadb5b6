package biz.velbero;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages. A new device token is stored as "did" with update_did false, so that
 * Navigation sends it to the server on its next resume. Each message (title, message, category) is
 * shown as a notification and saved for the Notification tab.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        AppController.getInstance().prefsEditor.putString("did", token);
        AppController.getInstance().prefsEditor.putBoolean("update_did", false);
        AppController.getInstance().prefsEditor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        AppController.getInstance().showNotification(data.get("title"), data.get("message"));
        AppController.getInstance().saveNotification(data.get("title"), data.get("message"), data.get("category"));
    }
}
