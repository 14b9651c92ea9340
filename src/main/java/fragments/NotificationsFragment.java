/*
 * Shows the signed-in user's notifications in a swipe-to-refresh list, fetched 20 at a time with a
 * POST request. Loading begins the first time the fragment becomes visible and continues when the
 * user scrolls to the bottom. Each request sends the stored token, user id and current offset.
 * Each response is parsed into Notifications objects that are appended to items, the list the
 * adapter renders. loadingMore stops the scroll listener from starting another request while one
 * is pending, and it stays true once a short page marks the end. Tapping a row opens the profile
 * of the user who caused that notification.
 */
package fragments;

import adapters.NotificationsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import data.PrefManager;

import helpers.RecyclerItemClickListener;
import helpers.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CustomRequest;
import model.TimeAgo;

import objects.Notifications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.LoginActivity;
import quararen.com.songram.ProfileActivity;
import quararen.com.songram.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NotificationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared with the adapter: parseJson appends to it, refresh clears it, and both then notify
     * the adapter.
     */
    public List<Notifications> items;
    public NotificationsAdapter listAdapter;
    /**
     * Starts true so scrolling cannot load anything before the first visible load. It becomes
     * false after a full page or an error, and true while a request is pending or after a short
     * page.
     */
    public boolean loadingMore = true;
    public TimeAgo timeAgo;
    /**
     * Sent as "start"; advanced by 20 on each non-null response, so the third page sends 40.
     */
    public int offset = 0;
    private LinearLayoutManager lManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private PrefManager prefManager;
    /**
     * Scratch values recomputed on each downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Makes setUserVisibleHint trigger the first load only once per fragment instance.
     */
    private boolean fragmentLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);

        items = new ArrayList<>();

        //get time ago
        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        //layouts
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recycler = (RecyclerView) v.findViewById(R.id.recycler_view);
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);
        listAdapter = new NotificationsAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(listAdapter);
        //listeners
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.s1, R.color.s2, R.color.s3, R.color.s4);
        // Opening this screen resets the stored unread counter to 0.
        prefManager.deleteNotifications();
        //OnScroll listener for pagination
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = lManager.getChildCount();
                    totalItemCount = lManager.getItemCount();
                    pastVisiblesItems = lManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // The end is reached when the first visible position plus the visible row
                        // count reaches the total; e.g. 20 items, first visible at 14 and 6
                        // visible gives 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadingMore = true;
                            loadMore();
                        }
                    }
                }
            }
        });

        //OnClick listener for item
        recycler.addOnItemTouchListener(
                new RecyclerItemClickListener(ApplicationLoader.applicationContext, recycler ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The row position is used directly as an index into items.
                        Notifications notifications = items.get(position);
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        // The notifying user's id is passed under the "id_friend" extra.
                        intent.putExtra("id_friend", notifications.getId_user());
                        startActivity(intent);
                    }
                    @Override public void onLongItemClick(View view, int position) {

                    }
                })
        );

        return v;
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when the views and prefManager are still null.
        // In that case nothing loads here and fragmentLoaded stays false, so a later visible hint
        // can still load.
        if (isVisibleToUser && getView() != null) {
            if (!fragmentLoaded) {
                this.loadMore();
                fragmentLoaded = true;
            }
        }
    }

    public void showRegister() {
        Intent intent = new Intent(ApplicationLoader.applicationContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void refresh() {
        // Empties the list and resets the offset so the fetch starts again at 0. Setting
        // loadingMore blocks scroll-triggered loads until the reply arrives.
        loadingMore = true;
        offset = 0;
        items.clear();
        listAdapter.notifyDataSetChanged();
        loadMore();
    }

    public void loadMore() {
        // Without an activated session no request is made, and the user is sent to the login
        // screen instead.
        if (prefManager.isActivated()) {
            swipeRefreshLayout.setRefreshing(true);

            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
            params.put("start", String.valueOf(offset));

            CustomRequest postReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/readNotifications", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                // The offset moves forward before parsing, so it advances even
                                // when parseJson then hits a JSON error.
                                offset += 20;//paging
                                parseJson(response);
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.showToast(R.string.error_operation);
                    swipeRefreshLayout.setRefreshing(false);
                    // Re-enables scroll loading; because the offset was not advanced, the next
                    // scroll retries the same page.
                    loadingMore = false;
                }
            });

            // Adding request to request queue
            ApplicationLoader.getInstance().addToRequestQueue(postReq);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }


    private void parseJson(JSONObject response) {
        try {
            // "data" is read as a string and then parsed again as a JSON array.
            String data = response.getString("data");
            JSONArray feedArray = new JSONArray(data);

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                String datestring = feedObj.getString("created");
                String format = "yyyy-MM-dd HH:mm:ss";
                // SimpleDateFormat parses in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // If parsing fails the stack trace is printed and date stays null when it is
                // passed to timeAgo.
                Date date = null;//You will get date object relative to server/client timezone wherever it is parsed
                try {
                    date = sdf.parse(datestring);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Notifications notifications = new Notifications();
                notifications.setId_post(feedObj.getInt("id_post"));
                notifications.setId_comment(feedObj.getInt("id_comment"));
                notifications.setId_user(feedObj.getInt("id_user"));
                notifications.setNames(feedObj.getString("names"));
                notifications.setPic_profile(feedObj.getString("pic_profile"));
                notifications.setComment(feedObj.getString("comment"));
                notifications.setSong_name(feedObj.getString("song_name"));
                notifications.setTime(timeAgo.timeAgo(date));


                items.add(notifications);

            }

            // notify data changes to list adapter
            listAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // Any count other than 20 is treated as the last page; e.g. 13 rows leaves loadingMore
            // true, so scrolling stops requesting more.
            if (feedArray.length() != 20) {
                loadingMore = true;
            } else {
                loadingMore = false;
            }
        } catch (JSONException e) {
            // A missing or mistyped field ends parsing of the page and re-enables scroll loading.
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }
}
