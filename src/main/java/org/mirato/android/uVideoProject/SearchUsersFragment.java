/*
 * Shows a searchable list of users fetched from the server and opens a user's profile when one is
 * tapped. onViewCreated starts a UsersListTask. The task posts a multipart request on a background
 * thread, parses the reply into User objects in the shared usersList field, and then wraps them in
 * a UsersAdapter on the main thread. The search box filters through that adapter, and text typed
 * before the reply arrives is applied when the adapter is built. Tapping a row replaces the
 * content container with a UserProfileFragment that carries the chosen user and the signed-in
 * user's id.
 */
package org.mirato.android.uVideoProject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class SearchUsersFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null until onPostExecute builds it, so query changes before then are not applied until
     * the catch-up filter in onPostExecute.
     */
    UsersAdapter adapter = null;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
     * it is replaced by a new list each time a reply body has been read.
     */
    List usersList = null;
    SearchView searchView;
    private UsersListTask userListTask = null;
    private ListView userListView; // List View

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        return inflater.inflate(R.layout.fragment_search_users, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The fetch starts before the list view is wired so that it runs while the listeners are
        // set up; UsersListTask shows the list when it ends.
        userListTask = new UsersListTask("5761");
        // A new task starts each time the view is created, so recreating the view sends a fresh
        // request.
        userListTask.execute((Void) null);

        userListView = view.findViewById(R.id.usersList);
        userListView.setClickable(true);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UserSessionManager session = new UserSessionManager(getActivity());

                // Rows exist only after onPostExecute has set an adapter, so clicks can only
                // arrive once the users have been loaded.
                User user = (User) SearchUsersFragment.this.userListView.getItemAtPosition(position);

                Toast.makeText(getActivity(), user.getId(), Toast.LENGTH_LONG).show();

                UserProfileFragment fragment = new UserProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", user.getId());
                bundle.putString("name", user.getName());
                // senderId is the signed-in user's id, taken from the session's details map under
                // the key "id".
                bundle.putString("senderId", session.getUserDetails().get("id"));
                fragment.setArguments(bundle);

                // Adding the transaction to the back stack lets Back pop the profile and return to
                // this search screen.
                getFragmentManager().beginTransaction()
                        .replace(R.id.contentContainer, fragment, fragment.getClass().getName())
                        .addToBackStack(null)
                        .commit();
            }
        });

        searchView = view.findViewById(R.id.searchView);
        // Expands the search field at once instead of showing only its icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(getActivity(),query,Toast.LENGTH_LONG).show();

                // Returning false keeps the SearchView's default submit handling; the toast is
                // this listener's only action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Filtering runs on every keystroke over the list given to the adapter, once the
                // list has come.
                if (adapter != null)
                    adapter.getFilter().filter(query);

                // Returning false lets the SearchView still show any suggestions as its default
                // action.
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    public static SearchUsersFragment newInstance() {
        return new SearchUsersFragment();
    }

    /**
     * Fetches the list of users from the server and fills usersList.
     */
    public class UsersListTask extends AsyncTask<Void, Void, Boolean> {

        private final String myId;

        /**
         * The id is kept in myId; the request body below sends only the action part.
         */
        UsersListTask(String id) {
            myId = id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String ipAddr = Utils.getServerIp();

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ipAddr + "/user_list_controller");
            // The boundary in this header must match the one set on the builder below, or the
            // server cannot split the parts.
            httppost.addHeader("Content-Type", "multipart/form-data;boundary=*****");

            // Send the post data:

            boolean result = false;

            try {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.setBoundary("*****");

                builder.addPart("action", new StringBody("listUsers"));

                httppost.setEntity(builder.build());

                System.out.println("executing request "
                        + httppost.getRequestLine());
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity resEntity = response.getEntity();

                StringBuilder sb = new StringBuilder();

                // An IOException while reading is rethrown to the outer handler, which returns
                // false; any other exception, such as one from a null entity, is printed and
                // parsing goes on with whatever was read, possibly nothing.
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(resEntity.getContent()), 65728);
                    String line = null;
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // into one string before it is split.
                    while ((line = r.readLine()) != null) {
                        sb.append(line);
                    }
                }
                catch (IOException e) {
                    throw e;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                String res = sb.toString();

                // Response format: id###name|id###name|...
                usersList = new ArrayList();
                // The pipe is escaped because split takes a regular expression. For
                // "7###Ann|9###Bo" this gives "7###Ann" and "9###Bo", making two users; split
                // drops trailing empty tokens.
                String[] userTokens = res.split("\\|");
                for(int i = 0; i < userTokens.length; i++) {

                    String singleUser = userTokens[i];

                    // Tokens without the separator, such as the empty one left by a doubled pipe,
                    // are skipped rather than turned into users.
                    if(singleUser.isEmpty() || !singleUser.contains("###"))
                        continue;

                    User newUser = new User();

                    String uId = "";
                    String uName = "";

                    // For "7###" split drops the trailing empty part, so only the id is set and
                    // the name stays ""; for "###Ann" the id is "" and the name is "Ann". Text
                    // after a second separator is ignored.
                    String[] userAttributes = singleUser.split("###");
                    if(userAttributes.length > 0)
                        uId = userAttributes[0];
                    if(userAttributes.length > 1)
                        uName = userAttributes[1];

                    newUser.setId(uId);
                    newUser.setName(uName);

                    usersList.add(newUser);
                }

                // Success means only that the body was non-empty, even if no token held a user;
                // onPostExecute does not read this value.
                result = !res.equals("");
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = false;
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
                result = false;
            }
            catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
            finally {
                // shut down the connection
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The list is shown once it is built, filtered by what was typed meanwhile.
            if (usersList != null && isAdded()) {
                // The isAdded check above guards getActivity, which would return null if the
                // fragment was removed before the request finished.
                adapter = new UsersAdapter(getActivity(), usersList);
                userListView.setAdapter(adapter);
                adapter.getFilter().filter(searchView.getQuery());
            }
        }
    }
}
