/*
 * Opens the signed-in pages of the main screen (notifications at 2, followers at 3, profile at 4)
 * and checks the rows each page builds from the server's answers. Opening a list page zeroes its
 * stored unread count, and tapping a row opens the profile of the person in it. Signed out, each
 * of the three pages instead shows a sign-in toast and starts the login screen.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import data.PrefManager;

import fragments.NotificationsFragment;
import fragments.ProfileFragment;
import fragments.RequestFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppCase {

    /**
     * Reads the preference file directly, so the tests see the stored counters rather than what
     * PrefManager's getters make of them.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("songramconfig", Context.MODE_PRIVATE);
    }

    @Test
    public void notificationsListCommentsOnMyPostsResetCountAndOpenProfile() throws Exception {
        signIn(1);
        // Updates the stored count before the app starts, so the zero checked below shows that the
        // page reset it.
        new PrefManager(RuntimeEnvironment.getApplication()).updateTotalNotifications();
        MainActivity activity = startApp();
        NotificationsFragment page = page(activity, 2);
        waitUntil(() -> page.items.size() == 3);
        // A default of -1 makes a missing key fail rather than pass as zero.
        assertEquals(0, prefs().getInt("total_notifications", -1));
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        String first = texts(list.getChildAt(0));
        // Only the prefix is checked because the row ends with a time relative to now. Rows come
        // newest first because the server sorts comments by their created time.
        assertTrue(first, first.startsWith("Bruno Díaz\n¡Qué buena canción!\nMarea alta\nhace "));
        assertEquals("Diego Rojas", page.items.get(2).getNames());

        tap(list, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the commenter's id, which the server sends as id_user.
        assertEquals(2, next.getIntExtra("id_friend", 0));
    }

    @Test
    public void followersPageListsMyFollowersResetsCountAndOpensProfile() throws Exception {
        signIn(1);
        new PrefManager(RuntimeEnvironment.getApplication()).updateTotalNotificationsFollowers();
        MainActivity activity = startApp();
        RequestFragment page = page(activity, 3);
        waitUntil(() -> page.items.size() == 2);
        assertEquals(0, prefs().getInt("total_notifications_followers", -1));
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        assertEquals("Bruno Díaz\nRock de los noventa\n", texts(list.getChildAt(0)));
        assertEquals("Carla Méndez", page.items.get(1).getNames());

        tap(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id_friend", 0));
    }

    @Test
    public void profilePageShowsMyHeaderAndPosts() throws Exception {
        signIn(1);
        ProfileFragment page = page(startApp(), 4);
        // One header row plus a full server page of twenty posts.
        waitUntil(() -> page.items.size() == 21);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // The server counts followers from accepted (status 0) follow rows, which gives the same 2
        // that the followers page lists for user 1.
        assertEquals("Ana Torres\nanatorres\nEscucho de todo, siempre con audífonos\n154\n22\nSongram´s\n"
                + "2\nSeguidores\n1\nSiguiendo\nEditar perfil\n", texts(list.getChildAt(0)));
        assertEquals("Marea alta", page.items.get(1).getSong_name());
    }

    @Test
    public void signedOutPagesAskToSignIn() {
        MainActivity activity = startApp();
        for (int i = 2; i <= 4; i++) {
            // Clears earlier toasts so each page is judged by its own toast;
            // getNextStartedActivity also takes each started intent off the queue.
            ShadowToast.reset();
            page(activity, i);
            assertEquals(activity.getString(R.string.error_login_required), ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
