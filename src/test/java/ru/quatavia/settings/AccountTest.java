/*
 * Drives the account screens end to end under Robolectric. register builds an AuthActivity in
 * registration mode (extra auth.type set to 1), fills the login and both password fields, then
 * clicks the button. registerAndLogIn waits for that form to finish and then logs in through a
 * second, plain AuthActivity. Replies arrive asynchronously, so every check polls with waitFor.
 * Results are read from the AuthManager singleton, the latest toast and the latest alert dialog.
 * The splash test calls newProcess and expects the splash screen alone to log in with what the
 * registration stored.
 */
package ru.quatavia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import ru.quatavia.AboutActivity;
import ru.quatavia.AppTestBase;
import ru.quatavia.FullScreenBanerActivity;
import ru.quatavia.R;

/** Registration, login, logoff and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** A login no other test has taken on the stand-in service. */
    public static String newLogin() {
        // A random eight-character suffix from a UUID gives each call its own login, such as
        // user3f2a9c1b, so no registration collides with one made earlier, which the service
        // refuses as taken.
        return "user" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Returns the form at once without waiting: the click only starts the request. Callers poll
     * isFinishing for success, or the latest dialog for a refusal. Both password fields receive
     * the same value.
     */
    static AuthActivity register(String login, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("auth.type", 1);
        AuthActivity reg = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        ((EditText) reg.findViewById(R.id.reg_login)).setText(login);
        ((EditText) reg.findViewById(R.id.reg_password)).setText(password);
        ((EditText) reg.findViewById(R.id.reg_password_2)).setText(password);
        reg.findViewById(R.id.reg_button).performClick();
        return reg;
    }

    /** Registers and logs in through the login form, as a person does before using collections. */
    public static void registerAndLogIn(String login, String password) throws Exception {
        final AuthActivity reg = register(login, password);
        waitFor("the registration", 10000, () -> reg.isFinishing());
        // No login is typed into this form. The assertions on AuthManager.getLogin() that follow
        // depend on the form already carrying the login registered just before.
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.auth_password)).setText(password);
        auth.findViewById(R.id.auth_button).performClick();
        // Success needs both conditions within 10000 ms: the manager reports a logged-in state and
        // the form has closed itself.
        waitFor("the login", 10000, () -> AuthManager.getInstance().isLoggedIn() && auth.isFinishing());
    }

    /**
     * Used inside waitFor conditions to compare the text of the most recent alert dialog with an
     * expected refusal message.
     */
    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registrationThenLoginShowsTheLoggedInStateThenLogoff() throws Exception {
        String login = newLogin();
        registerAndLogIn(login, "secret");
        assertEquals(login, AuthManager.getInstance().getLogin());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_done), ShadowToast.getTextOfLatestToast());

        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(login, settings.authPreference.getTitle().toString());
        assertFalse(settings.regPreference.isEnabled());

        // Clicking the account preference while logged in opens a confirmation dialog, and logoff
        // proceeds only after its positive button is clicked.
        settings.onPreferenceClick(settings.authPreference);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logoff completes asynchronously, so three things are polled together: the logged-out
        // state, the emptied login and the preference title going back to the plain auth string.
        waitFor("the logoff", 10000, () -> !AuthManager.getInstance().isLoggedIn()
                && "".equals(AuthManager.getInstance().getLogin())
                && settings.getString(R.string.auth).equals(settings.authPreference.getTitle().toString()));
    }

    @Test
    public void loginTakenTwiceIsRefusedWithTheServicesMessage() throws Exception {
        final String login = newLogin();
        final AuthActivity first = register(login, "one");
        waitFor("the registration", 10000, () -> first.isFinishing());
        final AuthActivity second = register(login, "two");
        // This refusal text comes from the service and names the login, so it is compared
        // literally instead of with a resource string.
        waitFor("the refusal", 10000, () -> ("The login " + login + " is already taken").equals(latestDialogMessage()));
        // A refused registration leaves its form open so the person can try another login.
        assertFalse(second.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String login = newLogin();
        final AuthActivity reg = register(login, "right");
        waitFor("the registration", 10000, () -> reg.isFinishing());
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.auth_password)).setText("wrong");
        auth.findViewById(R.id.auth_button).performClick();
        // Unlike the duplicate-login case, this refusal shows the app's own
        // error_login_or_password string.
        waitFor("the refusal", 10000, () -> auth.getString(R.string.error_login_or_password).equals(latestDialogMessage()));
        assertFalse(AuthManager.getInstance().isLoggedIn());
    }

    @Test
    public void savedCredentialsLogInAtTheSplash() throws Exception {
        String login = newLogin();
        final AuthActivity reg = register(login, "secret");
        waitFor("the registration", 10000, () -> reg.isFinishing());
        // Only the registration ran, with no login, so the login checked below must come from what
        // the splash screen does after the restart.
        newProcess();
        final FullScreenBanerActivity splash = Robolectric.buildActivity(FullScreenBanerActivity.class).setup().get();
        waitFor("the login and the splash's end", 10000, () -> AuthManager.getInstance().isLoggedIn() && splash.isFinishing());
        assertEquals(login, AuthManager.getInstance().getLogin());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLink() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The exact label is compared, so a change to its format or to the build's version breaks
        // this assertion.
        assertEquals("Version 1.0 (1)", ((android.widget.TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_link).performClick();
        // The link click starts an ACTION_VIEW activity, which the shadow records instead of
        // launching.
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.radio.example/", view.getDataString());
    }
}
