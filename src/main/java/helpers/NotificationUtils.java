/*
 * Posts the app's push notices and a few related helpers. showNotificationMessage wraps the given
 * intent in a PendingIntent and hands it, with the packaged raw notification sound, to
 * showSmallNotification. showSmallNotification bumps a stored per-type counter in PrefManager,
 * builds the text from that total and posts under a fixed id per type, so a new notice replaces
 * the last one of its type. Only types "1" and "2" post anything. playNotificationSound plays the
 * same bundled sound, and getTimeMilliSec turns a formatted timestamp into epoch milliseconds.
 */
package helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import data.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.R;

public class NotificationUtils {

    /**
     * Posting again with the same id replaces the notice already shown, so each of the two types
     * has at most one notice on screen.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_FOLLOWERS_ID = 200;
    private Context mContext;
    private PrefManager prefManager;


    /**
     * The counter store is always built from the application-wide context, not from the context
     * passed in, which is used only for resources, the pending intent and the system service.
     */
    public NotificationUtils(Context context) {
        this.mContext = context;
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
    }


    /**
     * Show notification with text only
     * */
    public void showNotificationMessage(String title, String type, String message, Intent intent) {

        // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task receive the intent,
        // with activities above it closed, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent of the same
        // action, that is of the notice of the same type, which the new notice replaces.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mContext,
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        // The sound uri names the raw resource called notification in this package, the same one
        // playNotificationSound plays.
        showSmallNotification(new NotificationCompat.Builder(mContext, "SONGRAM_NOTIF"), R.mipmap.ic_launcher, title,
                type,
                message,
                resultPendingIntent,Uri
                        .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://" + mContext.getPackageName() + "/raw/notification"));
    }


    /**
     * Show push notification bar mensaje texto
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title,String type, String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();


        // Each notice counts one more in its stored total, and the text shows that total rather
        // than the pushed message, for example "you have 3 new followers".
        String text="";
        if(type.equals("1")){
            // The counter is incremented before it is read, so the total includes this notice: a
            // stored 2 becomes 3 and the text shows 3.
            prefManager.updateTotalNotifications();
            int total = prefManager.getTotalNotifications();
            text = mContext.getResources().getString(R.string.you_have) + " " + total + " " + mContext.getResources().getString(R.string.news_notifications);
        }else if(type.equals("2")){
            prefManager.updateTotalNotificationsFollowers();
            int total = prefManager.getTotalNotificationFollowers();
            text = mContext.getResources().getString(R.string.you_have) + " " + total + " " + mContext.getResources().getString(R.string.news_followers);
        }



        Notification notification;
        // Both branches build the same notice and differ only in small icon and id. The second
        // setSmallIcon call overrides the icon argument, which is used only for the large icon.
        // setWhen(0) gives a fixed timestamp.
        if(type.equals("1")) {
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle("Songram")
                    .setContentIntent(resultPendingIntent)
                    .setSound(alarmSound)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                    .setContentText(text)
                    .build();

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }else if(type.equals("2")){
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle("Songram")
                    .setContentIntent(resultPendingIntent)
                    .setSound(alarmSound)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.notify_follower)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                    .setContentText(text)
                    .build();

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_FOLLOWERS_ID, notification);
        }
    }


    // Reproduce el sonido de notificacion de la aplicacion
    public void playNotificationSound() {
        // Any exception while resolving or playing the sound is printed and swallowed, so callers
        // never see a failure.
        try {
            Uri alarmSound = Uri
                    .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://"
                            + ApplicationLoader.applicationContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(ApplicationLoader.applicationContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtener tiempo en milisegundos
     */
    public static long getTimeMilliSec(String date) {
        // The text is parsed in the device's default time zone, so the same string gives different
        // milliseconds on devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not start with the expected pattern gives 0 instead of an exception.
        return 0;
    }
}
