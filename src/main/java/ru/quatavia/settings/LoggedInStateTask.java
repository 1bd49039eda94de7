/*
 * UI-thread update for the signed-in state: the sign-in preference takes the current login as its
 * title and the signed-in summary, and registration is disabled.
 */
package ru.quatavia.settings;

import ru.quatavia.R;

/**
 * Runnable to update UI to indicate logged-in state.
 * 
 */
class LoggedInStateTask implements Runnable
{

  final SettingsActivity activity;

  final AuthManager manager;

  LoggedInStateTask(SettingsActivity activity, AuthManager manager)
  {
    this.activity = activity;
    this.manager = manager;
  }

  @Override
  public void run()
  {
    activity.authPreference.setTitle(manager.getLogin());
    activity.authPreference.setSummary(R.string.auth_info_for_settings_2);
    activity.regPreference.setEnabled(false);
  }
}
