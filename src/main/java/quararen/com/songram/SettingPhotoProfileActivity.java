/*
 * Lets the user replace their profile picture with the image of a post whose link is typed or
 * pasted into txtUrl. A text watcher starts getPicFromInstagram when the field holds the post-link
 * prefix. That task fetches the page through proccessUrl, stores the extracted image address in
 * url_photo and shows it in the preview. The check action calls saveChanges, which sends url_photo
 * to the server. On success, saveChanges stores url_photo in preferences, returns it to the caller
 * with result RESULT_PHOTO and finishes. url_photo is shared between the background task and
 * saveChanges, so saving does nothing until an address has been extracted.
 */
package quararen.com.songram;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import data.PrefManager;

import helpers.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import model.CustomRequest;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SettingPhotoProfileActivity extends AppCompatActivity{
    /**
     * Filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.txtUrl)
    EditText txtUrl;
    private ImageView pic_profile;
    private ImageView pic_profile_preview;
    private TextView paste;
    private PrefManager prefManager;
    /**
     * Null until an extraction finishes. It is written on the background thread and read on the
     * main thread.
     */
    private String url_photo ;
    private ProgressDialog progressDialog;

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // This check runs on each text change, so each edit while the prefix is present starts
            // a new task. The "url" argument is not read, because the task takes its address from
            // the field in onPreExecute.
            if (txtUrl.getText().toString().contains("https://www.instagram.com/p/")){
                Toast.showToast(getResources().getString(R.string.dialog_loading));
                new getPicFromInstagram().execute("url");
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_photo_profile);
        // Must follow setContentView so that the txtUrl lookup finds the inflated view.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.my_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
        pic_profile = (ImageView) findViewById(R.id.pic_profile_background);
        pic_profile_preview = (ImageView) findViewById(R.id.pic_profile_preview);
        paste = (TextView) findViewById(R.id.txtPaste);
        txtUrl.addTextChangedListener(filterTextWatcher);

        // Both images start with the stored picture, and only the preview is replaced later by an
        // extracted image.
        Glide.with(this)
                .load(prefManager.getKeyPicProfile())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pic_profile);

        Glide.with(this)
                .load(prefManager.getKeyPicProfile())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pic_profile_preview);

        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // An empty or missing clipboard leaves the field unchanged.
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);


                // Setting the text fires filterTextWatcher, so pasting a post link starts
                // extraction at once.
                if(item.getText()!= null){
                    txtUrl.setText(item.getText().toString());
                }


            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

       switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_check:
                saveChanges();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    public void saveChanges(){

        // No request is sent and no dialog is shown while no image address has been extracted.
        if (url_photo == null || url_photo.length() == 0){
            return;
        }else{

            createProgressDialog(getResources().getString(R.string.dialog_loading));
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));
            params.put("new_pic", url_photo);
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/updatePicProfile", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null){
                                try {
                                    int success = response.getInt("success");
                                    if (success == 1){
                                        // The new address is saved locally only after the server
                                        // confirms it.
                                        prefManager.setKeyPicProfile(url_photo);
                                        closeProgressDialog();
                                        Intent intent = new Intent();
                                        intent.putExtra("photo_profile", url_photo);
                                        // The caller receives the new address under the extra
                                        // "photo_profile".
                                        setResult(SettingsProfileActivity.RESULT_PHOTO, intent);
                                        finish();
                                    }else if (success == 0){
                                        closeProgressDialog();
                                        Toast.showToast(R.string.error_operation);
                                    }
                                } catch (JSONException e) {
                                    Toast.showToast(R.string.error_operation);
                                    closeProgressDialog();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    closeProgressDialog();
                    Toast.showToast(R.string.error_operation);



                }
            });

            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);

        }
    }

    /**
     * Each call creates a new dialog and keeps only the latest one in progressDialog. Touching
     * outside the dialog does not dismiss it.
     */
    public void createProgressDialog(String msg){
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog stored by the last createProgressDialog call, so that method must have
     * run first.
     */
    public void closeProgressDialog(){
        this.progressDialog.dismiss();
    }

    /**
     * Shows a one-button dialog with a fixed message. Its click listener does nothing, so pressing
     * the button only closes the dialog.
     */
    public void alertMessage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Información actualizada")
                .setPositiveButton("Ok", dialogClickListener)
                .show();
    }


    /**
     * Runs proccessUrl off the main thread, because the page download is network I/O, then loads
     * the result into the preview on the main thread.
     */
    class getPicFromInstagram extends AsyncTask<String, String, String> {
        String url;
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the field text is read here instead of in
            // doInBackground.
            this.url = txtUrl.getText().toString();
        }

        protected String doInBackground(String... args) {
            // The shared field is set directly here, so saveChanges sees the extracted address
            // once this returns.
            url_photo = proccessUrl(url);
            return url_photo;
        }

        protected void onPostExecute(String file_url) {
            // Uses url_photo rather than file_url. Both hold the same value at this point.
            Glide.with(SettingPhotoProfileActivity.this).load(url_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic_profile_preview);

        }
    }

    // Fetches the post page and extracts the og:image jpg URL, or null when there is none
    public String proccessUrl(String url){
        // Any failure while building the URL, opening the connection or getting the stream returns
        // null.
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        InputStream in = null;
        try {
            in = c.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            c.disconnect();
            return null;
        }

        BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String html_image = "";
        try {
            // The whole page is read, and the last line containing "og:image" wins. If no line
            // matches, html_image stays empty.
            while ((line = buffreader.readLine()) != null) {
                if (line.contains("og:image") ){
                    html_image = line;
                }

            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is closed whether or not reading succeeded.
            c.disconnect();
        }

        // Example: for a line holding content="hA/b.jpg?s" />, the second piece is A/b.jpg?s" />.
        // Cutting that at "jpg" leaves A/b., and the result is hA/b.jpg. An empty or non-matching
        // line gives one piece, so null is returned. A remainder without "jpg" is returned whole
        // with "jpg" added.
        String[] split = html_image.split("content=\"h");
        if (split.length < 2)
            return null;
        return "h"+split[1].split("jpg")[0] + "jpg";

    }
}
