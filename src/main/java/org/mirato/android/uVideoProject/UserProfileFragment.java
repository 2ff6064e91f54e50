/*
 * Shows one user's profile with a connect button and handles the friendship request between a
 * requesting user and the profile's user. The arguments supply both ids and the name. Once the
 * view exists, CheckFriendShipTask asks the server for the current status and disables the button
 * when the two are connected or a request is pending. Pressing the button disables it at once and
 * starts ConnectFriendTask, whose onPostExecute re-enables it unless the server answers "1". Both
 * tasks post multipart forms to /user_list_controller with an action field and both ids.
 */
package org.mirato.android.uVideoProject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserProfileFragment extends Fragment implements View.OnClickListener {


    public UserProfileFragment() {
        // Required empty public constructor
    }


    private TextView userInfoTxtView;
    private Button buttonConnect;
    private String id; //USER who will receive new friendship connection request...
    private String requesterId; //USER who sends new friendship connection request.
    private String name;
    private String friendshipStatus;

    /**
     * Sets no arguments, so a fragment made here keeps id, requesterId and name null unless the
     * caller attaches a bundle.
     */
    public static UserProfileFragment newInstance() {
        UserProfileFragment fragment = new UserProfileFragment();


        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read in onCreateView, which runs before onViewCreated, so the ids and name are in place
        // before the status check starts. The keys are "id", "senderId" and "name", and a missing
        // key leaves its field null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = (String) bundle.get("id");
            requesterId = (String) bundle.get("senderId");
            name = (String) bundle.get("name");

            }

        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        buttonConnect = view.findViewById(R.id.buttonConnect);
        buttonConnect.setOnClickListener(this);
        userInfoTxtView=view.findViewById(R.id.userInfoTextView);
        userInfoTxtView.setText(name);
        // Started on every view creation, so coming back to this fragment refreshes the button
        // state from the server.
        CheckFriendShipTask checkFriendShipTask = new CheckFriendShipTask(id, requesterId);
        checkFriendShipTask.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonConnect:

                ConnectFriendTask connectFriendTask = new ConnectFriendTask(id, requesterId);
                connectFriendTask.execute();
                // Disabled right away so further taps cannot send more requests while this one
                // runs; onPostExecute undoes it if the server does not answer "1".
                buttonConnect.setEnabled(false);
                buttonConnect.setText("Waiting Approve");

                break;
        }
    }



    /**
     * Sends action addFriendship with requesterId and toId; the task succeeds only when the body
     * is exactly "1".
     */
    public class ConnectFriendTask extends AsyncTask<Void, Void, Boolean> {

        private final String toId;
        private final String requesterId;

        ConnectFriendTask( String toId, String requesterId) {
            this.toId = toId;
            this.requesterId = requesterId;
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
                entity.addPart("action", new StringBody("addFriendship"));
                entity.addPart("requesterId", new StringBody(requesterId));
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
                // Example: "1" gives true and the button keeps "Waiting Approval"; "0", an empty
                // body or a read error gives false. If execute throws, result stays false, so the
                // button is re-enabled then too.
                if (responseAsStr.equals("1") ) {
                    result = true;
                } else {
                    result = false;
                }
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
            // A request that didn't go through can be sent again.
            if (!success) {
                // onPostExecute runs on the main thread, so the button can be changed directly
                // here.
                buttonConnect.setEnabled(true);
                buttonConnect.setText("Connect");
            }
        }

        @Override
        protected void onCancelled() {
        }
    }



    /**
     * Reads the friendship status between requesterId and toId and updates the button from its
     * background step, which is why onPostExecute is empty.
     */
    public class CheckFriendShipTask extends AsyncTask<Void, Void, Boolean> {

        private final String toId;
        private final String requesterId;

        CheckFriendShipTask( String toId, String requesterId) {
            this.toId = toId;
            this.requesterId = requesterId;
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
                entity.addPart("action", new StringBody("checkFriendship"));
                entity.addPart("requesterId", new StringBody(requesterId));
                entity.addPart("requestToId", new StringBody(toId));
                httpPost.setEntity(entity.build());
                // Making server call
                response = httpClient.execute(httpPost);

                HttpEntity r_entity = response.getEntity();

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

                final String responseAsStr = sb.toString();
                // "1": connected, "2": waiting approval, "0": not connected
                if (responseAsStr.equals("1") || responseAsStr.equals("0")|| responseAsStr.equals("2") ) {
                    // result is true only for the three known codes; the empty onPostExecute
                    // ignores it.
                    result = true;

                }
                // Holds the raw body whatever it is, including an empty string after a failed
                // read.
                friendshipStatus=responseAsStr;

                // doInBackground runs off the main thread, so the button changes are posted to the
                // view's queue. Any body other than "1" or "2", such as "0", leaves the button
                // enabled with its layout text.
                buttonConnect.post(new Runnable() {
                    @Override
                    public void run() {
                        if("1".equals(responseAsStr)) {
                            buttonConnect.setEnabled(false);
                            buttonConnect.setText("You are connected");
                        }

                        if("2".equals(responseAsStr)) {
                            buttonConnect.setEnabled(false);
                            buttonConnect.setText("Your Request is Waiting Approval");
                        }

                    }
                });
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
        }

        @Override
        protected void onCancelled() {
        }
    }

}
