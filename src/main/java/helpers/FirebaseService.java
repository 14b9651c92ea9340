package helpers;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.MainActivity;

/**
 * Recibe las notificaciones de parte de firebase cloud messaging
 */

public class FirebaseService extends FirebaseMessagingService {
    /**
     * Tag shared by every log line this service writes.
     */
    private static final String TAG = "Songram";


    // Invocado cuando se recibe un mensaje
    // Se llama si un el mensaje es recibido mientras la aplicasion se encuentra
    // abierta

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs for messages delivered while the app is in the foreground.
        super.onMessageReceived(remoteMessage);


        Log.e(TAG, remoteMessage.getFrom());


     // A notification payload is only logged; the tray notice below is built from the data
     // payload.
     if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "getBody(): " + remoteMessage.getNotification().getBody());
        }


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String type_notification = remoteMessage.getData().get("type_notification");
            String message = remoteMessage.getData().get("message");

            NotificationUtils notificationUtils = new NotificationUtils(ApplicationLoader.applicationContext);
            Intent resultIntent = new Intent(ApplicationLoader.applicationContext, MainActivity.class);

            // Any other type leaves the intent without an action, and NotificationUtils then posts
            // nothing.
            if(type_notification.equals("1"))
                resultIntent.setAction("songram.open.notifications");
            else if(type_notification.equals("2"))
                resultIntent.setAction("songram.open.followers");

            // The raw message travels to MainActivity as an extra, whatever the action is.
            resultIntent.putExtra("message",message);

            Log.e(TAG, " muestra la notificacion" + type_notification);
            notificationUtils.showNotificationMessage("Songram",type_notification,message,resultIntent);
        }
    }
}
