/*
 * Robolectric tests of the album screens, the all-objects view and the stream copy, run as a
 * logged-in user through AppTest's helpers. The tests drive the screens by clicks and row taps,
 * then read list counts and row texts. Where a test calls holdTasks, the assertions before the
 * latch's countDown see the screen without its data, and those after finishTasks see it filled.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer.demo.PlayerActivity;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends AppTest {

    private static ListView albums(StyledMainActivity main) {
        return main.findViewById(R.id.listAlbums);
    }

    /**
     * Builds a fresh row from the adapter instead of reading the ListView's children, so it needs
     * no layout pass.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.rowText)).getText().toString();
    }

    @Test
    public void listsTheAlbumsWithNameAndFrontImage() throws Exception {
        ListView list = albums(startLoggedIn(ANN, "1"));
        assertEquals(3, list.getCount()); // the header and two albums
        assertEquals("Holiday", rowText(list, 1));
        assertEquals("Family", rowText(list, 2));
        ImageView image = list.getAdapter().getView(1, null, list).findViewById(R.id.rowImage);
        // The image comes through ImageLoader's pool threads, so the test polls until a drawable
        // appears.
        waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void createAnswersAndTheNewAlbumIsListedOnTheNextVisit() throws Exception {
        StyledMainActivity main = startLoggedIn(ANN, "1");
        EditText name = main.findViewById(R.id.createAlbumEditText);
        TextView text = main.findViewById(R.id.textErr);
        // Run in order on one screen: the second "Trip" meets the album the first created, and an
        // empty name is refused.
        String[][] cases = {{"Trip", "Album created."}, {"Trip", "Album already exists"}, {"", "Album name empty"}};
        for (String[] c : cases) {
            // Cleared so the wait below ends only on this case's answer.
            text.setText("");
            name.setText(c[0]);
            click(main, R.id.buttonAlbumCreate);
            waitUntil(() -> text.getText().length() > 0);
            assertEquals(c[1], text.getText().toString());
        }
        // Leaving for settings and coming back makes the albums tab load its list again.
        click(main, R.id.tab_settings);
        CountDownLatch gate = holdTasks();
        main.findViewById(R.id.tab_myalbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, albums(main).getCount()); // the screen doesn't wait for the list
        gate.countDown();
        finishTasks();
        // Header, the two albums and Trip, which comes last at position 3.
        assertEquals(4, albums(main).getCount());
        assertEquals("Trip", rowText(albums(main), 3));
    }

    @Test
    public void openingAnAlbumListsItsObjectsAndBackReturns() throws Exception {
        StyledMainActivity main = startLoggedIn(ANN, "1");
        CountDownLatch gate = holdTasks();
        tapRow(albums(main), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ListAlbumObjectsFragment);
        ListView objects = main.findViewById(R.id.listAlbumObjects);
        assertEquals(0, objects.getCount()); // the screen doesn't wait for the objects
        gate.countDown();
        finishTasks();
        // Name and objects appear only after the held tasks have run.
        assertEquals("Album: Holiday", ((TextView) main.findViewById(R.id.textViewAlbumName)).getText().toString());
        assertEquals(2, objects.getCount());
        click(main, R.id.buttonBack);
        assertTrue(shown(main) instanceof ListAlbumsFragment);

        // Back before the objects come: the albums are fetched again and the objects find no album.
        gate = holdTasks();
        tapRow(albums(main), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Back comes while the objects task is still held, so that task finishes after the albums
        // screen is showing.
        main.findViewById(R.id.buttonBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        finishTasks();
        // The late objects result leaves the albums at header plus two.
        assertEquals(3, albums(main).getCount());

        // The objects can't be fetched: the album stays empty.
        System.setProperty("uvideo.server", "http://127.0.0.1:1");
        tapRow(albums(main), 1);
        finishTasks();
        assertEquals(0, ((ListView) main.findViewById(R.id.listAlbumObjects)).getCount());
    }

    @Test
    public void aDownloadThatBreaksOffFailsInsteadOfCountingAsWhole() {
        // Hands out ten bytes, then fails as a reset connection would mid-download.
        InputStream breaksOff = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                // sent counts 0 to 9 for the ten bytes; the eleventh read throws.
                if (sent++ < 10) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        // The exception must reach the caller, so ImageLoader's getBitmap takes its IOException
        // branch instead of decoding ten bytes as an image.
        assertThrows(IOException.class, () -> Utils.CopyStream(breaksOff, new ByteArrayOutputStream()));
    }

    @Test
    public void allListsTheObjectsInNoAlbumAndATapPlaysTheVideo() throws Exception {
        StyledMainActivity main = startLoggedIn(ANN, "1");
        // The all-objects view reuses listAlbumObjects for the objects that lie in no album.
        click(main, R.id.imageAllObjects);
        ListView objects = main.findViewById(R.id.listAlbumObjects);
        assertEquals(2, objects.getCount());
        tapRow(objects, 1);

        Intent play = nextStartedActivity();
        String video = Utils.getServerIp() + "/files/" + ANN + "/_video_20170102120000000.mp4";
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getData().toString());
        // setup takes the player activity through create, start and resume, so its player exists.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        // The player is a private field, read by reflection to check which media it was given.
        Field field = PlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer exoPlayer = (ExoPlayer) field.get(player.get());
        assertNotNull(exoPlayer.getCurrentMediaItem());
        assertEquals(video, exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // Destroys the activity so its player doesn't outlive the test.
        player.destroy();
    }
}
