/*
 * Runnable posted by SettingsActivity when a sign-off reply lacks a "Message" key or cannot be
 * parsed; it shows a fixed error dialog using the stored context.
 */
package ru.quatavia.settings;

import android.content.Context;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Runnable to inform user about logoff error.
 * 
 */
class LogoffErrorTask implements Runnable
{
  final SettingsActivity activity;

  final Context context;

  LogoffErrorTask(SettingsActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run()
  {
    DialogUtils.showErrorDialog(context, R.string.error, R.string.logoff_error);
  }
}
