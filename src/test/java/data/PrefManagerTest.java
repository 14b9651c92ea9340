package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void eachReadOfACounterCountsOneMoreUntilDeleted() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        assertEquals(1, pref.getTotalNotifications());
        assertEquals(2, pref.getTotalNotifications());
        assertEquals(1, pref.getTotalNotificationFollowers());
        pref.deleteNotifications();
        assertEquals(1, pref.getTotalNotifications());
        assertEquals(2, pref.getTotalNotificationFollowers());
        pref.deleteNotificationsFollowers();
        assertEquals(1, pref.getTotalNotificationFollowers());
    }

    @Test
    public void notificationsAreKeptAsOneJoinedList() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        assertNull(pref.getNotifications());
        pref.addNotification("Ana comentó");
        pref.addNotification("Bruno te sigue");
        assertEquals("Ana comentó|Bruno te sigue", pref.getNotifications());
    }
}
