/*
 * Handles the registration button. It copies all four form fields into the activity, then submits
 * registration job 1 through the activity's HTTP client. It submits only when login, password and
 * confirmation are non-blank and the two passwords match.
 */
package ru.quatavia.settings;

import android.view.View;
import android.widget.EditText;

import ru.quatavia.R;

/**
 * Registration form click listener.
 *
 */
class RegClickListener implements View.OnClickListener
{

  final AuthActivity activity;

  RegClickListener(AuthActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    EditText loginField = (EditText)activity.findViewById(R.id.reg_login);
    EditText passwordField = (EditText)activity.findViewById(R.id.reg_password);
    EditText confirmPasswordField = (EditText)activity.findViewById(R.id.reg_password_2);
    EditText emailField = (EditText)activity.findViewById(R.id.reg_email);
    activity.login = loginField.getText().toString();
    activity.password = passwordField.getText().toString();
    activity.confirmPassword = confirmPasswordField.getText().toString();
    activity.email = emailField.getText().toString();
    // Email is not validated here; a blank email only drops that part from the request. A mismatch
    // such as "abc" and "abd" passes validateFields, so no dialog is shown and nothing is sent.
    if (activity.validateFields(activity.login, activity.password,
        activity.confirmPassword) && activity.password != null
        && activity.confirmPassword != null
        && activity.password.equals(activity.confirmPassword))
    {
      activity.showProgress(activity.getString(R.string.reg_waiting));
      // Id 1 makes the activity's createJob build the registration request.
      activity.httpClient.submit(activity.netListener, 1);
    }
  }
}
