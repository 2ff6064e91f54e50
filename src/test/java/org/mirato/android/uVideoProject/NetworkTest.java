/*
 * Checks the list of objects from connected users. Ann, connected to Bob, sees Bob's one object,
 * and a tap on it starts PlayerActivity with the video's URL; Carl, who has no connection, gets an
 * empty list.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.exoplayer.demo.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTest {

    @Test
    public void aConnectedUsersObjectIsListedAndATapPlaysItsVideo() throws Exception {
        StyledMainActivity main = startLoggedIn(ANN, "1");
        click(main, R.id.tab_private);
        ListView list = main.findViewById(R.id.listNetwork);
        // Rows are counted only after the list has an adapter, so the empty case below is not
        // mistaken for a list that has not been filled yet.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        tapRow(list, 0);
        Intent play = nextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The expected URL is the server address, then /files/, the owner's email and the video
        // file name; the stub server answers that path from its uploads or its files folder.
        assertEquals(Utils.getServerIp() + "/files/" + BOB + "/_video_20170103120000000.mp4", play.getData().toString());
    }

    @Test
    public void aUserWithNoConnectionSeesAnEmptyList() throws Exception {
        StyledMainActivity main = startLoggedIn(CARL, "3");
        click(main, R.id.tab_private);
        ListView list = main.findViewById(R.id.listNetwork);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());
    }
}
