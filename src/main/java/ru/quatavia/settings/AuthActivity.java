/*
 * Screen that shows either a sign-in form or a registration form. The form is chosen by an integer
 * type read from the saved state or the launching intent: 2 means sign-in and is the default.
 * Sign-in is handed to a click listener that drives the shared AuthManager. Registration uses this
 * activity's own network job: the click listener fills the login, password, confirmation and email
 * fields and submits job id 1, createJob builds a multipart body, and onDataReceived passes the
 * reply to handleAuthResponse. The type and a show-activity flag are written back in
 * onSaveInstanceState, so a recreated screen keeps its mode.
 */
package ru.quatavia.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.R;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.download.JobListener;
import ru.quatavia.ui.AbstractNetActivity;
import ru.quatavia.utils.DialogUtils;
import ru.quatavia.utils.JsonParser;

/**
 * Authorization activity.
 * 
 * <p>
 * On this screen you can register or login.
 * 
 */
public class AuthActivity extends AbstractNetActivity
{

  /**
   * Filled by the click listeners from the form fields before a request; after a successful
   * registration it may be replaced by the server's UserID.
   */
  String login;

  /**
   * Password typed into whichever form is shown; stored in AuthManager after registration
   * succeeds.
   */
  String password;

  /**
   * Read only by the registration listener, which compares it with the password.
   */
  String confirmPassword;

  /**
   * Optional; when null or blank, the registration body leaves out the email part.
   */
  String email;

  /**
   * 2 shows the sign-in form and 1 the registration form; any other value shows the registration
   * form but attaches no button listener.
   */
  private int authType;

  /**
   * Parses a registration reply. An "Error" key shows its text in a dialog. Otherwise a "UserID"
   * value, if present, replaces login, then login and password are handed to AuthManager and the
   * screen closes. A JSON parse failure shows the generic error text instead.
   */
  private void handleAuthResponse(byte[] data)
  {
    try
    {
      JsonParser parser = new JsonParser();
      JSONObject jsonObject = parser.parse(data);
      if (jsonObject.has("Error"))
      {
        String message = jsonObject.getString("Error");
        // Posted with runOnUiThread so the dialog is shown on the UI thread, whichever thread
        // delivers the reply.
        runOnUiThread(new RegErrorTask(this, this, message));
      }
      else
      {
        if (jsonObject.has("UserID"))
        {
          login = jsonObject.getString("UserID");
        }
        runOnUiThread(new RegDoneTask(this, this));
        // Each of these setters writes both stored values to preferences.
        AuthManager.getInstance().setLogin(login);
        AuthManager.getInstance().setPassword(password);
        finish();
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      runOnUiThread(new RegErrorTask(this, this, getString(R.string.error)));
    }
  }

  /**
   * Points at this activity itself, set in onCreate; the registration listener submits requests
   * with it, so it must be set before a click can register.
   */
  JobListener netListener;

  /**
   * Passed through from the launcher; on sign-in success it is returned to SettingsActivity in the
   * result intent when non-zero.
   */
  int showActivityFlag;

  /**
   * Returns false and shows a single error dialog at the first null or whitespace-only value. For
   * example, ("bob", "  ") fails on the second argument. With no arguments it returns true.
   */
  boolean validateFields(String... fields)
  {
    boolean valid = true;
    for (String value : fields)
    {
      if (value == null || value.trim().equals(""))
      {
        valid = false;
        DialogUtils.showErrorDialog(this, R.string.error,
            R.string.error_login_or_password);
        break;
      }
    }
    return valid;
  }

  @Override
  public DownloadJob createJob(int id, Object params)
  {
    DownloadJob job = null;
    // Base address; each job id appends its own endpoint path.
    StringBuilder url = new StringBuilder("https://www.radio.example/yabloko");
    switch (id)
    {
      case 1:
        url.append("/user/register");
        byte[] data = null;
        byte[][] values;
        String[] mimeTypes;
        String[] names;
        // The part count depends on email: two parts (login, password) without it, three with it.
        // Names, types and values must stay index-aligned.
        if (email == null || email.trim().equals(""))
        {
          values = new byte[2][];
          mimeTypes = new String[] { "text/plain", "text/plain" };
          names = new String[] { "login", "password" };
          values[0] = login.getBytes();
          values[1] = password.getBytes();
        }
        else
        {
          values = new byte[3][];
          mimeTypes = new String[] { "text/plain", "text/plain", "text/plain" };
          names = new String[] { "login", "password", "email" };
          values[0] = login.getBytes();
          values[1] = password.getBytes();
          values[2] = email.getBytes();
        }
        data = DownloadManager.buildMultipart(names, mimeTypes, values);
        Log.d("*** ID_DONWLOAD_REG", "url=" + url);
        // Job type 1 is what lets onDataReceived route the reply back to handleAuthResponse.
        job = new DownloadJob(1, url.toString(),
            1, data, this, null, 5000L);
        break;
      default:
        // Any other id yields a null job.
        break;
    }
    return job;
  }

  @Override
  public void onDataReceived(DownloadJob job, byte[] data)
  {
    // Progress is dismissed before the reply is inspected, for every job type.
    onComplete();
    switch (job.type)
    {
      case 1:
        handleAuthResponse(data);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d("onCreate", "AuthActivity");
    // Sign-in mode is used when neither the saved state nor the intent supplies auth.type.
    int defaultType = 2;
    // Saved state takes precedence over the intent, so a recreated screen keeps the mode it had.
    if (savedInstanceState != null)
    {
      authType = savedInstanceState.getInt("auth.type",
          defaultType);
      showActivityFlag = savedInstanceState.getInt(
          "setting.show.activity",
          0);
    }
    else
    {
      authType = getIntent().getIntExtra("auth.type",
          defaultType);
      showActivityFlag = getIntent().getIntExtra(
          "setting.show.activity",
          0);
    }
    setContentView(R.layout.auth_activity);
    initPlayerButton();
    TextView title = (TextView)findViewById(R.id.title_soft_bar);
    title.setText(getString(authType == 2 ? R.string.auth
        : R.string.reg));
    // The sign-in form is prefilled with the stored credentials, which also seeds the login and
    // password fields.
    if (authType == 2)
    {
      ((LinearLayout)findViewById(R.id.reg)).setVisibility(View.GONE);
      ((LinearLayout)findViewById(R.id.auth)).setVisibility(View.VISIBLE);
      EditText loginField = (EditText)findViewById(R.id.auth_login);
      EditText passwordField = (EditText)findViewById(R.id.auth_password);
      login = AuthManager.getInstance().getLogin();
      loginField.setText(login);
      password = AuthManager.getInstance().getPassword();
      passwordField.setText(password);

    }
    else
    {
      ((LinearLayout)findViewById(R.id.reg)).setVisibility(View.VISIBLE);
      ((LinearLayout)findViewById(R.id.auth)).setVisibility(View.GONE);
    }

    netListener = this;
    // Only the button of the visible form gets a listener.
    if (authType == 2)
      ((Button)findViewById(R.id.auth_button)).setOnClickListener(new AuthClickListener(this, this));
    else if (authType == 1)
      ((Button)findViewById(R.id.reg_button)).setOnClickListener(new RegClickListener(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putInt("auth.type", authType);
    outState.putInt("setting.show.activity", showActivityFlag);
    super.onSaveInstanceState(outState);
  }
}
