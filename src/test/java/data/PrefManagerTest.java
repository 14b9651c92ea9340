package data;

import static org.junit.Assert.assertEquals;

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
}
