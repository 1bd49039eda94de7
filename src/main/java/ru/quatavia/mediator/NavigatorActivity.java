/*
 * Gives each activity instance its own Navigator, built in the constructor with this activity as
 * launcher.
 */
package ru.quatavia.mediator;

import android.app.Activity;

public abstract class NavigatorActivity extends Activity {

    private final Navigator navigator;

    public NavigatorActivity() {
        navigator = new Navigator(this);
    }

    public Navigator getNavigator() {
        return navigator;
    }
}
