package com.milalix.youxt;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.milalix.youxt.audio.MusicPlayService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (robolectric.properties): before the app starts, it runs the services that Android
 * would run for the app's bindService calls (FileDownloader's download service, the music player service).
 */
public class TestEducationApplication extends EducationApplication {

    @Override
    public void onCreate() {
        serve(FileDownloadService.SeparateProcessService.class);
        serve(FileDownloadService.SharedMainProcessService.class);
        serve(MusicPlayService.class);
        super.onCreate();
    }

    private void serve(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, serviceClass), service.onBind(intent));
    }
}
