package ru.quatavia.settings;

/**
 * Auth.events listener.
 * 
 */
public interface AuthResultListener
{

  /**
   * Called when sign-in failed
   */
  void onFailure();

  /**
   * Called when auth succeeded
   */
  void onSuccess();
}
