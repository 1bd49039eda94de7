/*
 * Runnable posted when registration fails. It shows a message dialog titled with the registration
 * error text, carrying either the server's Error string or the generic error text from
 * AuthActivity.
 */
package ru.quatavia.settings;

import android.content.Context;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Runnable to inform user about registration error.
 * 
 */
class RegErrorTask implements Runnable
{
  final AuthActivity activity;

  final Context context;

  final String message;

  RegErrorTask(AuthActivity activity, Context context, String message)
  {
    this.activity = activity;
    this.context = context;
    this.message = message;
  }

  @Override
  public void run()
  {
    DialogUtils.showMessageDialog(context,
        activity.getString(R.string.error_reg), message);
  }
}
