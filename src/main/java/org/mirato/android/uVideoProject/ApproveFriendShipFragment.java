/*
 * Lists the users who asked the logged-in user for friendship and approves one per tap. On view
 * creation it reads the user's id from the session and starts RequestListTask, which posts to
 * /user_list_controller and parses ids and names. A tap starts ApproveTask with the id at that
 * row, and after its toast a fresh RequestListTask reloads the list.
 */
package org.mirato.android.uVideoProject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The friendship requests sent to the logged-in user, by name; a tap on one approves it.
 */
public class ApproveFriendShipFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView requestListView;
    /**
     * Set in onViewCreated before any task starts; both tasks send it as requestToId.
     */
    private String myId;
    /**
     * Ids in the same order as the adapter's names, so a row's position indexes its requester;
     * replaced whole on each load.
     */
    private final List<String> requesterIds = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_friendship, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        myId = new UserSessionManager(getActivity()).getUserDetails().get(UserSessionManager.KEY_ID);
        requestListView = view.findViewById(R.id.listFriendShipRequests);
        requestListView.setOnItemClickListener(this);
        new RequestListTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new ApproveTask(requesterIds.get(position)).execute();
    }

    public class RequestListTask extends AsyncTask<Void, Void, List<String>> {

        /**
         * Filled on the background thread and copied into requesterIds only in onPostExecute, on
         * the main thread.
         */
        private final List<String> ids = new ArrayList<String>();

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> names = new ArrayList<String>();
            try {
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.addPart("action", new StringBody("isFriendshipRequestToMe"));
                entity.addPart("requestToId", new StringBody(myId));
                // Requests are separated by '|', each one holds "id;#name"
                for (String item : Utils.post("/user_list_controller", entity).split("\\|")) {
                    // Items without the separator are skipped so ids and names stay paired, e.g.
                    // the single empty item an empty answer splits into.
                    if (item.contains(";#")) {
                        String[] itemDetails = item.split(";#");
                        ids.add(itemDetails[0]);
                        // "9;#" splits into just ["9"], so the name falls back to empty instead of
                        // throwing; "7;#X|9;#" gives ids 7 and 9 with names X and empty.
                        names.add(itemDetails.length > 1 ? itemDetails[1] : "");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return names;
        }

        @Override
        protected void onPostExecute(List<String> names) {
            // The fragment may have been detached while the post ran; with no activity there is no
            // context for the adapter, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            requesterIds.clear();
            requesterIds.addAll(ids);
            requestListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        }
    }

    public class ApproveTask extends AsyncTask<Void, Void, String> {

        private final String requesterId;

        ApproveTask(String requesterId) {
            this.requesterId = requesterId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.addPart("action", new StringBody("approveFriendship"));
                entity.addPart("requesterId", new StringBody(requesterId));
                entity.addPart("requestToId", new StringBody(myId));
                return Utils.post("/user_list_controller", entity);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            // Only the exact answer "1" counts as approved; null from a failed post and any other
            // text show as not approved.
            Toast.makeText(getActivity(), "1".equals(result) ? "FriendShip approved" : "FriendShip not approved",
                    Toast.LENGTH_LONG).show();
            // The list is reloaded whatever the outcome.
            new RequestListTask().execute();
        }
    }
}
