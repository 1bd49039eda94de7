/*
 * Handles the sign-in button. It copies the two form fields into the activity, validates them,
 * stores them in AuthManager and starts the manager's login request while a progress dialog is
 * shown. The outcome comes back through an AuthResultHandler, registered as the manager's listener
 * just before the request starts.
 */
package ru.quatavia.settings;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import ru.quatavia.R;

/**
 * Login UI event handler.
 *
 */
class AuthClickListener implements View.OnClickListener
{
  final AuthActivity activity;

  final Context context;

  AuthClickListener(AuthActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    EditText loginField = (EditText)activity.findViewById(R.id.auth_login);
    EditText passwordField = (EditText)activity.findViewById(R.id.auth_password);
    activity.login = loginField.getText().toString();
    activity.password = passwordField.getText().toString();
    // Credentials are saved before the request because LoginTask reads them from AuthManager, not
    // from the form.
    if (activity.validateFields(activity.login, activity.password))
    {
      AuthManager auth = AuthManager.getInstance();
      auth.setLogin(activity.login);
      auth.setPassword(activity.password);
      activity.showProgress(activity.getString(R.string.auth_waiting));
      AuthManager.getInstance().setListener(new AuthResultHandler(this));
      AuthManager.getInstance().startLogin();
    }
  }
}
