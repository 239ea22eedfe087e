/*
 * Collects a phone number and a token for account registration. The get-token button checks the
 * phone number and starts a background RegisterRequestTask, which posts to the URL prefix with the
 * number appended and reports back through a toast and the RegisterHandler created in onCreate.
 * Submit checks the phone number and the token, stores the number as the user name and the token
 * as the password through WifiUtils, and logs an analytics event. It then closes the screen
 * whether or not the checks passed. Analytics pause and resume calls follow the activity's life
 * cycle.
 */
package com.ralvalix.wifiscanner.personcentre;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;
import com.ralvalix.wifiscanner.util.WifiUtils;

public class RegisterActivity extends TitleBarActivity {

    /**
     * The phone number is appended to this prefix only after validatePhone passes.
     */
    private static String REGISTER_URL_PREFIX = "https://www.register-portal.example/portal/accountquickapp?smobile=";

    private EditText phoneEdit;
    private EditText tokenEdit;
    private Button getTokenButton;
    private Button submitButton;
    /**
     * These are package-visible so that RegisterRequestTask and ToastRunnable can reach them;
     * onCreate sets context to this activity.
     */
    Context context;
    Handler handler;
    @Override
    protected final int getTitleRes() {

        return R.string.wifi_register_title;
    }

    @Override
    protected final int getLayoutRes() {

        return R.layout.account_register_layout;
    }

    /**
     * This method is package-visible so that RegisterHandler can call it on the main thread.
     */
    final void submitRegistration() {
    
        String inputPhone = phoneEdit.getText().toString();
        String inputToken = tokenEdit.getText().toString();
        
        // validatePhone shows its own toast when it fails, so this branch only checks the token.
        if (validatePhone()){
            if (TextUtils.isEmpty(inputToken)){
                Toast.makeText(this, R.string.wifi_register_null_token, Toast.LENGTH_SHORT).show();
            }
            else{
                WifiUtils.setUserName(this, inputPhone);
                WifiUtils.setPassword(this, inputToken);
                StatsAgent.onEvent(context, "register_success");
            }
        }
        // finish() runs on every path, so a failed check closes the screen after its toast has
        // been shown.
        finish();
    }
    private boolean validatePhone(){
        boolean isPhoneValid = true;
        // This 0 is read only when isPhoneValid is false, and by then a real string id has been
        // assigned.
        int wrongTipsId = 0;
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            wrongTipsId = R.string.wifi_register_null_phone;
            isPhoneValid = false;
        }
        else{
            // "13912345678" passes. "1391234567" (10 characters) and "23912345678" both get the
            // wrong-format tip.
            if(phoneNum.startsWith("1") && phoneNum.length() == 11){
                isPhoneValid = true;
            }
            else{
                wrongTipsId = R.string.wifi_register_wrong_format_phone;
                isPhoneValid = false;
            }
        }
        if (!isPhoneValid){
            Toast.makeText(this, wrongTipsId, Toast.LENGTH_SHORT).show();
        }
        return isPhoneValid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_register_gettoken_btn){
        	StatsAgent.onEvent(context, "get_token");
            if(validatePhone()){
                String url = REGISTER_URL_PREFIX
                        + phoneEdit.getText().toString();
                // The request runs on a new plain thread, off the main thread, and each valid tap
                // starts another one.
                new Thread(new RegisterRequestTask(this, url)).start();
            }
        }
        else if (v.getId() == R.id.wifi_register_submit_btn) {
            submitRegistration();
        }
        // Every click is also passed on to TitleBarActivity.onClick.
        super.onClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        phoneEdit = (EditText) findViewById(R.id.wifi_register_phone);
        findViewById(R.id.wifi_register_password);
        tokenEdit = (EditText) findViewById(R.id.wifi_register_token);
        findViewById(R.id.wifi_register_username);
        getTokenButton = (Button) findViewById(R.id.wifi_register_gettoken_btn);
        submitButton = (Button) findViewById(R.id.wifi_register_submit_btn);
        getTokenButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The handler is created here on the main thread, so its messages are handled on that
        // thread.
        handler = new RegisterHandler(this);
    }

    @Override
    protected void onPause() {
        StatsAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
        
        StatsAgent.onResume(this);
    }
}
