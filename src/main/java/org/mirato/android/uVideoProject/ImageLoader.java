/*
 * Fetches an image over HTTP on a pool thread and applies it on the main thread. displayImage tags
 * the view with the URL and clears it at once, a worker downloads and decodes through getBitmap,
 * and the posted result is applied only if the view's tag still equals that URL.
 */
package org.mirato.android.uVideoProject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from the server off the main thread and shows it in an ImageView. Every image
 * adapter's rows load through it.
 */
public class ImageLoader {

    /**
     * Static, so all loaders share three download threads; further requests queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        // Cleared so a reused row doesn't show the previous image while the new one loads.
        imageView.setImageDrawable(null);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may stand for another image by now.
                        if (url.equals(imageView.getTag())) {
                            // bitmap is null when the download or decoding failed, which leaves
                            // the view empty.
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Utils.CopyStream(is, os);
            is.close();
            connection.disconnect();
            // decodeByteArray returns null for bytes that aren't an image.
            return BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size());
        } catch (IOException e) {
            return null;
        }
    }
}
