/*
 * Network task for signing off: it supplies the logoff endpoint and no payload, and relies on
 * BaseTask and the callback set by the caller for the rest.
 */
package ru.quatavia.settings;

import ru.quatavia.download.BaseTask;

/**
 * Logoff task.
 * 
 */
class LogoffTask extends BaseTask
{

  final SettingsActivity activity;

  LogoffTask(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public String getUrl()
  {
    return "http://www.radio.example/yabloko/user/logoff";
  }

  @Override
  public Object getPayload()
  {
    return null;
  };
}
