/*
 * Serves ImageListAdapter the rows of Memory's album list: the count is that list's size, and each
 * position gives the album name as text and OWNER_EMAIL/FRONT_FILE as image path.
 */
package org.mirato.android.uVideoProject;

import android.app.Activity;

import org.mirato.android.uVideoProject.objects.AlbumModel;

/**
 * The user's albums from Memory: each row the album's name and front image.
 */
public class AlbumListImageAdapter extends ImageListAdapter {

    public AlbumListImageAdapter(Activity activity) {
        super(activity);
    }

    public int getCount() {
        return Memory.getAlbumList().size();
    }

    String getFilePath(int position) {
        AlbumModel album = Memory.getAlbumList().get(position);
        // Joined by a slash to fit the /files/OWNER_EMAIL/FILE URL that ImageListAdapter builds.
        return album.getOwnerEmail() + "/" + album.getFrontFileName();
    }

    String getText(int position) {
        return Memory.getAlbumList().get(position).getAlbumName();
    }
}
