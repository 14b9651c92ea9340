/*
 * Checks profiles and the follow button against SongramServer. Profiles open from a tapped row of
 * a page or list, and the follow button sits in the header, the list's first row. After a click,
 * and after answering any confirmation dialog, the tests poll the server's follow record for user
 * 1, since the label changes before the request completes. Paging of a profile's posts, its
 * recovery after a lost connection, and the followers and following lists are covered too.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import fragments.NotificationsFragment;
import fragments.RequestFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.SongramServer;

public class FollowTest extends AppCase {

    /** Signed in as Ana, the profile of the author of a row of her notifications (Bruno, Carla, Diego). */
    private static ProfileActivity profileFromNotifications(int row) throws Exception {
        // Signed in as user 1, whose notifications page, page 2, lists three rows from users 2, 3
        // and 4 in that order.
        signIn(1);
        MainActivity activity = startApp();
        NotificationsFragment page = page(activity, 2);
        waitUntil(() -> page.items.size() == 3);
        tap((RecyclerView) page.getView().findViewById(R.id.recycler_view), row);
        return open(shadowOf(activity).getNextStartedActivity());
    }

    private static ProfileActivity open(Intent intent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Item 0 is the profile header, so a non-empty list means at least the header has loaded.
        waitUntil(() -> profile.items.size() > 0);
        return profile;
    }

    private static Button followButton(ProfileActivity profile) {
        // Only finds the button while the list is scrolled to the top, where the header is the
        // first child.
        return (Button) ((ListView) profile.findViewById(R.id.listItems)).getChildAt(0).findViewById(R.id.btnRequestFollow);
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    /** Ana's follow row towards that user, as the server now has it. */
    private static JSONObject server(int friend) throws Exception {
        // Reads the follow record between user 1 and the given user straight from the server,
        // without the app.
        return api("readpostfriend", "id_user=1&id_friend=" + friend + "&start=0&isFirst=true").getJSONArray("profile").getJSONObject(0);
    }

    private static void waitForServer(int friend, String key, Object value) {
        waitUntil(() -> {
            try {
                // Both sides are compared as strings, so a value the server sends as 1 or as "1"
                // matches either way.
                return String.valueOf(value).equals(String.valueOf(server(friend).get(key)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void anotherProfileShowsHeaderAndPostsPagesAndOutlivesALostConnection() throws Exception {
        signIn(2);
        MainActivity activity = startApp();
        RequestFragment followers = page(activity, 3);
        waitUntil(() -> followers.items.size() == 2);
        // Signed in as user 2, followers page 3 lists two users; row 0 is user 1, whose profile
        // opens.
        tap((RecyclerView) followers.getView().findViewById(R.id.recycler_view), 0);
        ProfileActivity profile = open(shadowOf(activity).getNextStartedActivity());
        ListView list = (ListView) profile.findViewById(R.id.listItems);
        // Header row: name, username, bio, the counts with their labels, and the follow button
        // reading Siguiendo because user 2 follows user 1.
        assertEquals("Ana Torres\nanatorres\nEscucho de todo, siempre con audífonos\n154\n22\nSongram´s\n"
                + "2\nSeguidores\n1\nSiguiendo\nSiguiendo\n", texts(list.getChildAt(0)));
        // 21 items are the header plus a first page of 20 posts; selecting row 20 loads the last
        // two.
        assertEquals(21, profile.items.size());
        assertEquals("Marea alta", profile.items.get(1).getSong_name());

        list.setSelection(20);
        waitUntil(() -> profile.items.size() == 23);
        assertEquals("Luna de papel", profile.items.get(22).getSong_name());

        SongramServer.stop();
        profile.onRefresh();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) profile.findViewById(R.id.swipe_refresh_layout);
        // The refresh that fails must still end with the spinner stopped.
        waitUntil(() -> !spinner.isRefreshing());
        SongramServer.start();
        int comments = profile.items.get(1).getTotal_comments();
        api("addComment", "id_user=2&id_post=22&comment=Hola&gcm=");
        list.setSelection(22);
        // With the server back, a new comment on post 22 (row 1) and a scroll to the end must
        // leave exactly 23 rows with row 1's count up by one, so the reload replaces rows instead
        // of appending duplicates.
        waitUntil(() -> profile.items.size() == 23 && profile.items.get(1).getTotal_comments() == comments + 1);
    }

    @Test
    public void followUnfollowAndFollowBackWithoutARow() throws Exception {
        ProfileActivity carla = profileFromNotifications(1);
        Button follow = followButton(carla);
        assertEquals("Seguir", follow.getText().toString());
        follow.performClick();
        // Following happens at once with no dialog; the label changes before the server answers,
        // so the follower count is awaited.
        assertEquals("Siguiendo", follow.getText().toString());
        waitForServer(3, "total_followers", 1);

        follow.performClick();
        // Unfollowing asks first; confirming sets status_request to 2 and the follower count back
        // to 0.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Seguir", follow.getText().toString());
        waitForServer(3, "status_request", 2);
        assertEquals(0, server(3).getInt("total_followers"));

        follow.performClick();
        // From status 2, one tap follows again with no dialog and status returns to 0; the
        // refreshed header then shows 1 follower.
        waitForServer(3, "status_request", 0);

        carla.onRefresh();
        waitUntil(() -> texts(((ListView) carla.findViewById(R.id.listItems)).getChildAt(0)).contains("1\nSeguidores\n"));
    }

    @Test
    public void unfollowIsAskedFirstAndCloseChangesNothing() throws Exception {
        ProfileActivity bruno = profileFromNotifications(0);
        Button follow = followButton(bruno);
        assertEquals("Siguiendo", follow.getText().toString());
        follow.performClick();
        // The negative button only closes the dialog: the label and server status 0 stay.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Siguiendo", follow.getText().toString());
        assertEquals(0, server(2).getInt("status_request"));

        follow.performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForServer(2, "status_request", 2);

        // Reopened with the unfollowed row (status 2), one tap follows again.
        ProfileActivity again = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("id_friend", 2));
        // A new screen built from id_friend alone, reading the status-2 record, also follows in
        // one tap.
        followButton(again).performClick();
        assertEquals("Siguiendo", followButton(again).getText().toString());
        waitForServer(2, "status_request", 0);
    }

    @Test
    public void sentRequestIsCancelledAndSentBack() throws Exception {
        ProfileActivity diego = profileFromNotifications(2);
        Button follow = followButton(diego);
        // User 1's request to user 4 is pending; confirming a cancel gives status 3, a further tap
        // sends it again with status 1, and the screen stays open.
        assertEquals("Solicitud enviada", follow.getText().toString());
        follow.performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Seguir", follow.getText().toString());
        waitForServer(4, "status_request", 3);

        follow.performClick();
        assertEquals("Solicitud enviada", follow.getText().toString());
        waitForServer(4, "status_request", 1);
        assertFalse(diego.isFinishing());
    }

    @Test
    public void followersAndFollowingListsOpenProfilesAndMineOffersEditing() throws Exception {
        ProfileActivity bruno = profileFromNotifications(0);
        ListView header = (ListView) bruno.findViewById(R.id.listItems);
        header.getChildAt(0).findViewById(R.id.btnFollowing).performClick();
        Intent following = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FollowingActivity.class.getName(), following.getComponent().getClassName());
        // FollowingActivity is assigned to a FollowersActivity variable, so it is a subclass and
        // has the same items list.
        FollowersActivity list = Robolectric.buildActivity(FollowingActivity.class, following).setup().get();
        waitUntil(() -> list.items.size() == 1);
        assertEquals("Ana Torres", list.items.get(0).getNames());

        header.getChildAt(0).findViewById(R.id.btnFollowers).performClick();
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitUntil(() -> followers.items.size() == 2);
        ListView users = (ListView) followers.findViewById(R.id.listItems);
        assertEquals("Diego Rojas\nGuitarrista aficionado\n", texts(users.getChildAt(1)));
        // Row 0 of user 2's followers is user 1, the signed-in user, so the profile that opens is
        // user 1's own, whose button reads Editar perfil and starts SettingsProfileActivity.
        shadowOf(users).performItemClick(0);
        ProfileActivity mine = open(shadowOf(followers).getNextStartedActivity());
        assertEquals("Editar perfil", followButton(mine).getText().toString());
        followButton(mine).performClick();
        assertEquals(SettingsProfileActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
