/*
 * Covers recording and uploading from the upload tab, and previewing the current video. A
 * Robolectric shadow replaces MediaRecorder.stop so that stopping writes bytes into the output
 * file. The main test registers a camera, unlocks recording by watching the ad, records through
 * Camera2VideoFragment and waits for the upload toast. It then finds the new object in Ann's list
 * and plays it. The preview test only checks the path handed to the VideoView.
 */
package org.mirato.android.uVideoProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * Config on the class applies the shadow to every test in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadTest.RecordingMediaRecorder.class)
public class UploadTest extends AppTest {

    /** The device: writes into the output file what the camera would have recorded. */
    @Implements(MediaRecorder.class)
    public static class RecordingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Robolectric's own stop runs first, then the bytes are written, so the upload that
            // follows has a non-empty file to send.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("recorded video".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void recordStaysDisabledUntilTheAdRewardsAndThenRecordsAndUploads() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0", so the camera service lists one device during this test.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        StyledMainActivity main = startLoggedIn(ANN, "1");
        click(main, R.id.imageAllObjects);
        // Ann's all-objects list starts with 2 rows: the Holiday object and the one in no album.
        // This is the baseline for the 3 expected below.
        assertEquals(2, ((ListView) main.findViewById(R.id.listAlbumObjects)).getCount());
        click(main, R.id.tab_upload);
        Button record = main.findViewById(R.id.buttonRecordVideo);
        assertFalse(record.isEnabled());
        click(main, R.id.buttonShowAD2);
        assertTrue(record.isEnabled());

        record.performClick();
        Intent camera = nextStartedActivity();
        assertEquals(Camera2VideoFragment.class.getName(), camera.getComponent().getClassName());
        // Camera2VideoFragment is built here as an activity from the intent that was started,
        // because Robolectric does not launch it by itself.
        Camera2VideoFragment recorder = Robolectric.buildActivity(Camera2VideoFragment.class, camera).setup().get();
        Button button = recorder.findViewById(R.id.buttonVideo);
        button.performClick();
        // Waits for the Stop label before the second tap, which ends the recording and so runs the
        // shadow's stop.
        waitUntil(() -> button.getText().toString().equals("Stop"));
        button.performClick();

        // The name must be _video_ followed by 17 digits, for example
        // _video_20170103120000000.mp4; the stub server matches this form to keep the same stamp
        // for the stored video.
        assertTrue(Utils.getCurrentVideoPath().matches(".*/_video_\\d{17}\\.mp4"));
        waitUntil(() -> "Video uploaded".equals(ShadowToast.getTextOfLatestToast()));

        click(main, R.id.tab_myalbum);
        click(main, R.id.imageAllObjects);
        ListView objects = main.findViewById(R.id.listAlbumObjects);
        assertEquals(3, objects.getCount());
        // The new upload is expected in row 2, the last of the three, and tapping it must play the
        // uploaded video stored under Ann's email.
        tapRow(objects, 2);
        assertEquals(Utils.getServerIp() + "/files/" + ANN + "/" + new File(Utils.getCurrentVideoPath()).getName(),
                nextStartedActivity().getData().toString());
    }

    @Test
    public void previewPlaysTheCurrentVideo() {
        // Only the path is checked: no file is read, and the shadow VideoView just reports the
        // path it was given.
        Utils.setCurrentVideoPath("/data/_video_20170102120000000.mp4");
        AndroidVideoViewExample preview = Robolectric.buildActivity(AndroidVideoViewExample.class).setup().get();
        VideoView view = preview.findViewById(R.id.videoView);
        assertEquals("/data/_video_20170102120000000.mp4", shadowOf(view).getVideoPath());
    }
}
