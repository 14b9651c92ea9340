/*
 * Checks TimeAgo's Spanish "hace ..." texts for elapsed times from seconds to years, fixing where
 * each unit begins and where plurals start. It also checks that a moment in the future reads the
 * same as one the same distance in the past.
 */
package model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {
    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private static String ago(long millis) {
        return new TimeAgo(RuntimeEnvironment.getApplication()).timeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void thresholdsRoundUpEarlyAndUsePlurals() {
        assertEquals("hace 30 segundos", ago(30 * SECOND));
        assertEquals("hace 1 minuto", ago(45 * SECOND));
        // 150.999 s is just over two and a half minutes and already reads as 3; in the same way 45
        // s reads as 1 minute and 45 minutes as 1 hour, and 41 hours stays at 1 day while 42 hours
        // gives 2.
        assertEquals("hace 3 minutos", ago(150 * SECOND + 999));
        assertEquals("hace 1 hora", ago(45 * MINUTE));
        assertEquals("hace 5 horas", ago(5 * HOUR));
        assertEquals("hace 23 horas", ago(23 * HOUR));
        assertEquals("hace 1 día", ago(24 * HOUR));
        assertEquals("hace 1 día", ago(41 * HOUR));
        assertEquals("hace 2 días", ago(42 * HOUR));
        assertEquals("hace 1 mes", ago(30 * DAY));
        assertEquals("hace 7 meses", ago(200 * DAY));
        assertEquals("hace 1 año", ago(400 * DAY));
        assertEquals("hace 3 años", ago(3 * 365 * DAY));
    }

    @Test
    public void futureTimesReadAsPast() {
        // A moment 5 hours and 500 ms ahead gives the same text as 5 hours ago.
        assertEquals("hace 5 horas", new TimeAgo(RuntimeEnvironment.getApplication()).timeAgo(System.currentTimeMillis() + 5 * HOUR + 500));
    }
}
