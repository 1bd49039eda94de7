/*
 * Preference screen with a registration entry and a sign-in entry, whose look follows the
 * AuthManager logged-in flag. The activity registers itself as the manager's listener, so login
 * outcomes refresh the entries, and as the callback for sign-off replies, which clear the stored
 * credentials on success. A show-mode value, from saved state or the intent, decides what happens
 * after sign-in: with 1 this screen closes and opens the collections list. A non-zero value is
 * also passed to AuthActivity and read back from its result.
 */
package ru.quatavia.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.R;
import ru.quatavia.collections.CollectionsListActivity;
import ru.quatavia.download.DownloadQueue;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.mediator.Navigator;
import ru.quatavia.utils.DialogUtils;
import ru.quatavia.utils.JsonParser;

/**
 * Settings screen activity.
 * 
 * <p>
 * Also provides methods for signing in \ signing out
 * 
 */
public class SettingsActivity extends PreferenceActivity implements
    DialogInterface.OnCancelListener, Preference.OnPreferenceClickListener,
    ResponseCallback, AuthResultListener
{
  /**
   * Set in onCreate; the state runnables change its title, summary and enabled flag.
   */
  Preference regPreference;

  Preference authPreference;

  /**
   * Defaults to 0 and is kept across recreation in onSaveInstanceState.
   */
  private int showMode;

  private Activity selfActivity;

  /**
   * Picks the logged-in or logged-out runnable from the manager's flag and posts it on the UI
   * thread.
   */
  private void refreshPreferences()
  {

    AuthManager am = AuthManager.getInstance();
    if (am.isLoggedIn())
    {
      runOnUiThread(new LoggedInStateTask(this, am));
    }
    else
    {
      runOnUiThread(new LoggedOutStateTask(this));
    }

  }

  @Override
  public void onFailure()
  {
    refreshPreferences();
    dismissProgress();
  }

  protected ProgressDialog progressDialog;

  public void showProgress(String message)
  {
    // Indeterminate and cancelable; cancelling calls onCancel on this activity, which dismisses
    // it.
    progressDialog = ProgressDialog.show(this, "", message, true, true, this);
  }

  @Override
  public void onResult(byte[] data, Object aux)
  {
    try
    {

      JsonParser parser = new JsonParser();

      JSONObject response = parser.parse(data);
      // A sign-off reply counts as success only when it has a "Message" key; for example,
      // {"Error":"x"} is treated as failure.
      if (response.has("Message") == false)
      {
        dismissProgress();
        runOnUiThread(new LogoffErrorTask(this, this));
      }
      else
      {
        // Empty strings are stored rather than null, so hasCredentials becomes false.
        AuthManager.getInstance().setLogin("");
        AuthManager.getInstance().setPassword("");
        AuthManager.getInstance().setLoggedIn(false);
        DownloadQueue.clearCookies();
        CollectionsListActivity.requestReload();
        runOnUiThread(new LogoffDoneTask(this, this));
        dismissProgress();
      }
    }
    catch (JSONException e)
    {
      dismissProgress();
      e.printStackTrace();
      runOnUiThread(new LogoffErrorTask(this, this));
    }
  }

  @Override
  public void onSuccess()
  {
    refreshPreferences();
    dismissProgress();
    // With mode 1, a successful sign-in leaves this screen for the collections list.
    if (showMode == 1)
    {
      finish();
      new Navigator(selfActivity).openCollectionsList();
    }
  }

  public void dismissProgress()
  {
    if (progressDialog != null)
      progressDialog.dismiss();
  }

  @Override
  protected void onActivityResult(int request, int result, Intent data)
  {
    super.onActivityResult(request, result, data);
    // Any returned intent replaces showMode; AuthActivity returns one only on sign-in success with
    // a non-zero flag.
    if (data != null)
    {
      showMode = data.getIntExtra("setting.show.activity",
          0);
      if (showMode == 1)
      {
        finish();
        new Navigator(selfActivity).openCollectionsList();
      }
    }
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    dismissProgress();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("onCreate", "SettingsActivity");

    addPreferencesFromResource(R.xml.preferences);

    if (savedInstanceState != null)
    {
      showMode = savedInstanceState.getInt("setting.show.activity",
          0);
    }
    else
    {
      showMode = getIntent().getIntExtra("setting.show.activity",
          0);
    }

    selfActivity = this;

    // Must come before the first getInstance call, because creating the singleton loads the saved
    // credentials.
    AuthManager.setContext(this);
    AuthManager.getInstance().setListener(this);

    // A login started before the screen was recreated is still running, so the progress dialog is
    // shown again.
    if (AuthManager.getInstance().isLoginInProgress())
    {
      showProgress(getString(R.string.auth_waiting));
    }

    PreferenceScreen prefScreen = getPreferenceScreen();
    regPreference = prefScreen.findPreference("setting_reg");
    regPreference.setOnPreferenceClickListener(this);
    authPreference = prefScreen.findPreference("setting_auth");
    authPreference.setOnPreferenceClickListener(this);
    refreshPreferences();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Cleared so that a later dismissProgress does not touch the old dialog.
    dismissProgress();
    progressDialog = null;
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    boolean result = false;
    if (preference != null)
    {
      String key = preference.getKey();
      if ("setting_reg".equals(key))
      {
        new Navigator(this).openAuth();
      }
      else if ("setting_auth".equals(key))
      {
        // When signed in, a click asks to confirm sign-off; otherwise it starts sign-in.
        if (AuthManager.getInstance().isLoggedIn())
        {
          LogoffConfirmListener confirmListener = new LogoffConfirmListener(
              this, this);
          DialogUtils.showConfirmDialog(this, getString(R.string.attention),
              getString(R.string.logoff_info), confirmListener,
              DialogUtils.cancelListener);
        }
        else
        {
          // With a non-zero mode, AuthActivity is started for a result (request 200) so its
          // returned flag reaches onActivityResult; otherwise the navigator opens sign-in.
          if (showMode != 0)
          {
            Intent intent = new Intent().setClass(this, AuthActivity.class);
            intent.putExtra("setting.show.activity", showMode);
            startActivityForResult(intent,
                200);
          }
          else
          {
            new Navigator(this).openAuthSettings(showMode);
          }
        }
      }

      // Any click on a non-null preference is reported as handled.
      result = true;
    }
    return result;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putInt("setting.show.activity", showMode);
    super.onSaveInstanceState(outState);
  }
}
