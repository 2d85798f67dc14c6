package com.dorteren.falckclassroom;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app under Robolectric, downloads done by DownloadShadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadShadow.class)
public abstract class AppTest {
    @After
    public void releaseParse() throws ReflectiveOperationException {
        ParseReset.reset();
    }
}
