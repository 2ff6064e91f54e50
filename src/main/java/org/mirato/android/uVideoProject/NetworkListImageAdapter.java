package org.mirato.android.uVideoProject;

import android.app.Activity;

import java.util.List;

/**
 * The objects of the user's network, named OWNER_EMAIL/FILE: each row its owner and thumbnail.
 */
public class NetworkListImageAdapter extends ImageListAdapter {

    private final List<String> fileNames;

    public NetworkListImageAdapter(Activity activity, List<String> fileNames) {
        super(activity);
        this.fileNames = fileNames;
    }

    public int getCount() {
        return fileNames.size();
    }

    String getFilePath(int position) {
        return fileNames.get(position);
    }

    String getText(int position) {
        String fileName = fileNames.get(position);
        return fileName.substring(0, fileName.lastIndexOf('/'));
    }
}
