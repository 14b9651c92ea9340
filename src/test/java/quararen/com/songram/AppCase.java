/*
 * Base class for the app tests: SongramServer is started before each test, and static helpers
 * drive the app. They sign a user in by writing what a sign-in stores into PrefManager, call the
 * server API directly, start MainActivity, switch pager pages and run the main looper until
 * asynchronous answers arrive. Other helpers tap list rows with real touch events, read the
 * address Glide was given for an image view, and gather the texts under a view for assertions.
 */
package quararen.com.songram;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import data.PrefManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.SongramServer;

/** Starts the stand-in server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * FeedTest and FollowTest stop and restart the server within a test to cut the connection.
     */
    @Before
    public void startServer() throws Exception {
        SongramServer.start();
    }

    /** Stores what a sign-in of that user leaves in PrefManager. */
    protected static void signIn(int idUser) throws Exception {
        // Index 0 is empty so that a user id indexes the array directly; ids 1 to 4 are known and
        // any other throws ArrayIndexOutOfBoundsException. The e-mail and password are both built
        // from the lowercase name.
        String name = new String[]{"", "ana", "bruno", "carla", "diego"}[idUser];
        JSONObject user = api("login", "email=" + name + "@songram.test&password=" + name + "123");
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.setKeyToken(user.getString("token"));
        pref.setKeyIdUser(user.getInt("id_user"));
        pref.setKeyEmail(user.getString("email"));
        pref.setKeyPicProfile(user.getString("pic_profile"));
        pref.setActivated(true);
    }

    /** A call to the server as the app makes it, outside the app. */
    protected static JSONObject api(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/songram/v1/" + call).openConnection();
        // Turning on output makes HttpURLConnection send a POST; the form is written as given,
        // with no URL encoding, so values must not contain "&" or "=".
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body must be a single JSON object; an HTTP error status makes getInputStream throw,
        // which fails the test.
        return new JSONObject(IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8));
    }

    protected static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static <T extends Fragment> T page(MainActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        // Idling lets the pager commit its fragment transaction, since findFragmentByTag can
        // return null before that; the tag follows FragmentPagerAdapter's form,
        // "android:switcher:" plus the pager id, ":" and the page number.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    protected static void idle() {
        // Moves the main looper's clock forward 20 ms and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper, where Volley answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 15 s deadline is wall-clock time; the 10 ms sleep gives network threads real time to
        // answer between looper runs, and the last idle runs the work posted with the answer that
        // made the condition true.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /** A tap on a row of a list, as a finger gives it. */
    protected static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so callers scroll to the
        // row first.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row coordinates are relative to the list, as are touch events dispatched to it; a row at
        // left 0 that is 360 px wide is tapped at x = 180.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The address Glide was last asked to show in an image view (of the full picture, where a thumbnail comes first). */
    protected static Object picture(View imageView) {
        // If the request in the tag has a "full" field, its model is read from that full request;
        // if not, field() returns the request itself and its own "model" is read.
        return field(field(imageView.getTag(), "full"), "model");
    }

    private static Object field(Object request, String name) {
        try {
            java.lang.reflect.Field field = request.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(request);
        } catch (NoSuchFieldException e) {
            return request;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts shown under a view, one per line. */
    protected static String texts(View view) {
        // Depth first: each TextView, EditText included, adds its text and a newline; containers
        // add their children's texts in order; other views add nothing, so a row with texts "A"
        // and "B" gives "A\nB\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
