/*
 * Follows the path from the signed-in profile page to its settings screen and on to the picture
 * screen. A pasted post link makes the preview load the picture named by that post's page.
 * Confirming stores the picture and hands it back to settings, and the profile header shows it
 * after a refresh. Text that is not a bare post link clears the preview, and confirming then does
 * nothing. Signing out from settings sends the profile page to the login screen.
 */
package quararen.com.songram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import data.PrefManager;

import fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppCase {
    /**
     * The picture address that the server's post page names for post Ana99, built by the server
     * from the post code.
     */
    private static final String NEW_PICTURE = "http://www.instagram.com/p/Ana99/media.jpg";

    /**
     * Kept across a test so the profile page can be refreshed after settings change something.
     */
    private ProfileFragment profile;

    /** Signed in as Ana: her Profile page, then its edit-profile button. */
    private SettingsProfileActivity openSettings() throws Exception {
        signIn(1);
        profile = page(startApp(), 4);
        waitUntil(() -> profile.items.size() == 21);
        // On one's own profile, for which the server sends status_request 30, this header button
        // opens settings.
        header().findViewById(R.id.btnRequestFollow).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsProfileActivity.class, intent).setup().get();
    }

    private android.view.View header() {
        return ((RecyclerView) profile.getView().findViewById(R.id.recycler_view)).getChildAt(0);
    }

    @Test
    public void aPastedPostLinkBecomesMyPicture() throws Exception {
        SettingsProfileActivity settings = openSettings();
        assertEquals("http://www.instagram.com/p/AnaT01/media.jpg", picture(settings.findViewById(R.id.pic_profile)));

        settings.findViewById(R.id.btnChangePhoto).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        SettingPhotoProfileActivity photo = Robolectric.buildActivity(SettingPhotoProfileActivity.class, request.intent).setup().get();
        ((ClipboardManager) photo.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("link", "http://www.instagram.com/p/Ana99/?from=https://www.instagram.com/p/Ana99/"));
        photo.findViewById(R.id.txtPaste).performClick();
        // The server's page for post Ana99 carries an og:image naming NEW_PICTURE, and the preview
        // then loads that picture.
        waitUntil(() -> NEW_PICTURE.equals(picture(photo.findViewById(R.id.pic_profile_preview))));

        shadowOf(photo).clickMenuItem(R.id.action_check);
        waitUntil(photo::isFinishing);
        // The picture screen finishes with result code 34, which settings receives below.
        assertEquals(34, shadowOf(photo).getResultCode());
        assertEquals(NEW_PICTURE, new PrefManager(RuntimeEnvironment.getApplication()).getKeyPicProfile());

        // Hands the result to settings as the system would, since the two activities were built
        // separately.
        shadowOf(settings).receiveResult(request.intent, 34, shadowOf(photo).getResultIntent());
        assertEquals(NEW_PICTURE, picture(settings.findViewById(R.id.pic_profile)));
        profile.onRefresh();
        // The server stored the new picture on updatePicProfile and sends it back with the profile
        // on refresh.
        waitUntil(() -> NEW_PICTURE.equals(picture(header().findViewById(R.id.pic_profile_background))));
    }

    @Test
    public void checkWithoutAPictureDoesNothing() throws Exception {
        signIn(1);
        SettingPhotoProfileActivity photo = Robolectric.buildActivity(SettingPhotoProfileActivity.class).setup().get();
        EditText link = (EditText) photo.findViewById(R.id.txtUrl);
        // Words before the link, and the picture's own address in place of its post's page, give no picture.
        for (String text : new String[]{"Mira https://www.instagram.com/p/Ana99/", NEW_PICTURE + "?from=https://www.instagram.com/p/Ana99/"}) {
            // Each bad text follows a good link that has already loaded a picture. The wait below
            // therefore shows that the bad text clears a picture, rather than merely never loading
            // one.
            link.setText("http://www.instagram.com/p/Ana99/?from=https://www.instagram.com/p/Ana99/");
            waitUntil(() -> NEW_PICTURE.equals(picture(photo.findViewById(R.id.pic_profile_preview))));
            link.setText(text);
            waitUntil(() -> picture(photo.findViewById(R.id.pic_profile_preview)) == null);
        }
        shadowOf(photo).clickMenuItem(R.id.action_check);
        idle();
        assertFalse(photo.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signingOutMakesTheProfilePageAskToSignIn() throws Exception {
        SettingsProfileActivity settings = openSettings();
        settings.findViewById(R.id.btnLogout).performClick();
        // Logout finishes settings at once, since this is checked with no wait.
        assertEquals(true, settings.isFinishing());
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isActivated());

        profile.onRefresh();
        assertEquals(settings.getString(R.string.error_login_required), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
