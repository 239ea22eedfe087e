/*
 * Posted by the loading screen to open the main tab activity and then finish the loading screen,
 * so back does not return to it.
 */
package com.ralvalix.wifiscanner;

import android.content.Intent;

final class LaunchMainRunnable
  implements Runnable
{
  private LoadingActivity activity;

  LaunchMainRunnable(LoadingActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    activity.startActivity(new Intent(activity.getApplication(), WifiScannerMainTabActivity.class));
    activity.finish();
  }
}
