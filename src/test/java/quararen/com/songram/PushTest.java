/*
 * Feeds push messages to the app's messaging service the way the service receives them, then
 * checks the notices it posts. Repeated messages of one type update a single notice whose text
 * counts them, and the count is kept in preferences. Tapping a notice opens the main screen on the
 * matching page, which then loads its list and resets the count. Type 1 feeds notifications and
 * type 2 feeds followers; another type posts nothing. A last test checks that the notification
 * sound plays the app's raw sound file.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import data.PrefManager;

import fragments.NotificationsFragment;
import fragments.RequestFragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import helpers.FirebaseService;
import helpers.NotificationUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends AppCase {

    /** Hands the service a message as FCM delivers it. */
    private static void receive(String type) {
        // type_notification and message become the data payload, while from is kept apart as the
        // sender.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "songram").putExtra("type_notification", type).putExtra("message", "hola");
        // Calling create and then startCommand, with flags 0 and start id 1, runs one delivery as
        // the system would.
        Robolectric.buildService(FirebaseService.class, message).create().startCommand(0, 1);
    }

    private static NotificationManager notices() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the notice's intent and starts the activity it opens. */
    private static MainActivity tapNotice(int id) throws Exception {
        // Sending the notice's PendingIntent records the activity it starts. That activity is then
        // built with the recorded intent so that the page choice it carries takes effect.
        shadowOf(notices()).getNotification(id).contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void notificationNoticeCountsAndOpensTheNotificationsPage() throws Exception {
        signIn(1);
        receive("1");
        receive("1");
        Notification notice = shadowOf(notices()).getNotification(NotificationUtils.NOTIFICATION_ID);
        // Two type 1 messages give a single notice, replaced in place under the same id, that
        // reports 2.
        assertEquals("Tienes 2 notificaciones nuevas", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("SONGRAM_NOTIF", notice.getChannelId());
        assertEquals(2, new PrefManager(RuntimeEnvironment.getApplication()).getTotalNotifications());

        MainActivity activity = tapNotice(NotificationUtils.NOTIFICATION_ID);
        assertEquals(MainActivity.PAGE_NOTIFICATIONS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        NotificationsFragment page = page(activity, MainActivity.PAGE_NOTIFICATIONS);
        waitUntil(() -> page.items.size() == 3);
        // Opening the page zeroes the stored count; the -1 default makes a missing key fail.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("songramconfig", Context.MODE_PRIVATE)
                .getInt("total_notifications", -1));
    }

    @Test
    public void followerNoticeOpensTheFollowersPage() throws Exception {
        signIn(1);
        receive("2");
        // The type 1 message in between leaves the followers count at 1, so the two counts are
        // kept apart.
        receive("1");
        assertEquals("Tienes 1 seguidores nuevos", shadowOf(notices()).getNotification(NotificationUtils.NOTIFICATION_FOLLOWERS_ID)
                .extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, new PrefManager(RuntimeEnvironment.getApplication()).getTotalNotificationFollowers());
        MainActivity activity = tapNotice(NotificationUtils.NOTIFICATION_FOLLOWERS_ID);
        assertEquals(MainActivity.PAGE_FOLLOWERS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        RequestFragment page = page(activity, MainActivity.PAGE_FOLLOWERS);
        waitUntil(() -> page.items.size() == 2);
    }

    @Test
    public void otherTypesPostNothing() {
        receive("7");
        assertEquals(0, shadowOf(notices()).size());
    }

    @Test
    public void notificationSoundPlaysTheRawSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://quararen.com.songram/raw/notification");
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source gets a 200 ms duration and no preparation delay, so the shadow player
        // can prepare and start. The create listener collects each player that is made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ring and notification streams get volume 5 before the sound is asked for.
        for (int stream : new int[]{AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION}) audio.setStreamVolume(stream, 5, 0);

        new NotificationUtils(context).playNotificationSound();
        assertEquals(true, players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(context, sound), shadowOf(players.get(0)).getDataSource());
        try (InputStream in = context.getContentResolver().openInputStream(sound)) {
            // read returns -1 on an empty stream, so this shows that the raw resource has content.
            assertEquals(true, in.read() >= 0);
        }
    }
}
