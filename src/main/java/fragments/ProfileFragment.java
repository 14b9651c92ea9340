/*
 * Shows the signed-in user's own profile: a header built from a profile object, followed by their
 * song posts fetched 20 at a time. Loading starts on first visibility and continues on scroll to
 * the bottom, with loadingMore blocking further scroll loads while a request is pending. Each
 * request sends the user's id as both id_user and id_friend, together with the offset and isFirst.
 * When isFirst is true, parseJson reads the "profile" section, hands a UserProfile to the adapter
 * and inserts a placeholder row at index 0, so posts start at index 1. A refresh does not clear
 * rows straight away; it sets isRefresh so the list is replaced only when a successful reply
 * arrives, and the old rows stay visible in the meantime.
 */
package fragments;

import adapters.ProfileAdapter;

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
import objects.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.LoginActivity;
import quararen.com.songram.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * After the first successful page, index 0 holds an empty placeholder SongObject and posts
     * follow it.
     */
    public List<SongObject> items;
    public boolean loadingMore = true;
    /**
     * Set by refresh so parseJson clears the old rows only on a successful reply.
     */
    public boolean isRefresh = false;
    public TimeAgo timeAgo;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Sent as "start" and advanced by 20 for each non-null response.
     */
    private int offset = 0;
    private LinearLayoutManager lManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private PrefManager prefManager;
    private boolean fragmentLoaded = false;
    private ProfileAdapter profileAdapter;
    /**
     * True until the first successful page; it is sent to the server and decides whether parseJson
     * reads the "profile" section.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_song, container, false);

        items = new ArrayList<>();
        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        recycler = (RecyclerView) v.findViewById(R.id.recycler_view);
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        profileAdapter = new ProfileAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(profileAdapter);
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
                        // Same end-of-list test as elsewhere: first visible position plus visible
                        // rows reaching the total requests the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loadingMore = true;
                            loadMore();
                        }
                    }
                }
            }
        });



        return v;
    }

    @Override
    public void onRefresh() {
        refresh();
    }


    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Guards against a hint arriving before onCreateView, when prefManager and the views are
        // still null.
        if (isVisibleToUser && getView() != null) {
            if (!fragmentLoaded) {
                this.loadMore();
                fragmentLoaded = true;
            }
        }
    }

    public void showRegister() {
        Intent intent = new Intent(ApplicationLoader.applicationContext, LoginActivity.class);
        startActivity(intent);
    }

    public void refresh() {
        loadingMore = true;
        // Clears nothing yet; it only flags the next successful reply to replace the list and
        // re-read the profile from offset 0.
        isRefresh = true;
        isFirst = true;
        offset = 0;
        loadMore();
    }

    public void loadMore() {
        if (prefManager.isActivated()) {
            swipeRefreshLayout.setRefreshing(true);

            Map<String, String> params = new HashMap<>();
            // id_token is sent as an empty string; the stored token is not read by this request.
            params.put("id_token", "");
            // The same stored id fills id_friend and id_user, so the profile requested is the
            // user's own.
            params.put("id_friend", String.valueOf(prefManager.getKeyIdUser()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
            params.put("start", String.valueOf(offset));
            // Sent as the text "true" or "false".
            params.put("isFirst", String.valueOf(isFirst));


            CustomRequest postReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/readpostfriend", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                // The offset advances before parsing, even when success is not 1.
                                offset += 20;//paging
                                parseJson(response);
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.showToast(R.string.error_operation);
                    swipeRefreshLayout.setRefreshing(false);
                    // Re-enables scroll loading so the next scroll retries the same offset.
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


    public void parseJson(JSONObject response) {
        try {

            int success = response.getInt("success");
            // Any other success value only stops the spinner: isRefresh, isFirst and loadingMore
            // keep their values.
            if (success == 1){
                if (isRefresh) {
                    isRefresh = false;
                    // Clearing here rather than in refresh keeps the old rows on screen until new
                    // data is in hand.
                    items.clear();
                    profileAdapter.notifyDataSetChanged();
                }

                if (isFirst) {


                    String dataUser = response.getString("profile");
                    JSONArray feedArrayUser = new JSONArray(dataUser);
                    // Only the first profile entry is used; an empty array throws a JSONException,
                    // which the handler below catches.
                    JSONObject feedObjUser = (JSONObject) feedArrayUser.get(0);
                    //pass DATA PROFILE

                    UserProfile userProfile = new UserProfile();
                    userProfile.setId_users(feedObjUser.getInt("id_users"));
                    userProfile.setGcm(feedObjUser.getString("gcm_id"));
                    userProfile.setIg_account(feedObjUser.getString("ig_account"));
                    userProfile.setNames(feedObjUser.getString("names"));
                    userProfile.setAbout(feedObjUser.getString("about"));
                    userProfile.setPic_profile(feedObjUser.getString("url_ig"));
                    userProfile.setTotal_post(feedObjUser.getInt("total_post"));
                    userProfile.setTotal_followers(feedObjUser.getInt("total_followers"));
                    userProfile.setTotal_following(feedObjUser.getInt("total_following"));
                    userProfile.setTotal_views(feedObjUser.getInt("total_views"));
                    // A null status_request becomes 9 and a null id_friendship becomes 0; the
                    // other profile fields must be present or parsing fails.
                    userProfile.setStatus_request(feedObjUser.isNull("status_request") ? 9 : feedObjUser.getInt("status_request"));
                    userProfile.setId_friendship(feedObjUser.isNull("id_friendship") ? 0 : feedObjUser.getInt("id_friendship"));

                    profileAdapter.setUserProfile(userProfile);

                    // empty first item in front of the posts
                    SongObject profileRow = new SongObject();
                    // Adds one extra row at index 0, e.g. a first page of 20 posts leaves 21
                    // items.
                    items.add(profileRow);
                }

                String data = response.getString("data");
                JSONArray feedArray = new JSONArray(data);

                for (int i = 0; i < feedArray.length(); i++) {
                    JSONObject feedObj = (JSONObject) feedArray.get(i);
                    String datestring = feedObj.getString("created");
                    String format = "yyyy-MM-dd HH:mm:ss";
                    // Parsed in the device's default time zone; on failure date stays null and is
                    // passed to timeAgo.
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    Date date = null;//You will get date object relative to server/client timezone wherever it is parsed
                    try {
                        date = sdf.parse(datestring);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SongObject item = new SongObject();
                    item.setId(feedObj.getInt("id_post"));
                    item.setUrl(feedObj.getString("url_yt"));
                    item.setThumbnail(feedObj.getString("thumbnail"));
                    item.setId_user(feedObj.getInt("id_user"));
                    item.setSong_name(feedObj.getString("song_name"));
                    item.setDescription(feedObj.getString("description"));
                    item.setTime(timeAgo.timeAgo(date));
                    item.setTotal_likes(feedObj.getInt("total_likes"));
                    item.setTotal_comments(feedObj.getInt("total_comments"));
                    item.setType_like(feedObj.getInt("type_like"));
                    // isLiked is 1 for any non-zero type_like, e.g. 2 gives 1, and 0 gives 0.
                    item.setIsLiked(feedObj.getInt("type_like") == 0 ? 0 : 1);
                    //add to super List
                    items.add(item);
                }

                // notify data changes to list adapter
                profileAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                // Only posts are counted, not the placeholder row; any count other than 20 leaves
                // loadingMore true, so scrolling stops requesting more.
                if (feedArray.length() != 20) {
                    loadingMore = true;
                } else {
                    loadingMore = false;
                }
                // Later pages skip the profile section until refresh sets isFirst again.
                isFirst = false;
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }




        } catch (JSONException e) {
            // A missing field or a wrong type ends parsing of the page and re-enables scroll
            // loading.
            e.printStackTrace();
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }


}
