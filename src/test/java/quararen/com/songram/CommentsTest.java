/*
 * Drives the post screen from the feed: a tap on a row's song name starts CommentsActivity, which
 * is then built from the recorded intent and loads the post's comments from SongramServer. The
 * tests check the header and listed comments, and that the song picture opens a YouTube watch
 * address. They also check that a sent comment is listed, raises the feed's count and reaches the
 * post author's notifications, and that comments while signed out or made only of blanks are
 * refused.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import fragments.NotificationsFragment;
import fragments.SongFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppCase {

    /** Taps the song of a row of the feed and opens the post it starts. */
    private static CommentsActivity openFromFeed(SongFragment feed, int position) {
        // The first page of the feed holds 20 rows; waiting for all of them means any row of that
        // page can be opened.
        waitUntil(() -> feed.items.size() == 20);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        idle();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txtSongName).performClick();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // here from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentsActivity post = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        idle();
        return post;
    }

    private static void send(CommentsActivity post, String text) {
        ((EditText) post.findViewById(R.id.txtNewComment)).setText(text);
        post.findViewById(R.id.btnSend).performClick();
        idle();
    }

    @Test
    public void aSongOfTheFeedOpensThePostAndItsComments() {
        CommentsActivity post = openFromFeed(page(startApp(), 0), 4);
        waitUntil(() -> post.items.size() == 2);
        String header = texts(post.getWindow().getDecorView());
        // The time after "hace " depends on the clock, so only the header's name, username and
        // time prefix are matched.
        assertEquals(true, header.contains("Ana Torres\nanatorres\nhace "));
        assertEquals(true, header.contains("Para escuchar con calma: marea alta\n"));
        assertEquals("Gracias, Bruno", post.items.get(0).getComment());
        assertEquals("Bruno Díaz", post.items.get(1).getNames());

        post.findViewById(R.id.imgSong).performClick();
        Intent video = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(true, video.getDataString().startsWith("https://www.youtube.com/watch?v="));
    }

    @Test
    public void aSentCommentIsListedCountedAndNotifiedToTheAuthor() throws Exception {
        signIn(2);
        SongFragment feed = page(startApp(), 0);
        CommentsActivity post = openFromFeed(feed, 0);
        send(post, "Gran canción");
        waitUntil(() -> post.items.size() == 1);
        assertEquals("Gran canción", post.items.get(0).getComment());
        assertEquals("", ((EditText) post.findViewById(R.id.txtNewComment)).getText().toString());

        feed.onRefresh();
        waitUntil(() -> feed.items.get(0).getTotal_comments() == 1);

        // The commented post, row 0 of the feed, belongs to user 4, so user 4's notifications
        // page, page 2, lists one entry carrying user 2's name and the comment.
        signIn(4);
        NotificationsFragment diego = page(startApp(), 2);
        waitUntil(() -> diego.items.size() == 1);
        assertEquals("Bruno Díaz", diego.items.get(0).getNames());
        assertEquals("Gran canción", diego.items.get(0).getComment());
    }

    @Test
    public void emptyOrSignedOutCommentsAreNotSent() throws Exception {
        CommentsActivity post = openFromFeed(page(startApp(), 0), 0);
        send(post, "Hola");
        // No user is signed in yet, so sending shows error_login_required and starts
        // LoginActivity.
        assertEquals(post.getString(R.string.error_login_required), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn(2);
        ShadowToast.reset();
        send(post, "   ");
        // The pause gives a request, had one been sent, real time to reach the server before the
        // comments of post 26, the feed's first row, are read back.
        Thread.sleep(300);
        assertEquals(0, api("readComments", "id_post=26&start=0").getJSONArray("data").length());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
