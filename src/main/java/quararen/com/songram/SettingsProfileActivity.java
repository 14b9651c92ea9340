package quararen.com.songram;

import android.support.v7.app.AppCompatActivity;

public class SettingsProfileActivity extends AppCompatActivity {
}
