/*
 * Shows a friend's profile header and their posts in a paged list that is filled from server POST
 * requests. onCreate reads the friend id from the intent, attaches the adapter to the shared items
 * list and requests the first page. Later pages are requested when the list is scrolled to the
 * bottom, and a swipe-to-refresh reloads from the start. Every response goes to parseJson. On the
 * first page, parseJson hands the profile to the adapter and adds an empty entry before the posts.
 * The fields offset, isFirst, isRefresh and loadingMore carry the paging state between these
 * calls.
 */
package quararen.com.songram;

import adapters.ProfileActivityAdapter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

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
import objects.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Start index sent as "start". It grows by 20 on each non-null response and is reset to 0 by
     * refresh.
     */
    private int offset = 0;
    private ListView listView;
    public List<SongObject> items;
    private ProfileActivityAdapter profileAdapter;
    public TimeAgo timeAgo;
    private PrefManager prefManager ;
    /**
     * The scroll listener only requests a page while this is false. It starts true, so scrolling
     * cannot trigger a load before the first page has been handled.
     */
    public boolean loadingMore = true;
    /**
     * Set by refresh so that the next successful parse empties the list before adding the new
     * page.
     */
    public boolean isRefresh = false;
    /**
     * Sent to the server as "isFirst". While it is true, parseJson also reads the "profile" data
     * and adds the extra first entry.
     */
    private boolean isFirst = true;
    private int id_friend = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile);


        // Falls back to 0 when the extra is absent.
        id_friend = getIntent().getIntExtra("id_friend", 0);

        items = new ArrayList<>();

        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);

        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.listItems);
        profileAdapter = new ProfileActivityAdapter(this, items);
        listView.setAdapter(profileAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first page is requested before the scroll listener is attached.
        loadMore();



        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load more only when the last item is visible
                if (totalItemCount > 6 && (firstVisibleItem+visibleItemCount == totalItemCount) && !loadingMore ) {
                    loadingMore = true;

                    loadMore();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * The items are not cleared here but in parseJson once the answer arrives, so the old list
     * stays visible while the request runs.
     */
    public void refresh() {
        loadingMore = true;
        this.isRefresh = true;
        this.isFirst = true;
        offset = 0;
        loadMore();
    }

    public void loadMore(){
        // The spinner is shown for every load, not only for pull-to-refresh. It is hidden in
        // parseJson or in the error listener.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", prefManager.getKeyToken());
        params.put("id_friend", String.valueOf(id_friend));
        params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
        params.put("start", String.valueOf(offset));
        params.put("isFirst", String.valueOf(isFirst));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/readpostfriend", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null){
                            // The offset advances before parsing, whatever the "success" value
                            // turns out to be.
                            offset += 20;
                            parseJson(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and re-enables scroll loading so that a later scroll can retry
                // the same offset.
                Toast.showToast(R.string.error_operation);
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
            }
        });

        ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Appends one page of posts to items and updates the paging flags. On the first page it also
     * builds the UserProfile from "profile", which is a JSON array encoded as a string.
     */
    public void parseJson(JSONObject response){
        try {
            int success = response.getInt("success");
            if (success == 1){
                // Clearing happens only when the server reports success, so a failed refresh keeps
                // the old entries.
                if (this.isRefresh){
                    this.isRefresh = false;
                    items.clear();
                    profileAdapter.notifyDataSetChanged();
                }
                if (isFirst){

                    String profile = response.getString("profile");
                    JSONArray userJson = new JSONArray(profile);
                    UserProfile userProfile = new UserProfile();
                    // Only the first element of the profile array is read.
                    JSONObject user = (JSONObject) userJson.get(0);
                    userProfile.setId_users(user.getInt("id_users"));
                    userProfile.setGcm(user.getString("gcm_id"));
                    userProfile.setIg_account(user.getString("ig_account"));
                    userProfile.setNames(user.getString("names"));
                    userProfile.setAbout(user.getString("about"));
                    userProfile.setPic_profile(user.getString("url_ig"));
                    userProfile.setTotal_post(user.getInt("total_post"));
                    userProfile.setTotal_followers(user.getInt("total_followers"));
                    userProfile.setTotal_following(user.getInt("total_following"));
                    userProfile.setTotal_views(user.getInt("total_views"));
                    // A null status_request becomes 9 and a null id_friendship becomes 0.
                    userProfile.setStatus_request(user.isNull("status_request") ? 9 : user.getInt("status_request"));
                    userProfile.setId_friendship(user.isNull("id_friendship") ? 0 : user.getInt("id_friendship"));
                    profileAdapter.setUserProfile(userProfile);


                    // An empty SongObject is added ahead of the posts, so after the first page the
                    // list holds one more entry than the number of posts returned.
                    SongObject song = new SongObject();
                    items.add(song);
                }
                String data = response.getString("data");
                JSONArray jArray = new JSONArray(data);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = (JSONObject) jArray.get(i);
                    // Dates are parsed in the device's default time zone. If parsing fails,
                    // convertedDate stays null and is passed to timeAgo as is.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date convertedDate = null;
                    try {
                        convertedDate = sdf.parse(json.getString("created"));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SongObject song = new SongObject();
                    song.setId(json.getInt("id_post"));
                    song.setUrl(json.getString("url_yt"));
                    song.setThumbnail(json.getString("thumbnail"));
                    song.setId_user(json.getInt("id_user"));
                    song.setSong_name(json.getString("song_name"));
                    song.setDescription(json.getString("description"));
                    song.setTime(timeAgo.timeAgo(convertedDate) );
                    song.setTotal_likes(json.getInt("total_likes"));
                    song.setTotal_comments(json.getInt("total_comments"));
                    song.setType_like(json.getInt("type_like"));
                    // Any nonzero type_like counts as liked, for example 2 gives isLiked 1.
                    song.setIsLiked(json.getInt("type_like") == 0 ? 0 : 1);
                    items.add(song);
                }
                profileAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);


                // A full page of 20 means more posts may follow, so scroll loading is re-enabled.
                // A shorter page, for example 7, leaves loadingMore true, so no further page is
                // requested until a refresh.
                if (jArray.length() != 20){
                    this.loadingMore = true;
                }else{
                    this.loadingMore = false;
                }
                isFirst = false;
            }else{
                // On a non-1 success the spinner stops, but loadingMore is left as it was.
                swipeRefreshLayout.setRefreshing(false);
            }

        } catch (JSONException e) {
            // A malformed response stops the spinner and re-enables scroll loading. Entries added
            // before the exception stay in the list.
            e.printStackTrace();
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }

}
