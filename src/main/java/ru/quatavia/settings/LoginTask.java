/*
 * Network task for signing in. For job id 2000 it builds a two-part multipart body from the login
 * and password currently stored in AuthManager and targets the login endpoint. Results go to
 * whatever callback the caller sets before start; AuthManager sets itself.
 */
package ru.quatavia.settings;

import android.util.Log;

import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;

/**
 * Logging-in task.
 * 
 */
class LoginTask extends
    ru.quatavia.download.BaseTask
{

  final AuthManager manager;

  LoginTask(AuthManager manager)
  {
    this.manager = manager;
  }

  @Override
  public String getUrl()
  {
    return "https://www.radio.example/yabloko/user/login";
  }

  @Override
  public Object getPayload()
  {
    return null;
  };

  @Override
  public DownloadJob createJob(int id, Object params)
  {
    DownloadJob job = null;
    switch (id)
    {
      case 2000:
        String url = getUrl();
        // The payload is fetched but the body below is built the same way whatever it is.
        Object payload = getPayload();
        if (payload != null)
        {

        }

        byte[] data = null;
        AuthManager am = AuthManager.getInstance();
        // Credentials come from the AuthManager singleton; a null login or password would throw
        // here, so both must be stored before the task starts.
        byte[][] values = { am.getLogin().getBytes(), am.getPassword().getBytes() };
        String[] mimeTypes = { "text/plain", "text/plain" };
        // The password part is named "pass" here, unlike "password" in the registration body.
        String[] names = { "login", "pass" };
        data = DownloadManager.buildMultipart(names, mimeTypes, values);
        Log.d("*** task download", "url=" + url);
        job = new DownloadJob(2000, url.toString(),
            1, data, this, null, 5000L);
        break;
      default:
        // Any other id yields a null job.
        break;
    }
    return job;
  }

}
