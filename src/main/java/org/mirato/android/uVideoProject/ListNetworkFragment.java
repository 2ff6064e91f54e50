/*
 * Lists the thumbnails of the logged-in user's network and plays the matching video on tap.
 * onViewCreated sets the click handler and starts GetNetworkFileNamesTask, which fetches the names
 * through StyledMainActivity off the main thread, drops empty ones and gives them to
 * NetworkListImageAdapter. fileNames is the very list that adapter shows, so a row position
 * indexes it directly.
 */
package org.mirato.android.uVideoProject;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer.demo.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of the users connected to the logged-in user; a tap plays the video of that object.
 */
public class ListNetworkFragment extends Fragment {

    private ListView list;
    private final List<String> fileNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_network, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        list = view.findViewById(R.id.listNetwork);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) {
                // OWNER_EMAIL/_image_STAMP.jpeg is played as OWNER_EMAIL/_video_STAMP.mp4
                String fileName = fileNames.get(position);
                String ownerEmail = fileName.substring(0, fileName.lastIndexOf('/'));
                // The stamp starts 22 characters from the end for .jpeg: for
                // OWNER_EMAIL/_image_STAMP.jpeg those are the 17-character stamp plus ".jpeg", and
                // their first 17 fill _video_STAMP.mp4; any other name is taken to end in a
                // four-character suffix, 17 + 4 = 21.
                int length = fileName.indexOf(".jpeg") > 0 ? 22 : 21;
                String stamp = fileName.substring(fileName.length() - length).substring(0, 17);
                String video = Utils.getServerIp() + "/files/" + ownerEmail + "/_video_" + stamp + ".mp4";
                startActivity(new Intent(getActivity(), PlayerActivity.class)
                        .setData(Uri.parse(video))
                        .putExtra("content_id", "id")
                        .putExtra("content_type", 3));
            }
        });
        String email = new UserSessionManager(getActivity()).getUserDetails().get(UserSessionManager.KEY_EMAIL);
        // The cast expects StyledMainActivity as host, whose getFileNamesArr the task calls.
        new GetNetworkFileNamesTask((StyledMainActivity) getActivity(), email).execute();
    }

    public class GetNetworkFileNamesTask extends AsyncTask<Void, Void, List<String>> {

        /**
         * Used both for getFileNamesArr on the background thread and as the adapter's activity.
         */
        private final StyledMainActivity main;
        private final String email;

        GetNetworkFileNamesTask(StyledMainActivity main, String email) {
            this.main = main;
            this.email = email;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> names = new ArrayList<String>();
            String[] fileNamesArr = main.getFileNamesArr(email);
            // A null array gives an empty list.
            if (fileNamesArr != null) {
                for (String name : fileNamesArr) {
                    // An empty answer splits into one empty name.
                    if (!name.isEmpty()) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        @Override
        protected void onPostExecute(List<String> names) {
            // Refilled in place instead of replaced, because the click handler and the new adapter
            // both read this same list.
            fileNames.clear();
            fileNames.addAll(names);
            list.setAdapter(new NetworkListImageAdapter(main, fileNames));
        }
    }
}
