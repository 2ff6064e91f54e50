/*
 * Serves ImageListAdapter the objects of one album, which every row looks up again in Memory by
 * albumId. The caller fixes the row count at construction instead of the list supplying it, and
 * rows carry no text.
 */
package org.mirato.android.uVideoProject;

import android.app.Activity;

import org.mirato.android.uVideoProject.objects.AlbumObjectModel;

/**
 * The objects of one album from Memory, each row its thumbnail.
 */
public class AlbumObjectsListImageAdapter extends ImageListAdapter {

    private final int size;
    private final int albumId;

    public AlbumObjectsListImageAdapter(Activity activity, int size, int albumId) {
        super(activity);
        this.size = size;
        this.albumId = albumId;
    }

    public int getCount() {
        return size;
    }

    String getFilePath(int position) {
        AlbumObjectModel object = Memory.getAlbumByAlbumId(albumId).getAlbumObjectsList().get(position);
        return object.getObjectEmail() + "/" + object.getObjectFileName();
    }

    String getText(int position) {
        return "";
    }
}
