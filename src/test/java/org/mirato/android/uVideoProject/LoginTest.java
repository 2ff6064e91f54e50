/*
 * Drives LoginActivity and the settings logout against the seeded stub server. logIn fills both
 * fields and taps the button. Each test then polls with waitUntil for the outcome, because the
 * outcome shows up later on the main looper. The checks cover the activity that was started, the
 * error text that is shown, and what UserSessionManager reports and keeps in shared preferences.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Builds a fresh, fully set-up LoginActivity on each call and returns right after the click,
     * before any result is known, so callers must wait for its effect before asserting.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordSavesTheSessionAndOpensTheMainScreen() throws Exception {
        LoginActivity login = logIn(ANN, "ann123");
        waitUntil(login::isFinishing);
        assertEquals(StyledMainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        UserSessionManager session = new UserSessionManager(login);
        assertTrue(session.isUserLoggedIn());
        // The seed gives Ann id 1, and the stub server's login action answers with the id of the
        // user whose email and password both match.
        assertEquals("1", session.getUserDetails().get(UserSessionManager.KEY_ID));
        assertEquals(ANN, session.getUserDetails().get(UserSessionManager.KEY_EMAIL));
    }

    @Test
    public void wrongPasswordShowsAnErrorAndStays() throws Exception {
        LoginActivity login = logIn(ANN, "wrong");
        TextView error = login.findViewById(R.id.textLoginError);
        // Waits on a non-empty error text rather than on finishing, since a failed login leaves
        // the activity open.
        waitUntil(() -> error.getText().length() > 0);
        assertEquals("Login failed: wrong email or password", error.getText().toString());
        assertFalse(login.isFinishing());
        // Null means no activity was started.
        assertNull(nextStartedActivity());
        assertFalse(new UserSessionManager(login).isUserLoggedIn());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() throws Exception {
        StyledMainActivity main = startLoggedIn(BOB, "2");
        click(main, R.id.tab_settings);
        UserSessionManager session = new UserSessionManager(main);

        // The first logout is cancelled with the negative button, and the session must survive it.
        main.findViewById(R.id.buttonLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(session.isUserLoggedIn());

        // The second logout is confirmed with the positive button, which must clear the session.
        main.findViewById(R.id.buttonLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !session.isUserLoggedIn());
        Intent next = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Reads the preferences file named AndroidExamplePref directly, so the stored id is
        // checked without going through UserSessionManager's getters.
        assertNull(RuntimeEnvironment.getApplication()
                .getSharedPreferences("AndroidExamplePref", 0).getString(UserSessionManager.KEY_ID, null));
        Intent fromSession = nextStartedActivity(); // logoutUser's, started before the one above
        assertEquals(LoginActivity.class.getName(), fromSession.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this one flag is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, fromSession.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
