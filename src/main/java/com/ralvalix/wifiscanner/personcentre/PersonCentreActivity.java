/*
 * Shows the account screen, switching between a no-account button group and a have-account group
 * with the stored user name, plus a line for the login state. onCreate binds the views and routes
 * four buttons to onClick, and onResume sets the status text and then calls refreshAccountViews.
 * Register opens RegisterActivity. Settings and change-account open an AccountDialog sized to the
 * display. Forget-account clears the stored credentials and refreshes at once. Closing the dialog
 * calls onDismiss, which refreshes the views again from whatever user name WifiUtils returns at
 * that point.
 */
package com.ralvalix.wifiscanner.personcentre;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalix.wifiscanner.AccountDialog;
import com.ralvalix.wifiscanner.BaseActivity;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

public class PersonCentreActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener{

    private Button registerButton;
    private Button changeAccountButton;
    private Button forgetAccountButton;
    private Button settingsButton;
    private TextView accountStatusText;
    private TextView accountNameText;
    
    /**
     * Containers for the two button groups; after each refresh exactly one of them is visible.
     */
    private View haveAccountLayout;
    private View noAccountLayout;

    /*when return from settings,the views of account status need be update, according to 
     * whether the local account have been record.*/
    private void refreshAccountViews(){

        String userName = WifiUtils.getUserName(this);
        // A null user name and an empty one both count as having no account, because
        // TextUtils.isEmpty treats them the same.
        if (TextUtils.isEmpty(userName)){
            haveAccountLayout.setVisibility(View.GONE);
            noAccountLayout.setVisibility(View.VISIBLE);
            accountNameText.setVisibility(View.GONE);
        }
        else{
            haveAccountLayout.setVisibility(View.VISIBLE);
            noAccountLayout.setVisibility(View.GONE);
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(userName);
        }
    }
    private void showSettingsDialog(){
        
        // Both arguments are this activity, which implements the OnDismissListener whose onDismiss
        // refreshes the account views.
        AccountDialog dialog = new AccountDialog(this,this);
        int screenWidth,screenHeight;
        final Display currentDisplay =  getWindowManager().getDefaultDisplay();
        // The dialog takes 90% of the display width and 80% of its height, truncated by the int
        // cast; a 1080x1920 display gives 972x1536.
        screenWidth = (int) (currentDisplay.getWidth()*0.9);
        screenHeight = (int) (currentDisplay.getHeight() * 0.8);
        dialog.show();
        // The layout is set after show(), because a size set on the window before the dialog is
        // shown can be replaced by the dialog's own layout.
        dialog.getWindow().setLayout(screenWidth, screenHeight);

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // Settings and change-account both open the same dialog.
        case R.id.person_register_btn:
            startActivity(new Intent(this,RegisterActivity.class));
            break;
        case R.id.person_settings_btn:
            showSettingsDialog();
            break;
        case R.id.person_forget_account_btn:
            // Refreshes straight after clearing, so the no-account group shows without waiting for
            // onResume.
            WifiUtils.clearCredentials(this);
            refreshAccountViews();
            break;
        case R.id.person_change_account_btn:
            showSettingsDialog();
            break;
            
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_centre_layout);
        
        haveAccountLayout  = findViewById(R.id.person_have_account_buttons);
        noAccountLayout = findViewById(R.id.person_no_account_buttons);
        
        registerButton = (Button) findViewById(R.id.person_register_btn);
        settingsButton = (Button) findViewById(R.id.person_settings_btn);
        changeAccountButton  = (Button) findViewById(R.id.person_change_account_btn);
        forgetAccountButton = (Button) findViewById(R.id.person_forget_account_btn);
        accountStatusText = (TextView) findViewById(R.id.person_account_status);
        accountNameText = (TextView)findViewById(R.id.person_account_name);
        
        registerButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        forgetAccountButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
        // Runs when the account dialog closes, so an account entered there shows at once.
        refreshAccountViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        
        // login status 0 means logged in
        if(WifiUtils.getLoginStatus(this) == 0){

            accountStatusText.setText(R.string.person_centre_login_status);
        }
        else{

            accountStatusText.setText(R.string.person_centre_logout_status);
        
        }
        // Also runs on return from RegisterActivity, which may have stored a new user name.
        refreshAccountViews();
    }
}
