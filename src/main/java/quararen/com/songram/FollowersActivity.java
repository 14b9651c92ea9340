/*
 * Lists, 20 per request, the followers of the user whose id arrives as id_user_one, in a ListView
 * with pull to refresh; a tap opens ProfileActivity for the tapped row. The endpoint name and the
 * title come from the protected fields call and title. A subclass replaces them in an instance
 * initializer, which runs after these field initializers and before onCreate, so onCreate and
 * loadMore see the subclass values. Paging keeps the same offset and loadingMore rules as the
 * comments screen.
 */
package quararen.com.songram;

import adapters.ListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import data.PrefManager;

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

/**
 * The users who follow the user of the extra id_user_one; a tap opens that user's profile.
 */
public class FollowersActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Appended to the request path in loadMore; FollowingActivity sets it to getFollowing.
     */
    protected String call = "getFollowers";
    protected int title = R.string.followers;
    private SwipeRefreshLayout swipeRefreshLayout;
    public List<ListUsers> items;
    private ListAdapter listAdapter;
    private PrefManager prefManager;
    private int id_user_one = 0;
    private int offset = 0;
    /**
     * True while a request is out or after a short last page. It starts true because the scroll
     * callback can fire while the list is still empty, when 0 + 0 == 0 already matches.
     */
    public boolean loadingMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle(getResources().getString(title));

        // 0 when the extra is missing, and that 0 is sent to the server as id_friend.
        id_user_one = getIntent().getIntExtra("id_user_one", 0);
        items = new ArrayList<>();
        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        ListView listView = (ListView) findViewById(R.id.listItems);
        listAdapter = new ListAdapter(this, items);
        listView.setAdapter(listAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.s1, R.color.s2, R.color.s3, R.color.s4);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent i = new Intent(FollowersActivity.this, ProfileActivity.class);
                // position indexes items directly, which holds only while the ListView has no
                // header rows.
                i.putExtra("id_friend", items.get(position).getId_user());
                startActivity(i);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is visible. For example, with 20 items, the first
                // visible at 14 and 6 shown, 14 + 6 == 20 loads the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
                    loadingMore = true;
                    loadMore();
                }
            }
        });
        loadMore();
    }

    @Override
    public void onRefresh() {
        // Raised before the list is emptied, so the scroll callback from the shrunk list can't
        // start a second load.
        loadingMore = true;
        offset = 0;
        items.clear();
        listAdapter.notifyDataSetChanged();
        loadMore();
    }

    public void loadMore() {
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", prefManager.getKeyToken());
        // id_friend is the user whose list is shown; id_user is the signed-in user from
        // PrefManager.
        params.put("id_friend", String.valueOf(id_user_one));
        params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
        params.put("start", String.valueOf(offset));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/" + call, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Advanced before parsing, so a reply that fails in parseJson still
                            // moves offset on.
                            offset += 20;
                            parseJson(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                Toast.showToast(R.string.error_operation);
            }
        });

        ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void parseJson(JSONObject response) {
        try {
            JSONArray feedArray = new JSONArray(response.getString("data"));
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                ListUsers item = new ListUsers();
                // The server key is id_users; the row stores it as id_user, which the tap handler
                // passes on as id_friend.
                item.setId_user(feedObj.getInt("id_users"));
                item.setNames(feedObj.getString("names"));
                item.setAbout(feedObj.getString("about"));
                item.setPic_profile(feedObj.getString("pic_profile"));
                items.add(item);
            }
            listAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // Exactly 20 rows keeps paging open; fewer, including 0, ends it until onRefresh.
            loadingMore = feedArray.length() != 20;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }
}
