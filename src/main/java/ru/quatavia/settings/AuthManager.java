/*
 * Process-wide holder of the saved login and password and of the logged-in and login-in-progress
 * flags, backed by the private "settings" preferences file. A Context must be set with setContext
 * before the first getInstance call, because creating the instance loads the credentials, and both
 * loading and saving throw without one. startLogin runs a LoginTask that reads the stored
 * credentials and reports to onResult. onResult sets the flags and forwards success or failure to
 * the single current listener. requireLogin lets other screens send the user to settings when no
 * one is signed in.
 */
package ru.quatavia.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.download.ResponseCallback;
import ru.quatavia.mediator.Navigator;
import ru.quatavia.utils.JsonParser;

/**
 * Authenticator.
 * 
 * <p>
 * Singleton.
 * 
 * <p>
 * Keeps logged-in state and credentials, does login operation.
 */
public class AuthManager implements ResponseCallback
{

  private static AuthManager instance;

  /**
   * Shared by every load and save; replaced on each setContext call, including every requireLogin
   * call.
   */
  private static Context appContext;

  /**
   * Holds one listener at a time, so a later setListener replaces the earlier one;
   * SettingsActivity and the sign-in handler both set it.
   */
  private AuthResultListener listener;

  public static AuthManager getInstance()
  {
    if (instance == null)
    {
      instance = new AuthManager();
      instance.loadCredentials();
    }
    return instance;
  }

  public static void setContext(Context context)
  {
    if (context == null)
      throw new NullPointerException("Auth.context == null");
    appContext = context;
  }

  private String login;

  private String password;

  /**
   * Kept only in memory and never written to preferences, so a new instance starts logged out even
   * when credentials are stored.
   */
  private boolean loggedIn;

  /**
   * True from startLogin until onResult finishes; SettingsActivity reads it to show the progress
   * dialog again.
   */
  private boolean loginInProgress;

  public void setLogin(String login)
  {
    this.login = login;
    // Writes both fields, so setting the login alone also rewrites the current password.
    saveCredentials();
  }

  public void setListener(AuthResultListener listener)
  {
    this.listener = listener;
  }

  public void setLoggedIn(boolean aLoggedIn)
  {
    loggedIn = aLoggedIn;
  }

  @Override
  public void onResult(byte[] data, Object aux)
  {
    try
    {

      JsonParser parser = new JsonParser();
      JSONObject response = parser.parse(data);
      // Any reply holding an "Error" key counts as failure; any other reply that parses counts as
      // success.
      if (response.has("Error") == true)
      {
        if (listener != null)
          listener.onFailure();
      }
      else
      {
        setLoggedIn(true);
        if (listener != null)
          listener.onSuccess();
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      if (listener != null)
        listener.onFailure();
    }
    // Cleared after the listener call, also when parsing failed.
    loginInProgress = false;
  }

  /**
   * Check if user is logged in. If not, asks the navigator to open settings.
   * 
   * @param context
   *          call point context
   * @param navigator
   *          navigator to open settings
   * @param showMode
   *          flag to show different activities
   * @return true if user is redirected, false - if he's been already loged in
   */
  public boolean requireLogin(Context context, Navigator navigator,
      int showMode)
  {
    // Throws NullPointerException for a null context before any check is made.
    setContext(context);
    boolean result = false;
    if (!isLoggedIn())
    {
      navigator.openSettings(showMode);
      result = true;
    }
    return result;
  }

  public void setPassword(String password)
  {
    this.password = password;
    saveCredentials();
  }

  public boolean hasCredentials()
  {
    // Both values must be non-null and not blank; for example, login "ann" with password " "
    // returns false.
    return login != null && !login.trim().equals("") && password != null
        && !password.trim().equals("");
  }

  public String getLogin()
  {
    return login;
  }

  public String getPassword()
  {
    return password;
  }

  public boolean isLoggedIn()
  {
    return loggedIn;
  }

  public boolean isLoginInProgress()
  {
    return loginInProgress;
  }

  void loadCredentials()
  {
    if (appContext == null)
      throw new NullPointerException("Auth.context == null");
    SharedPreferences pref = appContext.getSharedPreferences(
        "settings", Context.MODE_PRIVATE);
    // When no preferences object is returned, the fields keep their current values.
    if (pref != null)
    {
      login = pref.getString("login", null);
      password = pref.getString("password", null);
    }
  }

  void saveCredentials()
  {
    if (appContext == null)
      throw new NullPointerException("Auth.context == null");
    SharedPreferences pref = appContext.getSharedPreferences(
        "settings", Context.MODE_PRIVATE);
    if (pref != null)
    {
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("login", login);
      editor.putString("password", password);
      // commit writes synchronously on the calling thread.
      editor.commit();
    }
  }

  public void startLogin()
  {
    // Set before the task starts, so any screen checking during the request already sees it as
    // true.
    loginInProgress = true;
    LoginTask task = new LoginTask(this);
    task.setCallback(this);
    task.start();
  }
}
