/*
 * Positive-button handler of the sign-off confirmation dialog. It closes the dialog, shows a
 * progress message on the settings screen and starts a LogoffTask whose reply goes to the given
 * callback; SettingsActivity passes itself.
 */
package ru.quatavia.settings;

import android.content.DialogInterface;

import ru.quatavia.R;
import ru.quatavia.download.ResponseCallback;

/**
 * Confirmation listener used for sign-off confirmation.
 * 
 */
class LogoffConfirmListener implements DialogInterface.OnClickListener
{
  final SettingsActivity activity;

  final ResponseCallback listener;

  LogoffConfirmListener(SettingsActivity activity, ResponseCallback listener)
  {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    activity.showProgress(activity.getString(R.string.logoff_waiting));
    LogoffTask logoff = new LogoffTask(activity);
    logoff.setCallback(listener);
    logoff.start();
  }
}
