/*
 * Settings screen whose only action is logging out after a confirmation dialog. A click on the
 * button opens the dialog; on yes the session is ended through UserSessionManager and
 * LoginActivity is started.
 */
package org.mirato.android.uVideoProject;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private Button buttonLogout;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        buttonLogout = view.findViewById(R.id.buttonLogout);
        buttonLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.buttonLogout:
                logout();
                break;
        }
    }

    private void logout(){
        // The dialog uses the activity as its context, and getActivity supplies one only while the
        // fragment is attached.
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Logout uVideo")
                .setMessage("Do you want to logout?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.gc();
                        UserSessionManager session = new UserSessionManager(getActivity());
                        // The session is ended first, so logoutUser has already run by the time
                        // the login screen is started.
                        session.logoutUser();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                })
                .setNegativeButton("no", null)
                .show();
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }
}
