/*
 * Runnable posted after a registration reply without an "Error" key; it shows a short success
 * toast using the stored context.
 */
package ru.quatavia.settings;

import android.content.Context;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

/**
 * Runnable to inform user about successful registration.
 * 
 */
class RegDoneTask implements Runnable
{

  final AuthActivity activity;

  final Context context;

  RegDoneTask(AuthActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run()
  {
    DialogUtils.showToast(context, R.string.reg_done);
  }
}
