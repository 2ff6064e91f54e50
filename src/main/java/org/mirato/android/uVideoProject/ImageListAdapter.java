/*
 * Base for the image lists: subclasses give the count and, per position, the text and the path
 * OWNER_EMAIL/FILE. getView inflates a row or reuses convertView, sets the text and hands the full
 * server URL to this adapter's ImageLoader; getItem returns the path and the id is the position
 * itself.
 */
package org.mirato.android.uVideoProject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a text and an image that ImageLoader brings from the server's /files/OWNER_EMAIL/FILE.
 */
public abstract class ImageListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ImageLoader imageLoader = new ImageLoader();

    ImageListAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    /** The image's path under /files/: OWNER_EMAIL/FILE. */
    abstract String getFilePath(int position);

    abstract String getText(int position);

    public Object getItem(int position) {
        return getFilePath(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still shows its old image until displayImage clears it and tags the view
        // with the new URL.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_image_row, parent, false);
        ((TextView) row.findViewById(R.id.rowText)).setText(getText(position));
        imageLoader.displayImage(Utils.getServerIp() + "/files/" + getFilePath(position),
                (ImageView) row.findViewById(R.id.rowImage));
        return row;
    }
}
