/*
 * UI-thread step after a successful sign-off: shows a toast, resets the sign-in preference to its
 * signed-out title and summary, and enables registration again.
 */
package ru.quatavia.settings;

import android.content.Context;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Runnable to inform user about logout completion.
 * 
 */
class LogoffDoneTask implements Runnable
{

  final SettingsActivity activity;

  final Context context;

  LogoffDoneTask(SettingsActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run()
  {
    DialogUtils.showToast(context, R.string.logoff_done);
    activity.authPreference.setTitle(R.string.auth);
    activity.authPreference.setSummary(R.string.auth_info_for_settings);
    activity.regPreference.setEnabled(true);
  }
}
