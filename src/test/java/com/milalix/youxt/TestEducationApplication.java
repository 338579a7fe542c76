package com.milalix.youxt;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.milalix.youxt.audio.MusicPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (robolectric.properties), with what the device would have: before the app starts, it
 * runs the services that Android would run for the app's bindService calls (FileDownloader's download service, the
 * music player service), gives every media source its length (Robolectric's MediaPlayer knows none) and the storage
 * free space (Robolectric's StatFs reports none). The device's video playback is HostVideoView; the camera, album
 * and crop apps are {@link #answer}.
 */
public class TestEducationApplication extends EducationApplication {

    /** The length of every media source: 20 minutes. */
    public static final int MEDIA_MS = 20 * 60 * 1000;

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the app finds the media lengths, storage stats and bound
        // services in place when it starts. Every source reports 1,200,000 ms and takes 0 ms to
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        // Total, free and available are each 100000 blocks for the root path.
        ShadowStatFs.registerStats(new File("/"), 100000, 100000, 100000);
        // Both FileDownloader service variants are served, so a bind works for either process
        // mode.
        serve(FileDownloadService.SeparateProcessService.class);
        serve(FileDownloadService.SharedMainProcessService.class);
        serve(MusicPlayService.class);
        super.onCreate();
    }

    private void serve(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        // create() runs the service's onCreate. The binder that onBind returns is what the app's
        // bindService receives.
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, serviceClass), service.onBind(intent));
    }

    /**
     * What the camera, album and crop apps give back for a request the app starts, as those apps would, with a plain
     * image they make: the camera and the crop app write it where EXTRA_OUTPUT says (the crop at outputX x outputY),
     * the album returns its file. Null for any other request.
     */
    public static Intent answer(Intent request) throws IOException {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // String.valueOf turns a null action into "null", so the equals checks below never throw.
        String action = String.valueOf(request.getAction());
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && output != null) {
            image(new File(output.getPath()), 1200, 900);
            return new Intent();
        }
        if (action.equals("com.android.camera.action.CROP") && output != null) {
            // 320 is used for any side the request leaves out.
            image(new File(output.getPath()), request.getIntExtra("outputX", 320), request.getIntExtra("outputY", 320));
            return new Intent();
        }
        if ((action.equals(Intent.ACTION_OPEN_DOCUMENT) || action.equals(Intent.ACTION_GET_CONTENT))
                && String.valueOf(request.getType()).startsWith("image/")) {
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
            // A portrait image, where the camera's is landscape, so the two sources can be told
            // apart by size.
            image(picked, 900, 1200);
            return new Intent().setData(Uri.fromFile(picked));
        }
        return null;
    }

    private static void image(File file, int width, int height) throws IOException {
        // A flat light-gray ARGB_8888 bitmap saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
