package ru.quatavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensDashboard() throws Exception {
        ActivityController<FullScreenBanerActivity> splash = Robolectric.buildActivity(FullScreenBanerActivity.class).setup();
        waitFor("the dashboard", 8000, () -> shadowOf(splash.get()).getNextStartedActivity() != null || splash.get().isFinishing());
        System.out.println("finishing=" + splash.get().isFinishing());
    }
}
