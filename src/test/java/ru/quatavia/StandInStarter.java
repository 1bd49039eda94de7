package ru.quatavia;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.RadioService;

/** Starts the stand-in web service before the tests, outside Robolectric's sandbox. */
public class StandInStarter extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        RadioService.start();
    }
}
