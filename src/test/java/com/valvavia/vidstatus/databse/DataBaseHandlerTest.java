/*
 * Round-trips two notifications through DataBaseHandler on the Robolectric application context:
 * each NotiModel is added, all are read back, and every field is compared. Rows are matched by
 * title, not position, so the test holds whatever order getAllNotifications returns.
 */
package com.valvavia.vidstatus.databse;

import static org.junit.Assert.assertEquals;

import com.valvavia.vidstatus.model.NotiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    @Test
    public void storesTwoNotificationsAndListsThemBackInTheirFields() {
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        // Constructor arguments run title, message, image, timestamp, extra, post, the same order
        // as the expected rows below.
        db.addNotification(new NotiModel("New follower", "Ravi follows you", "avatar2.png", "1714600000", "2", "2"));
        db.addNotification(new NotiModel("New comment", "On Rain Song", "thumb1.png", "1714603600", "1", "4"));

        ArrayList<NotiModel> all = db.getAllNotifications();
        assertEquals(2, all.size());
        Map<String, NotiModel> byTitle = new HashMap<>();
        // Keying by title relies on the two titles differing.
        for (NotiModel n : all) byTitle.put(n.getTitle(), n);
        String[][] expected = {
                {"New follower", "Ravi follows you", "avatar2.png", "1714600000", "2", "2"},
                {"New comment", "On Rain Song", "thumb1.png", "1714603600", "1", "4"}};
        for (String[] e : expected) {
            NotiModel n = byTitle.get(e[0]);
            assertEquals(e[1], n.getMsg());
            assertEquals(e[2], n.getImage());
            assertEquals(e[3], n.getTimestamp());
            assertEquals(e[4], n.getExtra());
            assertEquals(e[5], n.getPost());
        }
    }
}
