/*
 * Shows the signed-in user's profile picture from the address PrefManager stored at sign-in, and
 * offers two buttons: one opens SettingPhotoProfileActivity for a result, the other clears the
 * session through PrefManager and closes the screen. When the photo screen comes back with result
 * code RESULT_PHOTO and an intent, the picture is reloaded from that intent's "photo_profile"
 * extra. The toolbar's up arrow only finishes the activity.
 */
package quararen.com.songram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import data.PrefManager;

/**
 * Edits my own profile: changes the picture through SettingPhotoProfileActivity, or signs out.
 */
public class SettingsProfileActivity extends AppCompatActivity {
    /**
     * Serves both as the request code when the photo screen is started and as the result code
     * onActivityResult checks for; being package-private, other classes in this package can read
     * it.
     */
    static final int RESULT_PHOTO = 34;
    private ImageView pic_profile;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
        pic_profile = (ImageView) findViewById(R.id.pic_profile);
        // Shows the picture saved at sign-in; Glide loads it asynchronously, so the view fills in
        // after onCreate returns.
        showPicture(prefManager.getKeyPicProfile());

        findViewById(R.id.btnChangePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(SettingsProfileActivity.this, SettingPhotoProfileActivity.class), RESULT_PHOTO);
            }
        });
        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clears the stored session and closes this screen; no other screen is
                // started from here.
                prefManager.logoutSongram();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other code, or with no intent, such as a cancel, leaves the current
        // picture in place.
        if (resultCode == RESULT_PHOTO && data != null) {
            showPicture(data.getStringExtra("photo_profile"));
        }
    }

    private void showPicture(String url) {
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // showing the same address again can skip the download.
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pic_profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
