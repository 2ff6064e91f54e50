package org.mirato.android.uVideoProject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stub server from its seed for each test and points the app at it. */
public abstract class AppTest {

    // Seeded: Ann (1) and Bob (2) are connected, Carl (3) has asked Ann; Ann has the albums
    // Holiday (one object) and Family, and one object in no album; Bob has one object in no album.
    static final String ANN = "ann@example.com";
    static final String BOB = "bob@example.com";
    static final String CARL = "carl@example.com";

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(Paths.get("stubs/server/seed.txt"));
        System.setProperty("uvideo.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    static StyledMainActivity startLoggedIn(String email, String id) throws InterruptedException {
        new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession(email, id);
        StyledMainActivity main = Robolectric.buildActivity(StyledMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Keeps the tasks' background thread busy for a while, as a slow server would. */
    static void delayTasks() {
        AsyncTask.execute(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static Fragment shown(StyledMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    static void click(StyledMainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Asks the server as the app does, with the given action and name/value pairs. */
    static String ask(String path, String action, String... fields) throws IOException {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.addPart("action", new StringBody(action));
        for (int i = 0; i < fields.length; i += 2) {
            entity.addPart(fields[i], new StringBody(fields[i + 1]));
        }
        return Utils.post(path, entity);
    }
}
