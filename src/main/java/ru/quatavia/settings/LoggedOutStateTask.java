/*
 * UI-thread update for the signed-out state: the sign-in preference returns to its enter title and
 * default summary, and registration is enabled again.
 */
package ru.quatavia.settings;

import ru.quatavia.R;

/**
 * Runnable to update UI to indicate logged-out state.
 * 
 */
class LoggedOutStateTask implements Runnable
{

  final SettingsActivity activity;

  LoggedOutStateTask(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.authPreference.setTitle(R.string.enter);
    activity.authPreference.setSummary(R.string.auth_info_for_settings);
    activity.regPreference.setEnabled(true);
  }
}
