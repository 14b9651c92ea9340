/*
 * Hosts five fragment pages in a ViewPager. When started with the action
 * songram.open.notifications or songram.open.followers, it moves to page 2 or page 3; any other
 * action stays on page 0. The constants, the switch in getItem and the titles array must agree on
 * positions, since getCount comes from titles.
 */
package quararen.com.songram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import fragments.NotificationsFragment;
import fragments.ProfileFragment;
import fragments.RequestFragment;
import fragments.SearchSongFragment;
import fragments.SongFragment;

/**
 * The launcher: the feed, search, notifications, followers and profile pages. A notice opens it
 * with the action of its page.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Positions in PagesAdapter, used both by getItem and to pick the page from the launch action.
     */
    public static final int PAGE_NOTIFICATIONS = 2;
    public static final int PAGE_FOLLOWERS = 3;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Every page keeps its view, so a page loads as soon as it is shown (setUserVisibleHint).
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));

        final int page = "songram.open.notifications".equals(getIntent().getAction()) ? PAGE_NOTIFICATIONS
                : "songram.open.followers".equals(getIntent().getAction()) ? PAGE_FOLLOWERS : 0;
        if (page != 0) {
            // After the first layout, when the pages' views exist.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(page);
                }
            });
        }
    }

    class PagesAdapter extends FragmentPagerAdapter {
        /**
         * Its length is the page count. getItem maps every position past 3 to ProfileFragment, so
         * a sixth title would give a second profile page.
         */
        private final int[] titles = {R.string.tab_songs, R.string.tab_search, R.string.tab_notifications,
                R.string.followers, R.string.my_profile};

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when it holds no fragment for it yet,
            // so each call builds a new instance.
            switch (position) {
                case 0:
                    return new SongFragment();
                case 1:
                    return new SearchSongFragment();
                case PAGE_NOTIFICATIONS:
                    return new NotificationsFragment();
                case PAGE_FOLLOWERS:
                    // The followers tab title is served by RequestFragment.
                    return new RequestFragment();
                default:
                    return new ProfileFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
