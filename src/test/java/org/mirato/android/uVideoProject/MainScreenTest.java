/*
 * Checks StyledMainActivity's navigation and its friendship-request button against the seeded stub
 * server. It asserts which fragment fills the content container after each tab or menu button, and
 * whether the request button shows a count.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void startShowsMyAlbumAndEachTabAndMenuButtonShowsItsScreen() throws Exception {
        StyledMainActivity main = startLoggedIn(BOB, "2");
        // Nothing has been tapped yet, so this is the fragment shown on start, with the my-album
        // tab marked selected.
        assertTrue(shown(main) instanceof ListAlbumsFragment);
        assertTrue(main.findViewById(R.id.tab_myalbum).isSelected());
        click(main, R.id.tab_private);
        assertTrue(shown(main) instanceof ListNetworkFragment);
        click(main, R.id.tab_upload);
        assertTrue(shown(main) instanceof SelectVideoFragment);
        click(main, R.id.tab_settings);
        assertTrue(shown(main) instanceof SettingFragment);
        click(main, R.id.buttonSearchUsers);
        assertTrue(shown(main) instanceof SearchUsersFragment);
        click(main, R.id.buttonFriendShipRequests);
        assertTrue(shown(main) instanceof ApproveFriendShipFragment);
        click(main, R.id.tab_myalbum);
        assertTrue(shown(main) instanceof ListAlbumsFragment);
    }

    @Test
    public void requestButtonShowsTheCountWhenARequestWaits() throws Exception {
        // Carl (3) has a pending request to Ann in the seed, so Ann's button must read a count of
        // one.
        Button requests = startLoggedIn(ANN, "1").findViewById(R.id.buttonFriendShipRequests);
        waitUntil(() -> requests.getVisibility() == View.VISIBLE);
        assertEquals("1 FriendShip Requests", requests.getText().toString());
    }

    @Test
    public void requestButtonStaysHiddenWhenNoneWaits() throws Exception {
        StyledMainActivity main = startLoggedIn(BOB, "2");
        // A fixed pause gives the request check time to come back, because a button that stays
        // hidden gives no change to poll for.
        Thread.sleep(500);
        click(main, R.id.tab_settings);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.buttonFriendShipRequests).getVisibility());
    }
}
