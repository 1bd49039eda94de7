/*
 * Receives the login outcome for a sign-in started from AuthActivity and acts on that activity
 * through the click listener that created it. Both outcomes dismiss the progress indicator and
 * post a message on the UI thread. Success also returns a non-zero show-activity flag to the
 * caller as an OK result, then closes the screen.
 */
package ru.quatavia.settings;

import android.app.Activity;
import android.content.Intent;

/**
 * Auth.events handler.
 * 
 */
class AuthResultHandler implements AuthResultListener
{
  final AuthClickListener owner;

  AuthResultHandler(AuthClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onFailure()
  {
    owner.activity.onComplete();
    owner.activity.runOnUiThread(new AuthErrorTask(this));
  }

  @Override
  public void onSuccess()
  {
    owner.activity.onComplete();
    owner.activity.runOnUiThread(new AuthDoneTask(this));
    if (owner.activity.showActivityFlag != 0)
    {
      Intent intent = new Intent().setClass(owner.context,
          SettingsActivity.class);
      intent.putExtra("setting.show.activity",
          owner.activity.showActivityFlag);
      owner.activity.setResult(Activity.RESULT_OK, intent);
    }
    owner.activity.finish();
  }
}
