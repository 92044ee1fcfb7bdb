package com.neusoft.neuchild.sxln;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("儿童绘本", app.getString(R.string.app_name));
    }
}
