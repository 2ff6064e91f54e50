package org.mirato.android.uVideoProject;

import android.app.Activity;

import org.mirato.android.uVideoProject.objects.NonAlbumObjectModel;

/**
 * The user's objects that lie in no album, from Memory, each row its thumbnail.
 */
public class NonAlbumObjectsListImageAdapter extends ImageListAdapter {

    public NonAlbumObjectsListImageAdapter(Activity activity) {
        super(activity);
    }

    public int getCount() {
        return Memory.getNonAlbumObjectsList().size();
    }

    String getFilePath(int position) {
        NonAlbumObjectModel object = Memory.getNonAlbumObjectsList().get(position);
        return object.getObjectEmail() + "/" + object.getObjectFileName();
    }

    String getText(int position) {
        return "";
    }
}
