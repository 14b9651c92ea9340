/*
 * Shows the song post feed in a RecyclerView, fetched 20 posts at a time, with pull-to-refresh and
 * loading on scroll. The first page is requested directly from onCreateView each time the view is
 * built; setUserVisibleHint only records a flag. Refresh sets isRefresh and resets offset but
 * keeps the current rows. When a successful response arrives, parseJson clears the list and then
 * appends the new rows. The scroll listener uses loadingMore to decide when to request more, and
 * parseJson sets it from the size of each page.
 */
package fragments;

import adapters.SongramAdapter;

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

import objects.SongObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.LoginActivity;
import quararen.com.songram.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SongFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SongramAdapter songramAdapter;
    private RecyclerView recycler;
    private LinearLayoutManager lManager;
    public List<SongObject> items ;
    public TimeAgo timeAgo;
    private PrefManager prefManager ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int offset = 0;
    /**
     * Blocks scroll-triggered loads while true. loadMore does not set it, so the load started from
     * onCreateView relies on this initial true value.
     */
    public boolean loadingMore = true;
    /**
     * Set by refresh so that the next successful response replaces the list instead of extending
     * it.
     */
    public boolean isRefresh = false;

    /**
     * Scratch values recomputed on each downward scroll to test whether the end of the list is
     * visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private boolean fragmentLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container, false);
        items = new ArrayList<SongObject>();
        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);
        songramAdapter = new SongramAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(songramAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.s1, R.color.s2, R.color.s3, R.color.s4);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = lManager.getChildCount();
                    totalItemCount = lManager.getItemCount();
                    pastVisiblesItems = lManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        // Example: 4 visible rows starting at position 16 of 20 gives 4 + 16 = 20
                        // >= 20, so the next page is requested. loadingMore is set first so that
                        // later scroll events do not repeat the request.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadingMore = true;
                            loadMore();
                        }
                    }
                }
            }
        });

        // Requests the first page right away, with the spinner showing, every time the view is
        // created.
        loadMore();
        return view;
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getView() != null && !fragmentLoaded) {

            // Only records that the fragment has been shown; no request is made here.
            fragmentLoaded = true;
        }
    }

    public void showRegister(){
        Intent i = new Intent(ApplicationLoader.applicationContext, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent targets the login screen and is flagged to start in a new task.
        startActivity(i);

    }
    public void refresh(){
        loadingMore = true;
        // The rows are not cleared here. They stay on screen until a successful response, where
        // parseJson sees isRefresh and empties the list before appending.
        isRefresh = true;
        offset = 0;
        loadMore();
    }
    public void loadMore(){
        // The spinner is shown before the request. This method makes no account-activation check.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_token", "");
        params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
        params.put("start", String.valueOf(offset));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/readSongrams", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null){
                            // The offset advances by 20 before parsing, whether or not the page
                            // parses.
                            offset = offset + 20;
                            parseJson(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.showToast(R.string.error_operation);
                swipeRefreshLayout.setRefreshing(false);
                // On failure, offset is unchanged and isRefresh stays set, so the next successful
                // load still replaces the list.
                loadingMore = false;
            }
        });
        // Adding request to request queue
        ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void parseJson(JSONObject response){
        try {
            // Parsing json array response
            // loop through each json object
            int success = response.getInt("success");
            if(success == 1) {
                String json = response.getString("data");
                JSONArray feedArray = new JSONArray(json);

                // Clearing here rather than in refresh keeps the old rows visible until the new
                // first page has arrived.
                if(isRefresh){
                    isRefresh = false;
                    items.clear();
                    songramAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = (JSONObject) feedArray.get(i);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        // If "created" does not match the year-month-day hour:minute:second
                        // pattern, date stays null and is passed to timeAgo unchanged.
                        date = format.parse(feedObj.getString("created"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SongObject item = new SongObject();
                    item.setId(feedObj.getInt("id_post"));
                    item.setUrl(feedObj.getString("url_yt"));
                    item.setIg_account(feedObj.getString("ig_account"));
                    item.setId_user(feedObj.getInt("id_users"));
                    item.setGcm(feedObj.getString("gcm_id"));
                    item.setNames(feedObj.getString("names"));
                    item.setSong_name(feedObj.getString("song_name"));
                    item.setDescription(feedObj.getString("description"));
                    // The profile picture comes from the "url_ig" field.
                    item.setPic_profile(feedObj.getString("url_ig"));
                    item.setThumbnail(feedObj.getString("thumbnail"));
                    item.setTime(timeAgo.timeAgo(date));
                    item.setTotal_likes(feedObj.getInt("total_likes"));
                    item.setTotal_comments(feedObj.getInt("total_comments"));
                    // Like state is set to 0 on each row; the response is not read for it.
                    item.setType_like(0);
                    item.setIsLiked(0);

                    items.add(item);
                }
                songramAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                // A full page of 20 allows another scroll load. A shorter page, for example 7
                // posts, keeps loadingMore true and stops scroll loading until the next refresh.
                if(feedArray.length() != 20){
                    loadingMore = true;
                }else{
                    loadingMore = false;

                }
            }else{
                // For a non-success response, only the spinner is stopped; the list, loadingMore
                // and isRefresh are left unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            // Clearing loadingMore after a parse error lets the next scroll to the bottom send a
            // new request at the already advanced offset.
            loadingMore = false;
        }
    }
}
