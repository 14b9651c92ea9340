/*
 * Checks PrefManager in a fresh Robolectric application. The two notification counters grow only
 * through their update calls, reading them does not reset them, and each delete call clears only
 * its own counter. Notifications are kept as one string joined with "|", which is null before the
 * first one is added.
 */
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
    public void countersCountUpdatesNotReadsUntilDeleted() {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.updateTotalNotifications();
        pref.updateTotalNotifications();
        pref.updateTotalNotificationsFollowers();
        assertEquals(2, pref.getTotalNotifications());
        assertEquals(2, pref.getTotalNotifications());
        // This clears only the general counter; the followers counter keeps its 1 until
        // deleteNotificationsFollowers is called.
        pref.deleteNotifications();
        assertEquals(0, pref.getTotalNotifications());
        assertEquals(1, pref.getTotalNotificationFollowers());
        pref.deleteNotificationsFollowers();
        assertEquals(0, pref.getTotalNotificationFollowers());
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
