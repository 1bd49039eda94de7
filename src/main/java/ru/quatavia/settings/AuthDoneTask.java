/*
 * Runnable posted on the UI thread after a successful sign-in; it shows a short toast, using the
 * context held by the handler's click listener.
 */
package ru.quatavia.settings;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Runnable to inform user about successful sign-in.
 * 
 */
class AuthDoneTask implements Runnable
{

  final AuthResultHandler handler;

  AuthDoneTask(AuthResultHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    DialogUtils.showToast(handler.owner.context, R.string.auth_done);
  }
}
