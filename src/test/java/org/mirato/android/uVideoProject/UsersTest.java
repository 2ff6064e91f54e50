/*
 * Exercises the user search, the profile's connect button and approving a request, all against the
 * stub server. The helpers open the search list, type a query and wait for a row count, or log in
 * and open the profile at a given row. One test uses holdTasks to type before the list arrives and
 * to close the screen before the profile's status comes back. The other tests read the connect
 * button's label and enabled state, and use the server's checkFriendship answer to see what was
 * stored.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UsersTest extends AppTest {

    /**
     * Opens the search screen and returns its list; click has already waited for the tasks it
     * started.
     */
    private static ListView search(StyledMainActivity main) throws Exception {
        click(main, R.id.buttonSearchUsers);
        return main.findViewById(R.id.usersList);
    }

    /**
     * Sets the query without submitting it, then polls until the list shows the expected row
     * count.
     */
    private static void query(StyledMainActivity main, String text, int expected) throws Exception {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(text, false);
        ListView users = main.findViewById(R.id.usersList);
        waitUntil(() -> users.getCount() == expected);
    }

    /** Opens the profile of the user at that row of the search list, as the logged-in user. */
    private static Button profile(String email, String id, int row) throws Exception {
        StyledMainActivity main = startLoggedIn(email, id);
        tapRow(search(main), row);
        // The extra finishTasks lets the tasks started by the row tap, such as loading the
        // profile, finish before the button is read.
        finishTasks();
        return main.findViewById(R.id.buttonConnect);
    }

    @Test
    public void searchListsFiltersWidensAgainAndOpensTheProfile() throws Exception {
        StyledMainActivity main = startLoggedIn(ANN, "1");
        // Holds the background thread before search is opened, so a list load queued behind it
        // waits until the gate is counted down.
        CountDownLatch gate = holdTasks();
        main.findViewById(R.id.buttonSearchUsers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        query(main, "b", 0); // typed before the list comes, which the screen doesn't wait for
        gate.countDown();
        finishTasks();
        ListView users = main.findViewById(R.id.usersList);
        // The filter typed before the list arrived must still apply once it arrives: Bob is the
        // only seeded name containing "b".
        waitUntil(() -> users.getCount() == 1);
        assertEquals("Bob", ((User) users.getItemAtPosition(0)).getName());
        // An empty query widens the list back to all three users, in the server's order Ann, Bob,
        // Carl, so row 2 is Carl.
        query(main, "", 3);
        tapRow(users, 2);
        finishTasks();
        assertEquals("Carl", ((TextView) main.findViewById(R.id.userInfoTextView)).getText().toString());

        // The screen closes before the profile's status comes
        ActivityController<StyledMainActivity> screen = Robolectric.buildActivity(StyledMainActivity.class).setup();
        // A second main screen, opened on the session still saved by startLoggedIn.
        click(screen.get(), R.id.buttonSearchUsers);
        gate = holdTasks();
        tapRow(screen.get().findViewById(R.id.usersList), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed while the held thread still blocks the profile's status call.
        // Releasing the gate afterwards delivers the result to a destroyed screen. A crash from
        // that either surfaces from finishTasks on the main looper or is caught by stopServer's
        // empty-crash check.
        screen.pause().stop().destroy();
        gate.countDown();
        finishTasks();
    }

    @Test
    public void profileShowsConnectedWaitingOrConnect() throws Exception {
        Button connected = profile(ANN, "1", 1); // Bob
        waitUntil(() -> connected.getText().toString().equals("You are connected"));
        assertFalse(connected.isEnabled());

        // Carl's seeded request to Ann is still pending, so Carl's view of Ann's profile must say
        // it is waiting.
        Button waiting = profile(CARL, "3", 0); // Ann
        waitUntil(() -> waiting.getText().toString().equals("Your Request is Waiting Approval"));
        assertFalse(waiting.isEnabled());

        Button connect = profile(BOB, "2", 2); // Carl
        // Bob and Carl have neither a request nor a connection, so the button keeps Connect and
        // stays enabled.
        assertEquals("Connect", connect.getText().toString());
        assertTrue(connect.isEnabled());
    }

    @Test
    public void connectThenApproveConnectsBothUsers() throws Exception {
        Button connect = profile(BOB, "2", 2); // Carl
        String server = Utils.getServerIp();
        // Port 1 on loopback is expected to refuse connections, so the first connect fails and the
        // button must go back to Connect and enabled.
        System.setProperty("uvideo.server", "http://127.0.0.1:1"); // can't be reached
        connect.performClick();
        // The label changes right on the tap, before the request has run.
        assertEquals("Waiting Approve", connect.getText().toString());
        finishTasks();
        assertEquals("Connect", connect.getText().toString());
        assertTrue(connect.isEnabled());

        // With the server address restored, the same tap goes through and the button ends
        // disabled.
        System.setProperty("uvideo.server", server);
        connect.performClick();
        assertEquals("Waiting Approve", connect.getText().toString());
        waitUntil(() -> !connect.isEnabled());
        String[] bobToCarl = {"requesterId", "2", "requestToId", "3"};
        // checkFriendship answers 2 for a pending request, 1 for a connection in either direction
        // and 0 otherwise, so 2 shows the request was stored.
        waitUntil(() -> check(bobToCarl).equals("2"));

        StyledMainActivity carl = startLoggedIn(CARL, "3");
        waitUntil(() -> ((Button) carl.findViewById(R.id.buttonFriendShipRequests)).getText().toString()
                .equals("1 FriendShip Requests"));
        click(carl, R.id.buttonFriendShipRequests);
        ListView requests = carl.findViewById(R.id.listFriendShipRequests);
        waitUntil(() -> requests.getCount() == 1);
        assertEquals("Bob", requests.getItemAtPosition(0).toString());
        // Tapping the request row approves it, and the list must then empty.
        tapRow(requests, 0);
        waitUntil(() -> requests.getCount() == 0);

        // The stub server's connection check ignores direction, so after approval both the
        // original and the reversed ids answer 1.
        assertEquals("1", check(bobToCarl));
        assertEquals("1", check("requesterId", "3", "requestToId", "2"));
    }

    /**
     * Wraps IOException in an AssertionError so this can be called inside the BooleanSupplier
     * lambdas given to waitUntil, which cannot throw checked exceptions.
     */
    private static String check(String... fields) {
        try {
            return ask("/user_list_controller", "checkFriendship", fields);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
