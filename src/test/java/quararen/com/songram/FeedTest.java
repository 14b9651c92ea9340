package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import fragments.SearchSongFragment;
import fragments.SongFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.SongramServer;

public class FeedTest extends AppCase {

    @Test
    public void feedListsNewestFirstRefreshesAndPages() throws Exception {
        SongFragment feed = page(startApp(), 0);
        waitUntil(() -> feed.items.size() == 20);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recycler_view);
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.startsWith("Horizonte\nDiego Rojas\nhace "));
        assertFalse(feed.loadingMore);

        api("addComment", "id_user=2&id_post=26&comment=Hola&gcm=");
        feed.onRefresh();
        waitUntil(() -> feed.items.get(0).getTotal_comments() == 1);
        assertEquals(20, feed.items.size());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.txtTotalComments)).getText().toString());

        list.scrollBy(0, 100000);
        waitUntil(() -> feed.items.size() == 26);
        assertEquals("Luna de papel", feed.items.get(25).getSong_name());
        assertTrue(feed.loadingMore);
    }

    @Test
    public void searchListsOnlyMatchingSongsAndSkipsEmptyText() {
        SearchSongFragment search = page(startApp(), 1);
        waitUntil(() -> search.items.size() == 20);
        EditText text = (EditText) search.getView().findViewById(R.id.txtSearch);
        text.setText("LUNA");
        search.getView().findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> search.items.size() == 1);
        assertEquals("Luna de papel", search.items.get(0).getSong_name());

        text.setText("");
        search.getView().findViewById(R.id.btnSearch).performClick();
        idle();
        assertEquals(1, search.items.size());
    }

    @Test
    public void serverErrorShowsErrorOperation() {
        SongramServer.stop();
        startApp();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ApplicationLoader.applicationContext.getString(R.string.error_operation), ShadowToast.getTextOfLatestToast());
    }
}
