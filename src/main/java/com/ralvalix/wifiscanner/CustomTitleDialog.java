/*
 * Gives alert dialogs a shared inflated title bar whose text comes from each subclass's
 * getTitleRes, all installed in onCreate before the base AlertDialog builds itself.
 */
package com.ralvalix.wifiscanner;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class CustomTitleDialog extends AlertDialog
{
  protected View contentView;

  protected CustomTitleDialog(Context context)
  {
    super(context);
  }

  protected abstract int getTitleRes();

  /**
   * Title and background are set before super.onCreate, which lays out the dialog using the stored
   * custom title.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    View view = getLayoutInflater().inflate(R.layout.alertdialog_custom_titlebar, null);
    TextView title = (TextView)view.findViewById(R.id.titlebar_title);
    setCustomTitle(view);
    title.setText(getTitleRes());
    setInverseBackgroundForced(true);
    super.onCreate(savedInstanceState);
  }
}
