/*
 * Runs once when the process starts. It publishes itself and its application context through
 * static fields and initialises the Universal Image Loader with defaults. On Android 8 and later
 * it also registers the notification channel, whose sound comes from the app's raw resources.
 * Activities read applicationContext and send every request through addToRequestQueue, which
 * creates the Volley queue on first use.
 */
package quararen.com.songram;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds its context, the one Volley queue and the image loader, and the
 * notification channel that NotificationUtils posts to.
 */
public class ApplicationLoader extends Application {
    /**
     * Set in onCreate, which runs before any activity is created; anything reading it earlier gets
     * null.
     */
    public static volatile Context applicationContext;
    private static ApplicationLoader mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must name the id SONGRAM_NOTIF to use this channel. Once the channel
            // exists, the system keeps its sound and importance, so edits here don't reach a
            // channel created earlier.
            NotificationChannel channel = new NotificationChannel("SONGRAM_NOTIF",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/notification"),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static synchronized ApplicationLoader getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created lazily and without locking, so it relies on the first call coming from one
        // thread, as the activities' main-thread calls do.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(applicationContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
