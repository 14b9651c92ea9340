/*
 * Posts the entered email and password as a form and shows a progress dialog while waiting. On a
 * reply with success 1 it stores the token, user id, email and picture in PrefManager, marks the
 * session activated and finishes. Any other reply, a failed request or a missing key shows a toast
 * and leaves the screen open for another try.
 */
package quararen.com.songram;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import data.PrefManager;

import helpers.Toast;

import java.util.HashMap;
import java.util.Map;

import model.CustomRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with email and password and keeps the session in PrefManager, then goes back to where
 * the user was.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText txtEmail;
    private EditText txtPassword;
    private PrefManager prefManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefManager = new PrefManager(ApplicationLoader.applicationContext);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    public void login() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        final String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString();
        // Checked before the dialog is created, so an empty field never leaves a dialog on screen.
        if (email.length() == 0 || password.length() == 0) {
            Toast.showToast(R.string.login_empty);
            return;
        }
        createProgressDialog(getResources().getString(R.string.dialog_loading));
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/login", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed first, so every outcome below dismisses it, a JSONException
                        // included.
                        closeProgressDialog();
                        try {
                            // getInt throws if success is missing, which lands in the catch and
                            // shows the generic error rather than the login one.
                            if (response.getInt("success") == 1) {
                                prefManager.setKeyToken(response.getString("token"));
                                prefManager.setKeyIdUser(response.getInt("id_user"));
                                prefManager.setKeyEmail(response.getString("email"));
                                prefManager.setKeyPicProfile(response.getString("pic_profile"));
                                // Set after the other four keys, so a missing value jumps to the
                                // catch before this line and activated stays unset. Any keys
                                // stored before the missing one remain.
                                prefManager.setActivated(true);
                                finish();
                            } else {
                                Toast.showToast(R.string.login_error);
                            }
                        } catch (JSONException e) {
                            Toast.showToast(R.string.error_operation);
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

    public void createProgressDialog(String msg) {
        // Each login call replaces the field with a new dialog, and closeProgressDialog dismisses
        // only the latest one.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        // Touches outside don't close it; it is closed from the response or error listener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        this.progressDialog.dismiss();
    }
}
