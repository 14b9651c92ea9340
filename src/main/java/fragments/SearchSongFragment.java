/*
 * Searches songs by name on a remote endpoint and lists the results in a RecyclerView. When the
 * fragment first becomes visible with its view built, loadMore runs with an empty search term.
 * Tapping the search button with non-empty text resets offset, clears the list, shows a blocking
 * progress dialog and requests results from offset 0. parseJson turns each entry into a SongObject
 * with a relative time string, appends it and closes the dialog. The class has no scroll listener,
 * so each search fetches only its first page.
 */
package fragments;

import adapters.SongramAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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
import quararen.com.songram.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchSongFragment extends Fragment{
    private SongramAdapter songramAdapter;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;
    /**
     * This list is shared with songramAdapter; it is mutated in place and the adapter is notified
     * after each change.
     */
    public List<SongObject> items ;
    public TimeAgo timeAgo;
    private ImageView btnSearch;
    private EditText txtSearch;
    private PrefManager prefManager;
    private int offset = 0;
    public boolean loadingMore = true;
    /**
     * When true, parseJson empties the list before appending the next successful page and then
     * resets the flag.
     */
    public boolean isRefresh = false;
    /**
     * Holds the most recently created dialog, which closeProgressDialog dismisses.
     */
    private ProgressDialog progressDialog;
    private boolean fragmentLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_song, container, false);

        items = new ArrayList<SongObject>();
        timeAgo = new TimeAgo(ApplicationLoader.applicationContext);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);

        recycler = (RecyclerView) view.findViewById(R.id.recycler_view);

        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        btnSearch = (ImageView)view.findViewById(R.id.btnSearch);
        txtSearch = (EditText)view.findViewById(R.id.txtSearch);

        songramAdapter = new SongramAdapter(ApplicationLoader.applicationContext, items);
        recycler.setAdapter(songramAdapter);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty search box does nothing: no dialog is shown and no request is made.
                if(txtSearch.getText().length() == 0){
                    return;
                }
                createProgressDialog(getResources().getString(R.string.dialog_loading));
                // Each new search starts from the first result and discards the rows of the
                // previous search before the request is sent.
                offset = 0;
                items.clear();

                songramAdapter.notifyDataSetChanged();

                loadMore(txtSearch.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getView() != null && !fragmentLoaded) {
            // The initial load sends an empty song term and opens no dialog; closeProgressDialog's
            // null check covers responses to it.
            loadMore("");
            fragmentLoaded = true;
        }
    }


    public void loadMore(final String txt){

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", prefManager.getKeyToken());
        params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
        params.put("song", txt);
        params.put("start", String.valueOf(offset));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/searchSong", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null){
                            // Advanced by the page size of 20 on every non-null response, before
                            // parsing.
                            offset = offset + 20;
                            parseJson(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the current rows are kept and only the dialog is closed.
                Toast.showToast(R.string.error_operation);
                closeProgressDialog();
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
            // A success value other than 1 closes the dialog and leaves the list as it was.
            if(success == 1) {
                String json = response.getString("data");
                JSONArray feedArray = new JSONArray(json);

                if(isRefresh){
                    isRefresh = false;
                    items.clear();
                    songramAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = (JSONObject) feedArray.get(i);
                    // A new formatter is built per entry to read the "created" text in
                    // year-month-day hour:minute:second form.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = format.parse(feedObj.getString("created"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SongObject item = new SongObject();
                    item.setId(feedObj.getInt("id_post"));
                    // Every field below is required; getString or getInt throws JSONException when
                    // one is absent, which ends the loop in the catch below.
                    item.setUrl(feedObj.getString("url_yt"));
                    item.setId_user(feedObj.getInt("id_users"));
                    item.setGcm(feedObj.getString("gcm_id"));
                    item.setNames(feedObj.getString("names"));
                    item.setSong_name(feedObj.getString("song_name"));
                    item.setThumbnail(feedObj.getString("thumbnail"));
                    item.setDescription(feedObj.getString("description"));
                    item.setPic_profile(feedObj.getString("pic_profile"));
                    item.setTime(timeAgo.timeAgo(date));
                    item.setTotal_likes(feedObj.getInt("total_likes"));
                    item.setTotal_comments(feedObj.getInt("total_comments"));

                    items.add(item);
                }
                songramAdapter.notifyDataSetChanged();
                closeProgressDialog();
                // Exactly 20 results sets loadingMore false; any other count sets it true.
                if(feedArray.length() != 20){
                    loadingMore = true;
                }else{
                    loadingMore = false;

                }
            }else{
                closeProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON shows an error toast and closes the dialog, keeping any rows added
            // before the failure.
            Toast.showToast(R.string.error_operation);
            closeProgressDialog();
        }
    }


    public void createProgressDialog(String message) {
        // A new dialog is created on each call and stays up until closeProgressDialog runs;
        // touches outside it do not dismiss it.
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    public void closeProgressDialog() {
        // progressDialog is null if no search has been started yet, for example after only the
        // initial empty-term load.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
