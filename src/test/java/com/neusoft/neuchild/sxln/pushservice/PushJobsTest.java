package com.neusoft.neuchild.sxln.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.neusoft.neuchild.sxln.TestStore;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: delivered by the push stand-in to MyPushIntentService, read and their click tracked. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Application app;

    @Before
    public void setUp() {
        TestStore.start();
        app = RuntimeEnvironment.getApplication();
        UTrack.clicked.clear();
        // as the first start of the store or bookshelf screen does
        PushAgent.getInstance(app).enable();
    }

    /** The push server sends the message; the system runs the service the manifest declares for it. */
    private void deliver(String json) {
        assertTrue(PushAgent.getInstance(app).deliverMessage(json));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), sent.getComponent().getClassName());
        Robolectric.buildService(MyPushIntentService.class, sent).create().startCommand(0, 1);
    }

    @Test
    public void messageReadAndClickTracked() {
        deliver("{\"msg_id\":\"m1\",\"body\":{\"title\":\"新书上架\",\"custom\":\"{\\\"goods\\\":101}\"}}");
        assertTrue(TestStore.await(() -> UTrack.clicked.size() == 1, 5000));
        assertEquals("{\"goods\":101}", UTrack.clicked.get(0).custom);
    }

    @Test
    public void malformedMessageIsNotTracked() {
        deliver("{\"msg_id\":\"m2\"}");
        deliver("not json");
        deliver("{\"msg_id\":\"m3\",\"body\":{\"custom\":\"ok\"}}");
        assertTrue(TestStore.await(() -> UTrack.clicked.size() == 1, 5000));
        assertEquals("ok", UTrack.clicked.get(0).custom);
    }
}
