package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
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
    /** What the app threw on its background threads, which would crash it on a device. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private static final List<CountDownLatch> gates = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new StubServer(Paths.get("stubs/server/seed.txt"));
        System.setProperty("uvideo.server", "http://127.0.0.1:" + server.start(0));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void stopServer() {
        gates.forEach(CountDownLatch::countDown); // a test that failed holding them lets the next ones run
        server.stop();
        assertEquals("[]", crashes.toString());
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
        finishTasks();
        return main;
    }

    /** Holds the tasks' background thread, as a slow server would, until the gate is counted down. */
    static CountDownLatch holdTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        gates.add(gate);
        AsyncTask.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return gate;
    }

    /** Runs what the main thread has to do, then waits for the tasks started so far and their results. */
    static void finishTasks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(StyledMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    static void click(StyledMainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        finishTasks();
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
