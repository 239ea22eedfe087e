/*
 * Asks the user to confirm leaving the app: on OK it may start the background scan service, then
 * finishes the hosting activity and kills the process, while cancel only dismisses. onCreate
 * builds the OK/cancel layout and routes both buttons to onClick.
 */
package com.ralvalix.wifiscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalix.wifiscanner.util.WifiUtils;
import com.ralvalix.wifiscanner.wifi.WiFiScanService;

public final class ExitConfirmDialog extends CustomTitleDialog
  implements View.OnClickListener
{
  /**
   * Must be an Activity, because onClick casts it in order to finish the screen.
   */
  private Context context;

  public ExitConfirmDialog(Context context)
  {
    super(context);
    this.context = context;
  }

  protected final int getTitleRes()
  {
    return R.string.wifi_exit_confirm;
  }

  /**
   * Any button other than OK, here the cancel button, falls through to dismiss.
   */
  public final void onClick(View v) {
    if (v.getId() == R.id.base_custom_ok_btn)
    {
      // The service is started only when auto-login is enabled, and before the activity finishes
      // and the process is killed.
      if (WifiUtils.isAutoLoginEnabled(context))
      {
        Intent i = new Intent(context, WiFiScanService.class);
        context.startService(i);
      }

      ((Activity)context).finish();
      Process.killProcess(Process.myPid());
    }
    dismiss();
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    contentView = getLayoutInflater().inflate(R.layout.base_custom_alertdlg, null);
    setView(contentView);
    Button okBtn = (Button)contentView.findViewById(R.id.base_custom_ok_btn);
    Button cancelBtn = (Button)contentView.findViewById(R.id.base_custom_cancel_btn);
    okBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    ((TextView)contentView.findViewById(R.id.base_custom_dlg_message)).setText(R.string.wifi_exit_message);
    super.onCreate(savedInstanceState);
  }
}
