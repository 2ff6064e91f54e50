/*
 * Hosts the main screen: a bottom tab bar swaps fragments into one content container, and a top
 * menu row offers user search, pending friendship requests and a back button. CheckFriendTask
 * posts the session user's id to the server in the background and counts the requests in the reply
 * into friendshipRequestCount. It then calls setVisibility, which shows or hides the requests
 * button from that count. The task runs once in onCreate and again whenever the private, settings
 * or upload tab is chosen. The static backFragment holds the target of the back button, and
 * getFileNamesArr fetches a colon-separated list of file names in a blocking call.
 */
package org.mirato.android.uVideoProject;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class StyledMainActivity extends AppCompatActivity implements View.OnClickListener {

    NetworkListImageAdapter adapter;
    ListView list;

    public static StyledMainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(StyledMainActivity mainActivity) {
        StyledMainActivity.mainActivity = mainActivity;
    }

    public static Fragment getBackFragment() {
        return backFragment;
    }

    public static void setBackFragment(Fragment backFragment) {
        StyledMainActivity.backFragment = backFragment;
    }

    /**
     * Shared through static accessors; outside its setters this class never assigns them, and the
     * back button only reads backFragment.
     */
    public static StyledMainActivity mainActivity;
    public static Fragment backFragment;

    String[] imageFileNamesArr2 = null;
    Camera2VideoFragment camera2VideoFragment = null;
    SelectVideoFragment selectVideoFragment = null;
    SearchUsersFragment searchUsersFragment=null;
    UserSessionManager sessionManager = null;
    ListNetworkFragment listNetworkFragment = null;
    /**
     * Number of pending friendship requests from the last CheckFriendTask; it is written in the
     * task's background step and read by setVisibility, where 0 hides the requests button.
     */
    private int friendshipRequestCount=0;
    private LinearLayout topMenuLayout;

    private Button buttonSearchUsers;
    private Button buttonFriendShipRequests;
    private Button buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The session user's id is the one whose incoming requests are counted, here and on each
        // later tab change.
        HashMap<String, String> user = new UserSessionManager(this).getUserDetails();
        final String id = user.get(UserSessionManager.KEY_ID);
        // Started before setContentView: onPostExecute is delivered on the main thread, so it
        // cannot run until onCreate returns and buttonFriendShipRequests has been assigned.
        new CheckFriendTask(id).execute();

        setContentView(R.layout.activity_three_tabs);

            topMenuLayout = findViewById(R.id.topMenu);

            buttonSearchUsers = findViewById(R.id.buttonSearchUsers);
            buttonSearchUsers.setOnClickListener(this);

            buttonFriendShipRequests=findViewById(R.id.buttonFriendShipRequests);
            buttonFriendShipRequests.setOnClickListener(this);

            buttonBack = findViewById(R.id.buttonBack);
            buttonBack.setOnClickListener(this);



        // All six permissions are asked for in one request with request code 1.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.INTERNET
                        , Manifest.permission.WAKE_LOCK},
                1);
            // Applies the initial count of 0, so the requests button starts hidden until the task
            // reports.
            setVisibility();
        //Setup bottom navigation

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                // Each case replaces whatever fragment is in contentContainer and tags it with its
                // class name; the album, settings and upload fragments are built fresh on every
                // selection.
                switch (tabId) {
                    case R.id.tab_myalbum:
                            setBackButtonInVisible();
                            ListAlbumsFragment listAlbumsFragment = new ListAlbumsFragment();
                            getSupportFragmentManager().beginTransaction()
                            .replace(R.id.contentContainer,
                                    listAlbumsFragment,
                                    listAlbumsFragment.getClass().getName())
                            .commit();
                        break;
                    case R.id.tab_private:

                            setBackButtonInVisible();
                            topMenuLayout.setVisibility(View.VISIBLE);
                            new CheckFriendTask(id).execute();
                            // Called straight after execute, so it still shows the previous count;
                            // the task's onPostExecute calls it again once the new count is in.
                            setVisibility();
                           // Kept in a field and reused, unlike the other tabs' fragments, so the
                           // same instance is put back each time this tab is chosen.
                           if(listNetworkFragment==null)
                               listNetworkFragment = new ListNetworkFragment();

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contentContainer,
                                        listNetworkFragment,
                                        listNetworkFragment.getClass().getName())
                                .commit();
                          Toast.makeText(getApplicationContext(), "You can see your uploads on My Album tab. ", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.tab_settings:
                        setBackButtonInVisible();
                        topMenuLayout.setVisibility(View.VISIBLE);
                        new CheckFriendTask(id).execute();
                        setVisibility();
                        SettingFragment settingFragment = new SettingFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contentContainer,
                                        settingFragment,
                                        settingFragment.getClass().getName())
                                .commit();

                        break;

                        case R.id.tab_upload:
                            setBackButtonInVisible();
                            // The upload tab hides the whole top menu row; the private and
                            // settings tabs show it again, and the album tab leaves it as it was.
                            topMenuLayout.setVisibility(View.GONE);
                            new CheckFriendTask(id).execute();
                            setVisibility();
                            SelectVideoFragment selectVideoFragment = new SelectVideoFragment();
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.contentContainer,
                                            selectVideoFragment,
                                            selectVideoFragment.getClass().getName())
                                    .commit();

                            break;
                }

            }
        });

        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {

                // Reselecting a tab only shows a toast; the current fragment stays in place.
                Toast.makeText(getApplicationContext(), "aha", Toast.LENGTH_LONG).show();
            }
        });
    }



    public void setBackButtonVisible()
    {
        // Both back-button setters go through runOnUiThread, so they may be called from any
        // thread; on the main thread the change is applied at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonBack.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setBackButtonInVisible()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE, so the button keeps its space and the rest of the
                // top row does not shift.
                buttonBack.setVisibility(View.INVISIBLE);
            }
        });

    }

    public void setVisibility() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a count of 3 shows the button with the text "3 FriendShip Requests"; a
                // count of 0 hides it but keeps its place.
                if(friendshipRequestCount==0)
                    buttonFriendShipRequests.setVisibility(View.INVISIBLE);
                else {
                    buttonFriendShipRequests.setVisibility(View.VISIBLE);
                    buttonFriendShipRequests.setText(friendshipRequestCount+" FriendShip Requests");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Both menu buttons put a new fragment into contentContainer without adding a
            // back-stack entry.
            case R.id.buttonSearchUsers:
                SearchUsersFragment searchUsersFragment = new SearchUsersFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentContainer,
                                searchUsersFragment,
                                searchUsersFragment.getClass().getName())
                        .commit();
                break;

            case R.id.buttonFriendShipRequests:
                ApproveFriendShipFragment approveFriendShipFragment = new ApproveFriendShipFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentContainer,
                                approveFriendShipFragment,
                                approveFriendShipFragment.getClass().getName())
                        .commit();
                break;

            case R.id.buttonBack:
                // Does nothing while backFragment is null; otherwise the same stored instance is
                // reinserted on every press.
                if(backFragment!=null){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.contentContainer, backFragment, backFragment.getClass().getName())
                            .commit();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is intentionally disabled.
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void logout() {
        // Asks for confirmation first; "no" has no listener, so it only closes the dialog, while
        // "yes" clears the stored session through logoutUser and then opens LoginActivity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Logout uVideo")
                .setMessage("Do you want to logout?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.gc();
                        new UserSessionManager(StyledMainActivity.this).logoutUser();
                        Intent imActivity = new Intent(StyledMainActivity.this, LoginActivity.class);
                        startActivity(imActivity);
                    }

                })
                .setNegativeButton("no", null)
                .show();
    }



    /**
     * Posts email and action=filenames as multipart form fields to /android_image on the calling
     * thread and returns the reply split on ':'. Example: a body "a.mp4:b.mp4" gives {"a.mp4",
     * "b.mp4"}, and an empty body gives one empty string. null is returned only when building or
     * executing the request throws before the split.
     */
    protected String[] getFileNamesArr(String email)
    {
        HttpClient httpClient;
        HttpPost httpPost;
        String serverIp = Utils.getServerIp();
        httpClient = new DefaultHttpClient();
        httpPost = new HttpPost(serverIp + "/android_image");
        // The header names the same boundary that setBoundary gives the builder, so the part
        // separators in the body match what the header announces.
        httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");

        String[] imageFileNamesArr= null;
        try {
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            String boundary = "*****";
            entityBuilder.setBoundary(boundary);

            // Add email string parameter
            entityBuilder.addPart("email", new StringBody(email));
            entityBuilder.addPart("action", new StringBody("filenames"));

            httpPost.setEntity(entityBuilder.build());

            // Making server call
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity r_entity = response.getEntity();

            InputStream inputStream;

            StringBuilder sb = new StringBuilder();
            try {
                inputStream = r_entity.getContent();

                // Lines are appended without separators, so a reply spread over several lines is
                // joined into one string before it is split.
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 65728);

                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                // A read failure keeps whatever was read so far in sb, and the method still splits
                // and returns it.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageFileNamesArr = sb.toString().split(":");
            httpClient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFileNamesArr;
    }



    /**
     * Counts pending requests off the main thread; the id passed to the constructor is sent as
     * requestToId, so the server is asked about requests addressed to that user.
     */
    public class CheckFriendTask extends AsyncTask<Void, Void, Boolean> {

        private final String toId;

        CheckFriendTask( String toId) {
            this.toId = toId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            boolean result = false;
            String serverIp = Utils.getServerIp();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverIp + "/user_list_controller");
            httpPost.addHeader("Content-Type", "multipart/form-data;boundary=*****");
            HttpResponse response = null;
            try {

                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                String boundary = "*****";
                entity.setBoundary(boundary);
                entity.addPart("action", new StringBody("isFriendshipRequestToMe"));
                entity.addPart("requestToId", new StringBody(toId));
                httpPost.setEntity(entity.build());
                // Making server call
                 response = httpClient.execute(httpPost);

                HttpEntity r_entity = response.getEntity();

                String responseAsStr ="";

                InputStream inputStream;

                StringBuilder sb = new StringBuilder();
                try {
                    inputStream = r_entity.getContent();

                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 65728);

                    String line = null;
                    while ((line = bReader.readLine()) != null) {
                        sb.append(line);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                responseAsStr = sb.toString();
                // result is true for any non-empty body, "0" included, and false for an empty one;
                // onPostExecute does not look at it.
                if (responseAsStr.equals("0") || (!responseAsStr.isEmpty()) ) {
                    result = true;
                } else {
                    result = false;
                }
                // Requests are separated by '|', each one holds "id;#name"
                String [] friendShipRequestListStringsArr = responseAsStr.split("\\|");
                // Example: "12;#Ann|15;#Bob|" splits into "12;#Ann" and "15;#Bob" because split
                // drops trailing empty strings; both contain ";#", so the count is 2. A bare "0"
                // has no ";#" and counts 0.
                int requestCount = 0;
                for (String item : friendShipRequestListStringsArr) {
                    if((!item.isEmpty()) && item.contains(";#") )
                    {
                        requestCount++;

                    }
                }
                // Assigned on the background thread, and the UI reads it only when setVisibility
                // runs. If the request throws, this line is skipped and the old count stays.
                friendshipRequestCount = requestCount;
                                httpClient.getConnectionManager().shutdown();


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread after doInBackground, so the button reflects the fresh count
            // whatever success holds.
            setVisibility();
        }

        @Override
        protected void onCancelled() {
        }
    }

}
