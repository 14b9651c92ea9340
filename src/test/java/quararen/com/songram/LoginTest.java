/*
 * Drives the login screen by typing into its two fields and clicking its button, then checks what
 * the stored preferences and toasts show. Right credentials sign the user in and store the user's
 * id and email; a wrong password leaves the screen open and signed out; a blank field is refused
 * before any dialog appears.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import data.PrefManager;

import fragments.NotificationsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

    /**
     * Returns right after the click, so each caller waits for the outcome it expects.
     */
    private static LoginActivity typeAndSend(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInFromTheNotificationsPageThenRefreshListsMine() {
        MainActivity activity = startApp();
        NotificationsFragment page = page(activity, 2);
        // Signed out, the notifications page starts the login screen, and that same intent builds
        // the login activity below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = typeAndSend(intent, "bruno@songram.test", "bruno123");
        waitUntil(login::isFinishing);
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(pref.isActivated());
        assertEquals(2, pref.getKeyIdUser());
        assertEquals("bruno@songram.test", pref.getKeyEmail());

        // The server lists only comments by other users on the signed-in user's posts, so user 2
        // gets one.
        page.onRefresh();
        waitUntil(() -> page.items.size() == 1);
        assertEquals("Ana Torres", page.items.get(0).getNames());
        assertEquals("Me encanta este grupo", page.items.get(0).getComment());
    }

    @Test
    public void wrongPasswordLeavesTheAppSignedOut() {
        LoginActivity login = typeAndSend(new Intent(), "ana@songram.test", "nope");
        // The server answers success 0 unless both fields match one user, the email with case
        // ignored and the password exactly.
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isActivated());
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = typeAndSend(new Intent(), "ana@songram.test", "");
        idle();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
