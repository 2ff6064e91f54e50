/*
 * Logs the user in against the server and opens the main screen. A click clears the error and
 * starts UserLoginTask with the trimmed email and the password as typed; the task posts both to
 * /user_list_controller. onPostExecute either reports an unreachable server or a refused login, or
 * saves email and returned id as the session, starts StyledMainActivity and finishes so Back
 * doesn't return here.
 */
package org.mirato.android.uVideoProject;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The launcher: the server checks email and password, and on success the session is saved and the
 * main screen opens.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextEmail;
    private EditText editTextPassword;
    private TextView textLoginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        textLoginError = findViewById(R.id.textLoginError);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        textLoginError.setText("");
        // Only the email is trimmed; spaces in the password count.
        new UserLoginTask(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString()).execute();
    }

    public class UserLoginTask extends AsyncTask<Void, Void, String> {

        private final String email;
        private final String password;

        UserLoginTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        // The server answers the user's id, or "0" when email and password don't match.
        @Override
        protected String doInBackground(Void... params) {
            try {
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.addPart("action", new StringBody("login"));
                entity.addPart("email", new StringBody(email));
                entity.addPart("password", new StringBody(password));
                return Utils.post("/user_list_controller", entity);
            } catch (IOException e) {
                e.printStackTrace();
                // null marks an IOException, which onPostExecute reports as an unreachable server
                // rather than a wrong password.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String id) {
            if (id == null) {
                textLoginError.setText("Login failed: the server can't be reached");
            } else if (id.isEmpty() || "0".equals(id)) {
                textLoginError.setText("Login failed: wrong email or password");
            } else {
                // Saved before StyledMainActivity starts, since fragments such as
                // ListNetworkFragment read the email and id from the session when their views are
                // created.
                new UserSessionManager(LoginActivity.this).createUserLoginSession(email, id);
                startActivity(new Intent(LoginActivity.this, StyledMainActivity.class));
                finish();
            }
        }
    }
}
