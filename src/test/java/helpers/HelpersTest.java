/*
 * Checks the helpers one by one: getting a video id and picture address from a YouTube link,
 * fetching a video's title and thumbnail, drawing random image keys, recording ids in
 * SQLiteHandler and parsing notification times. Extending AppCase runs each test under Robolectric
 * with SongramServer started first.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import model.SQLiteHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import quararen.com.songram.AppCase;

public class HelpersTest extends AppCase {
    private static final String SONG = "https://www.youtube.com/watch?v=PtYgjmUhBel";

    @Test
    public void youTubeLinksGiveTheVideoIdAndItsPicture() {
        assertEquals("http://img.youtube.com/vi/PtYgjmUhBel/0.jpg", SimpleYouTubeHelper.getImageUrlQuietly(SONG));
        assertEquals("http://img.youtube.com/vi/null/0.jpg", SimpleYouTubeHelper.getImageUrlQuietly("https://youtu.be/PtYgjmUhBel"));
        assertNull(SimpleYouTubeHelper.getImageUrlQuietly(null));
        // The id ends at the first "&", so a trailing time parameter is dropped; an embed link
        // gives the id before its query string, and text with no id comes back unchanged.
        assertEquals("PtYgjmUhBel", SimpleYouTubeHelper.getVideoIdfromUrl(SONG + "&t=30"));
        assertEquals("PtYgjmUhBel", SimpleYouTubeHelper.getVideoIdfromUrl("https://www.youtube.com/embed/PtYgjmUhBel?autoplay=1"));
        assertEquals("no video", SimpleYouTubeHelper.getVideoIdfromUrl("no video"));
    }

    @Test
    public void oEmbedGivesTitleAndThumbnailOrNullForAnUnknownVideo() {
        assertEquals("Luna de papel", SimpleYouTubeHelper.getTitleQuietly(SONG));
        assertEquals("http://i.ytimg.com/vi/PtYgjmUhBel/hqdefault.jpg", SimpleYouTubeHelper.getThumbnailQuietly(SONG));
        // Title and thumbnail stay the same when the link carries extra parameters or uses the
        // short youtu.be form.
        assertEquals("Luna de papel", SimpleYouTubeHelper.getTitleQuietly(SONG + "&t=30"));
        assertEquals("http://i.ytimg.com/vi/PtYgjmUhBel/hqdefault.jpg", SimpleYouTubeHelper.getThumbnailQuietly(SONG + "&t=30"));
        assertEquals("Luna de papel", SimpleYouTubeHelper.getTitleQuietly("https://youtu.be/PtYgjmUhBel"));
        // An id the service does not know gives null for both title and thumbnail, not an
        // exception.
        assertNull(SimpleYouTubeHelper.getTitleQuietly("https://www.youtube.com/watch?v=00000000000"));
        assertNull(SimpleYouTubeHelper.getThumbnailQuietly("https://www.youtube.com/watch?v=00000000000"));
    }

    @Test
    public void keysAreSevenCharactersOfTheAlphabet() {
        // 500 draws make a stray character outside b-z, A-Z and 1-9, or a length other than 7,
        // likely to appear; the key is passed as the message, so a failure prints it.
        for (int i = 0; i < 500; i++) {
            String key = KeyImage.getKey();
            assertTrue(key, key.matches("[b-zA-Z1-9]{7}"));
        }
    }

    @Test
    public void storedIdsExistAfterInsert() {
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // Robolectric gives each test fresh app data, so id 7 starts absent, and inserting 7 must
        // not make 8 exist.
        assertFalse(db.existId(7));
        db.insertId(7);
        assertTrue(db.existId(7));
        assertFalse(db.existId(8));
    }

    @Test
    public void timeIsParsedWithThePatternOrZero() {
        assertEquals(new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis(), NotificationUtils.getTimeMilliSec("2020-01-02 03:04:05"));
        // GregorianCalendar months count from 0, so the expected value is the same text's moment
        // in the default time zone; a text with slashes does not fit the pattern and yields 0.
        assertEquals(0, NotificationUtils.getTimeMilliSec("02/01/2020"));
    }
}
