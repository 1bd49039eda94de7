/*
 * Runnable posted on the UI thread when sign-in fails; it shows a fixed login-or-password error
 * dialog, reaching the context through the handler's click listener.
 */
package ru.quatavia.settings;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Error message runnable.
 * 
 */
class AuthErrorTask implements Runnable
{
  final AuthResultHandler handler;

  AuthErrorTask(AuthResultHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    DialogUtils.showErrorDialog(handler.owner.context, R.string.auth_error,
        R.string.error_login_or_password);
  }
}
