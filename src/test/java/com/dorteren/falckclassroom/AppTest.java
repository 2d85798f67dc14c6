package com.dorteren.falckclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app under Robolectric, downloads done by DownloadShadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadShadow.class, application = AppTest.Installed.class)
public abstract class AppTest {
    /**
     * The app as a device installs it, with the manifest's normal permissions granted, which
     * Robolectric does not do by itself.
     */
    public static class Installed extends FalckClassroomApp {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    @After
    public void releaseParse() throws ReflectiveOperationException {
        ParseReset.reset();
    }
}
