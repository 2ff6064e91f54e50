/*
 * Records one video at a time with camera2 and MediaRecorder, then uploads it. A click runs
 * startRecordingVideo, which prepares the recorder and opens the first camera; stateCallback
 * builds a capture session on the recorder's surface, and sessionCallback starts the repeating
 * record request and the recorder, then sets recording so the next click stops. stopRecordingVideo
 * stops and releases the recorder, closes the camera, stores the path for the preview screen and
 * hands path and stamp to UploadVideoTask, which posts the file with a JPEG of its first frame.
 * Camera callbacks run through the main-looper handler, on the same thread as clicks.
 */
package org.mirato.android.uVideoProject;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Records a video with the camera2 API and MediaRecorder into _video_STAMP.mp4 in the app's files;
 * one button starts and stops. On stop the video is uploaded with the user's email.
 */
public class Camera2VideoFragment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Main-looper handler, so camera and session callbacks touch the button and fields on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button buttonVideo;
    private MediaRecorder mediaRecorder;
    private CameraDevice cameraDevice;
    /**
     * Set only in onConfigured once the recorder has started; until then clicks take the start
     * branch.
     */
    private boolean recording = false;
    /**
     * One stamp names both the video and its thumbnail, which lets ListNetworkFragment map
     * _image_STAMP.jpeg back to _video_STAMP.mp4.
     */
    private String stamp;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2_video);
        buttonVideo = findViewById(R.id.buttonVideo);
        buttonVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            stopRecordingVideo();
        } else {
            startRecordingVideo();
        }
    }

    private void startRecordingVideo() {
        // 17 characters from year down to millisecond; Locale.US keeps the digits ASCII on any
        // device locale.
        stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // The app's private files directory, named _video_STAMP.mp4.
        videoPath = new File(getFilesDir(), "_video_" + stamp + ".mp4").getAbsolutePath();
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: sources before output format, format before file,
            // size, rate and encoders, prepare last; a call out of order throws
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // SURFACE makes the recorder offer an input surface after prepare, which the camera
            // session draws into.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setVideoEncodingBitRate(10000000);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(1280, 720);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // prepare must come before openCamera, because onOpened asks the recorder for its
            // surface.
            mediaRecorder.prepare();
            CameraManager manager = getSystemService(CameraManager.class);
            // Uses the first id the manager lists; the camera opens asynchronously and
            // stateCallback carries on.
            manager.openCamera(manager.getCameraIdList()[0], stateCallback, handler);
        } catch (IOException | CameraAccessException | SecurityException e) {
            e.printStackTrace();
            Toast.makeText(this, "Camera can't be opened", Toast.LENGTH_LONG).show();
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            try {
                // The recorder's surface is the session's only output, so frames go straight into
                // the file.
                camera.createCaptureSession(Collections.singletonList(mediaRecorder.getSurface()), sessionCallback, handler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            try {
                // The request targets the same surface the session was created with, as a request
                // may only target the session's outputs.
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                builder.addTarget(mediaRecorder.getSurface());
                session.setRepeatingRequest(builder.build(), null, handler);
                // The recorder starts once the repeating request is set, and recording flips only
                // after start, so the stop branch is reached only after start has run.
                mediaRecorder.start();
                recording = true;
                buttonVideo.setText("Stop");
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Toast.makeText(Camera2VideoFragment.this, "Recording failed", Toast.LENGTH_LONG).show();
        }
    };

    private void stopRecordingVideo() {
        // Flipped first so the next click starts a new recording.
        recording = false;
        buttonVideo.setText("Record");
        // stop finishes the MP4 file before release, and the upload begins only after it.
        mediaRecorder.stop();
        mediaRecorder.release();
        cameraDevice.close();
        // Lets the preview screen play the recording just made.
        Utils.setCurrentVideoPath(videoPath);
        String email = new UserSessionManager(this).getUserDetails().get(UserSessionManager.KEY_EMAIL);
        // Email, path and stamp are copied into the task, so a later recording changing the fields
        // doesn't alter this upload.
        new UploadVideoTask(email, videoPath, stamp).execute();
    }

    public class UploadVideoTask extends AsyncTask<Void, Void, String> {

        private final String email;
        private final String path;
        private final String stamp;

        UploadVideoTask(String email, String path, String stamp) {
            this.email = email;
            this.path = path;
            this.stamp = stamp;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                entity.addPart("action", new StringBody("upload"));
                entity.addPart("email", new StringBody(email));
                // The whole file goes as one multipart part; onPostExecute treats only the answer
                // "1" as uploaded.
                entity.addPart("video", new FileBody(new File(path)));
                byte[] thumbnail = firstFrameAsJpeg();
                // A video without a decodable frame is still uploaded, just without the image
                // part.
                if (thumbnail != null) {
                    // The same stamp as the video's, so _image_STAMP.jpeg pairs with
                    // _video_STAMP.mp4.
                    entity.addPart("image", new ByteArrayBody(thumbnail, "_image_" + stamp + ".jpeg"));
                }
                return Utils.post("/android_image", entity);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        private byte[] firstFrameAsJpeg() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // Time 0 in microseconds, the start of the video; by default the retriever returns
                // the closest sync frame.
                Bitmap frame = retriever.getFrameAtTime(0);
                if (frame == null) {
                    return null;
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                return jpeg.toByteArray();
            } catch (RuntimeException e) {
                return null;
            } finally {
                // release declares IOException on newer platform levels, hence the inner try.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // null from a failed post shows as failed, as does any answer other than "1".
            Toast.makeText(Camera2VideoFragment.this, "1".equals(result) ? "Video uploaded" : "Upload failed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
