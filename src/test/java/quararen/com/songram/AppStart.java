package quararen.com.songram;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fragments.SongFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (ApplicationLoader from the manifest, then the launcher) against
 * the stand-in server, prints what the screen shows and writes target/screenshot.png.
 * Run with the README's start command; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        SongFragment feed = page(activity, 0);
        // Waits for the first feed answer. Before it the list is empty.
        waitUntil(() -> feed.items.size() > 0);
        // Nothing signals that Glide has finished, so this is a fixed wait.
        Thread.sleep(1500); // pictures
        idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("---- screen ----\n" + texts(screen) + "----------------");
        // Sized by the qualifiers: 360x640 dp at xhdpi (2x) gives a 720x1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create target/, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
