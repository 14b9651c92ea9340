/*
 * Checks the list pages against SongramServer. The feed shows its newest post first,
 * pull-to-refresh replaces its rows, and scrolling to the end loads the next page; the search page
 * filters without regard to case. With the server stopped, the refreshing pages stop their
 * spinners, the latest dialog closes and an error toast shows.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fragments.SearchSongFragment;
import fragments.SongFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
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

        // Post 26 is the top row; a comment added outside the app shows only after a refresh, and
        // the refresh must replace the 20 rows rather than add to them.
        api("addComment", "id_user=2&id_post=26&comment=Hola&gcm=");
        feed.onRefresh();
        waitUntil(() -> feed.items.get(0).getTotal_comments() == 1);
        assertEquals(20, feed.items.size());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.txtTotalComments)).getText().toString());

        list.scrollBy(0, 100000);
        // Scrolling past the end loads the second page, taking the list to 26; loadingMore is
        // still true once that short page has arrived.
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

        // Empty text sends no search, so the single result of the last search stays.
        text.setText("");
        search.getView().findViewById(R.id.btnSearch).performClick();
        idle();
        assertEquals(1, search.items.size());
    }

    @Test
    public void lostConnectionShowsErrorAndEndsEachPagesLoading() throws Exception {
        signIn(1);
        MainActivity activity = startApp();
        SongFragment feed = page(activity, 0);
        waitUntil(() -> feed.items.size() == 20);
        SearchSongFragment search = page(activity, 1);
        // Visiting pages 2 to 4 makes the pager create their fragments, which the refresh calls
        // and anySpinning look up by tag.
        for (int i = 2; i <= 4; i++) page(activity, i);
        waitUntil(() -> !anySpinning(activity));

        SongramServer.stop();
        // Pages 0, 2, 3 and 4 implement OnRefreshListener; the search page is driven by its button
        // instead, and its end is judged by the latest dialog closing.
        for (int i : new int[]{0, 2, 3, 4}) ((SwipeRefreshLayout.OnRefreshListener) page(activity, i)).onRefresh();
        ((EditText) search.getView().findViewById(R.id.txtSearch)).setText("luna");
        search.getView().findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> !anySpinning(activity) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.error_operation), ShadowToast.getTextOfLatestToast());

        SongramServer.start();
        ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).scrollBy(0, 100000);
        // The spinner shows as soon as the load starts, before any answer; the wait then needs it
        // stopped with the feed back at 20 rows.
        assertTrue(anySpinning(activity));
        waitUntil(() -> !anySpinning(activity) && feed.items.size() == 20);
    }

    private static boolean anySpinning(MainActivity activity) {
        // Page 1 is not checked; a page whose fragment was never created throws
        // NullPointerException here, so callers visit pages first.
        for (int i : new int[]{0, 2, 3, 4}) {
            View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            if (((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing()) return true;
        }
        return false;
    }
}
