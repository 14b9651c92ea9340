/*
 * Shows one post built from the launching intent's extras and pages its comments from the server,
 * 20 at a time, into a RecyclerView with swipe to reload and a send box. loadMore posts the token,
 * post id and offset; its listener advances offset, and parseJson appends rows and sets
 * loadingMore to decide whether scrolling may ask for the next page. sendComment posts the new
 * text and, on success, reloads from the start through onRefresh. A tap on the song image opens
 * the link from the url_yt extra.
 */
package quararen.com.songram;

import adapters.NotificationsAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import data.PrefManager;

import helpers.SimpleYouTubeHelper;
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

/**
 * A post, from the extras its list hands on, with its comments and a box to add one.
 */
public class CommentsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public List<Notifications> items;
    private NotificationsAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager lManager;
    private EditText txtComment;
    private PrefManager prefManager;
    private TimeAgo timeAgo;
    private int id_post;
    private String gcm;
    /**
     * Start index sent to the server. It grows by 20 on every non-null reply, before the reply is
     * parsed, and onRefresh sets it back to 0.
     */
    private int offset = 0;
    /**
     * Blocks the scroll listener while true. It starts true so no scroll event adds a second
     * request during the first load, is set true before each load, and stays true after a page of
     * fewer than 20 rows, which ends paging until a refresh.
     */
    public boolean loadingMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);
        items = new ArrayList<>();

        Intent intent = getIntent();
        id_post = intent.getIntExtra("id_post", 0);
        gcm = intent.getStringExtra("gcm");
        final String url_yt = intent.getStringExtra("url_yt");
        ((TextView) findViewById(R.id.txtNames)).setText(intent.getStringExtra("names"));
        ((TextView) findViewById(R.id.txtUsername)).setText(intent.getStringExtra("ig_account"));
        ((TextView) findViewById(R.id.txtTimeAgo)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.txtDescription)).setText(intent.getStringExtra("description"));
        Glide.with(this).load(intent.getStringExtra("pic_profile"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.imgPicProfile));
        ImageView imgSong = (ImageView) findViewById(R.id.imgSong);
        // The image is derived from url_yt rather than passed as an extra.
        Glide.with(this).load(SimpleYouTubeHelper.getImageUrlQuietly(url_yt))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgSong);
        imgSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_yt)));
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.s1, R.color.s2, R.color.s3, R.color.s4);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_view);
        lManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(lManager);
        listAdapter = new NotificationsAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(listAdapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only while scrolling down and once the last row is on screen. For example,
                // with 20 rows, the first visible at 12 and 8 rows shown, 8 + 12 >= 20 triggers a
                // load. Setting loadingMore first keeps the following scroll events from
                // requesting the same page again.
                if (dy > 0 && !loadingMore
                        && lManager.getChildCount() + lManager.findFirstVisibleItemPosition() >= lManager.getItemCount()) {
                    loadingMore = true;
                    loadMore();
                }
            }
        });

        txtComment = (EditText) findViewById(R.id.txtNewComment);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
        loadMore();
    }

    @Override
    public void onRefresh() {
        // Raised before the list is emptied, so scroll events caused by the emptied list can't
        // start a load alongside the one below.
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
        params.put("id_post", String.valueOf(id_post));
        params.put("start", String.valueOf(offset));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/readComments", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // offset moves on before parsing, so a reply that fails to parse still
                            // advances it by 20.
                            offset += 20;
                            parseJson(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Reopens paging so scrolling to the end retries; offset did not move, since it
                // only advances on a reply.
                loadingMore = false;
                Toast.showToast(R.string.error_operation);
            }
        });
        ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void parseJson(JSONObject response) {
        try {
            // getString accepts the data value either as a JSON array or as a string holding one.
            // A missing data key throws into the catch below.
            JSONArray feedArray = new JSONArray(response.getString("data"));
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                Date date = null;
                try {
                    // Parsed in the device's default time zone. On a format mismatch date stays
                    // null and the row is still added, with null passed to timeAgo.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(feedObj.getString("created"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Notifications comment = new Notifications();
                comment.setId_post(feedObj.getInt("id_post"));
                comment.setId_comment(feedObj.getInt("id_comment"));
                comment.setId_user(feedObj.getInt("id_user"));
                comment.setNames(feedObj.getString("names"));
                comment.setPic_profile(feedObj.getString("pic_profile"));
                comment.setComment(feedObj.getString("comment"));
                comment.setSong_name(feedObj.getString("song_name"));
                comment.setTime(timeAgo.timeAgo(date));
                items.add(comment);
            }
            listAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // Exactly 20 rows leaves paging open; any other count, 0 included, ends it. For
            // example, 20 rows then 7 rows gives false then true, so a third page is never
            // requested.
            loadingMore = feedArray.length() != 20;
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.showToast(R.string.error_operation);
            swipeRefreshLayout.setRefreshing(false);
            loadingMore = false;
        }
    }

    public void sendComment() {
        String comment = txtComment.getText().toString().trim();
        if (comment.length() == 0) {
            return;
        }
        // Without an activated session nothing is sent, the text stays in the box, and the login
        // screen opens.
        if (!prefManager.isActivated()) {
            Toast.showToast(R.string.error_login_required);
            Intent i = new Intent(ApplicationLoader.applicationContext, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", prefManager.getKeyToken());
        params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
        params.put("id_post", String.valueOf(id_post));
        params.put("comment", comment);
        // An absent gcm extra is sent as an empty string, because the form encoding can't take a
        // null value.
        params.put("gcm", gcm == null ? "" : gcm);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/addComment", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 for a missing or non-numeric success, so only an explicit
                        // 1 counts.
                        if (response != null && response.optInt("success") == 1) {
                            txtComment.setText("");
                            // Reloads from offset 0 instead of inserting a row, so the new comment
                            // appears in the server's order with the server's time.
                            onRefresh();
                        } else {
                            Toast.showToast(R.string.error_operation);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.showToast(R.string.error_operation);
            }
        });
        ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
    }
}
