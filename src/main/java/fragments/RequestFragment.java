/*
 * Shows a paged list of the signed-in user's followers in a RecyclerView with pull-to-refresh. The
 * list is fetched from a remote endpoint 20 rows at a time. The first page is requested when the
 * fragment becomes visible and its view already exists. Later pages are requested by the scroll
 * listener once the last row comes into view. Each request goes through loadMore, whose response
 * handler advances offset and passes the JSON to parseJson. parseJson appends the rows and sets
 * loadingMore to decide whether scrolling may ask for another page. Tapping a row opens that
 * user's profile.
 */
package fragments;

import adapters.RequestAdapter;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CustomRequest;

import objects.ListUsers;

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

public class RequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private LinearLayoutManager lManager;
    public RequestAdapter listAdapter;
    /**
     * The adapter is given this same list instance, so rows are added to or cleared from it here
     * and the adapter is then notified; assigning a new list would leave the adapter showing the
     * old one.
     */
    public List<ListUsers> items;
    /**
     * Works as an in-flight guard and as an end-of-list marker. It is true while a request runs or
     * after a page shorter than 20 rows arrived, and false after a full page or a failed request.
     * It starts true so that scrolling cannot fetch before the first page loads.
     */
    public boolean loadingMore = true;
    /**
     * Start index sent to the server: 0, then 20, 40 and so on, advanced once per non-null
     * response and reset to 0 by refresh.
     */
    public int offset = 0;

    /**
     * Scratch values recomputed on each downward scroll event to decide whether the end of the
     * list is visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    private PrefManager prefManager;
    /**
     * Makes the visibility-triggered first load run once per fragment instance.
     */
    private boolean fragmentLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);

        items = new ArrayList<>();
        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        listAdapter = new RequestAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(listAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.s1, R.color.s2, R.color.s3, R.color.s4);
        // Stored follower notifications are cleared as soon as this screen's view is built.
        prefManager.deleteNotificationsFollowers();

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = lManager.getChildCount();
                    totalItemCount = lManager.getItemCount();
                    pastVisiblesItems = lManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // This fires when the last visible row reaches the end of the list. For
                        // example, 5 rows on screen starting at position 15 of 20 gives 5 + 15 =
                        // 20 >= 20. Setting loadingMore before calling loadMore stops later scroll
                        // events from sending a second request for the same offset.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadingMore = true;
                            loadMore();
                        }
                    }
                }
            }
        });
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(ApplicationLoader.applicationContext, recycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the touch listener indexes items directly, which matches the
                // adapter's order because both use the same list.
                final ListUsers item = items.get(position);
                Intent i = new Intent(getActivity(), ProfileActivity.class);
                i.putExtra("id_friend", item.getId_user());
                startActivity(i);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        return view;
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null-view check skips calls made before onCreateView, when items, the adapter and
        // the refresh layout do not yet exist.
        if (isVisibleToUser && this.getView() != null && !fragmentLoaded) {
            loadMore();
            fragmentLoaded = true;
        }
    }

    public void showRegister() {
        Intent i = new Intent(ApplicationLoader.applicationContext, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    public void refresh() {
        loadingMore = true;
        offset = 0;
        // The list is emptied right away, so the screen stays blank until the first page returns;
        // loadingMore set just above blocks scroll loads in the meantime.
        items.clear();
        listAdapter.notifyDataSetChanged();
        loadMore();
    }

    public void loadMore() {
        // Without an activated account, no request is sent and the spinner is not started; the
        // user gets a toast and the login screen instead.
        if (prefManager.isActivated()) {
            swipeRefreshLayout.setRefreshing(true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(prefManager.getKeyIdUser()));
            params.put("start", String.valueOf(offset));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/getFollowers", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                // The offset moves before parsing, so a response that then fails
                                // to parse still advances it by 20.
                                offset = offset + 20;
                                parseJson(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves offset unchanged and clears loadingMore, so the next
                    // scroll to the bottom asks for the same page again.
                    Toast.showToast(R.string.error_operation);
                    swipeRefreshLayout.setRefreshing(false);
                    loadingMore = false;
                }
            });
            // Adding request to request queue
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    private void parseJson(JSONObject response) {
        try {
            // Parsing json array response
            // loop through each json object
            String json = response.getString("data");
            // The text of the "data" field is parsed into a JSONArray of user entries.
            JSONArray feedArray = new JSONArray(json);
            for (int i = 0; i < feedArray.length(); i++) {

                JSONObject feedObj = (JSONObject) feedArray.get(i);
                ListUsers item = new ListUsers();
                // A missing or mistyped field throws JSONException into the catch below; rows
                // added before the failing entry stay in items.
                item.setId_user(feedObj.getInt("id_users"));
                item.setNames(feedObj.getString("names"));
                item.setAbout(feedObj.getString("about"));
                item.setPic_profile(feedObj.getString("pic_profile"));

                items.add(item);
            }
            listAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // A full page (20 rows) sets loadingMore false so scrolling can fetch the next one.
            // Any other size, for example 13, sets it true, which stops scroll loading until
            // refresh resets the state.
            if (feedArray.length() != 20) {
                loadingMore = true;
            } else {
                loadingMore = false;
            }

        } catch (JSONException e) {
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            // Clearing loadingMore lets a later scroll retry, although offset has already advanced
            // past the page that failed.
            loadingMore = false;
        }
    }
}
