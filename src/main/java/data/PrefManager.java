/*
 * Keeps the signed-in user's session values (token, email, user id, profile picture, gcm string,
 * activation flag), a "|"-joined notification text and two unread counters in one private
 * SharedPreferences file. Every setter stages its value on one shared Editor and commits it
 * synchronously, so the value is on disk before the call returns. Getters fall back to "0", 0,
 * false or null when a key was never written. Separate instances open the same named file, so a
 * write through one is visible to the others.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    /**
     * Key names inside the preferences file; renaming one leaves values already stored under the
     * old name unreachable.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ID_USER = "id_user";
    private static final String KEY_PIC_PROFILE = "pic_profile";
    private static final String KEY_GCM = "gcm";
    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_TOTAL_NOTIFICATIONS = "total_notifications";
    private static final String KEY_TOTAL_NOTIFICATIONS_FOLLOWERS = "total_notifications_followers";


    /**
     * Created once in the constructor and reused by every method; puts staged on the shared editor
     * accumulate until the next commit.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences("songramconfig"
                , Context.MODE_PRIVATE);
        editor = pref.edit();

    }


    //SETS
    public void setKeyEmail(String key) {
        editor.putString(KEY_EMAIL, key);
        // commit() writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

    public void setKeyIdUser(int key) {
        editor.putInt(KEY_ID_USER, key);
        editor.commit();
    }

    public void setKeyGcm(String key) {
        editor.putString(KEY_GCM, key);
        editor.commit();
    }

    public void setKeyPicProfile(String key) {
        editor.putString(KEY_PIC_PROFILE, key);
        editor.commit();
    }

    public void setKeyToken(String key) {
        editor.putString(KEY_TOKEN, key);
        editor.commit();
    }

    //GETS
    public String getKeyToken() {
        // The "0" default means an unset token cannot be told apart from one stored as "0".
        return pref.getString(KEY_TOKEN, "0");
    }

    public String getKeyEmail() {
        return pref.getString(KEY_EMAIL, "0");
    }

    public int getKeyIdUser() {
        // The 0 default is also the value logoutSongram writes, so a logged-out user and a
        // never-logged-in user both read 0.
        return pref.getInt(KEY_ID_USER, 0);
    }


    public String getKeyGcm() {
        return pref.getString(KEY_GCM, "0");
    }

    public String getKeyPicProfile() {
        return pref.getString(KEY_PIC_PROFILE, "0");
    }

    public void setActivated(boolean activated) {
        editor.putBoolean(KEY_ACTIVATED, activated);
        editor.commit();
    }

    public boolean isActivated() {
        // Stays false until setActivated(true); the fragments check this before sending any
        // request.
        return pref.getBoolean(KEY_ACTIVATED, false);
    }

    /**
     * Resets activation, email, picture and id in a single commit; token and gcm keep their
     * values. Afterwards getKeyEmail returns "" rather than the "0" default.
     */
    public void logoutSongram(){
        editor.putBoolean(KEY_ACTIVATED, false);
        editor.putString(KEY_EMAIL, "");
        editor.putString(KEY_PIC_PROFILE, "");
        editor.putInt(KEY_ID_USER, 0);


        editor.commit();
    }

    //NOTIFICATIONS
    public void addNotification(String notification) {

        // get old notifications
        String oldNotifications = getNotifications();

        // The first notification is stored alone and later ones are appended after a "|", e.g. "a"
        // then "b" gives "a|b".
        if (oldNotifications != null) {
            oldNotifications += "|" + notification;
        } else {
            oldNotifications = notification;
        }

        editor.putString(KEY_NOTIFICATIONS, oldNotifications);
        editor.commit();
    }

    /**
     * Returns all the stored notifications
     * as one "|"-separated string, or null if there are none
     * */
    public String getNotifications() {
        return this.pref.getString(KEY_NOTIFICATIONS, null);
    }

    public int getTotalNotifications() {
        return this.pref.getInt(KEY_TOTAL_NOTIFICATIONS, 0);
    }

    public int getTotalNotificationFollowers(){
        return this.pref.getInt(KEY_TOTAL_NOTIFICATIONS_FOLLOWERS, 0);
    }

    public void updateTotalNotifications() {

        // Read, add one, write back; e.g. a stored 3 becomes 4, and an unset key becomes 1.
        int oldTotalNotifications = this.pref.getInt(KEY_TOTAL_NOTIFICATIONS, 0);
        editor.putInt(KEY_TOTAL_NOTIFICATIONS, oldTotalNotifications + 1);
        editor.commit();
    }

    public void updateTotalNotificationsFollowers(){
        int oldTotalNotifications = pref.getInt(KEY_TOTAL_NOTIFICATIONS_FOLLOWERS, 0);
        editor.putInt(KEY_TOTAL_NOTIFICATIONS_FOLLOWERS, oldTotalNotifications + 1);
        editor.commit();
    }

    public void deleteNotifications() {
        // Sets only the unread counter to 0; the text stored by addNotification is left as it is.
        editor.putInt(KEY_TOTAL_NOTIFICATIONS, 0);
        editor.commit();
    }

    public void deleteNotificationsFollowers(){
        editor.putInt(KEY_TOTAL_NOTIFICATIONS_FOLLOWERS, 0);
        editor.commit();
    }
}
