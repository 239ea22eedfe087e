/*
 * Collects a username and password in a dialog and, on save, stores them through WifiUtils, with
 * an optional register button that opens RegisterActivity. onCreate inflates the layout, makes
 * this object the listener for both text fields, the show-password box and all three buttons, then
 * picks which panel to show. Each text change re-runs updateSaveState, so save stays disabled
 * until both fields are non-empty. Every button click ends by dismissing the dialog, so the
 * caller's dismiss listener runs after save, register and cancel alike.
 */
package com.ralvalix.wifiscanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalix.wifiscanner.personcentre.RegisterActivity;
import com.ralvalix.wifiscanner.util.WifiUtils;

public final class AccountDialog extends CustomTitleDialog implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Chooses the panel in onCreate: 1 shows the input fields, and any other value shows the
	 * stored username instead.
	 */
	private int mode = 1;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private CheckBox showPasswordBox;
    private CheckBox dontShareBox;

    private Button saveButton;
    private Button cancelButton;
    private Button registerButton;

    private View accountInfoLayout;
    private View inputFieldsLayout;
    private TextView currentAccountText;

    private View dialogView;
    
    /**
     * Set only by the three-argument constructor and read in onCreate, so it has to be set before
     * the dialog is first shown.
     */
    private boolean showRegister = false;
    private Context context;

    public AccountDialog(Context context,
            DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        this.context = context;

        // This listener runs on every dismissal, including the one that ends each onClick.
        setOnDismissListener(onDismissListener);
    }
    
    /**
     * Shows the register button when the flag is true.
     */
    public AccountDialog(Context context,
            DialogInterface.OnDismissListener onDismissListener, boolean register) {
    	  this(context, onDismissListener);
    	  showRegister = register;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wifi_account_settings;
    }

    public void afterTextChanged(Editable s) {
        // Ignore
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Ignore
    }
    
    /**
     * Enables save only when both fields have text; for example, username "a" with an empty
     * password leaves it disabled. It runs once after setup and again on every keystroke in either
     * field.
     */
    private void updateSaveState() {
        if (TextUtils.isEmpty(usernameEdit.getText().toString())
                || TextUtils.isEmpty(passwordEdit.getText().toString())) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean visibility) {
        if (R.id.account_show_password == compoundButton.getId()) {
            // Replaces the whole input type with the text class plus the visible-password
            // variation when checked, or the masked password variation otherwise.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | (visibility
                            ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }

    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.account_dialog_save) {
        		String passwd;
        		String username;
	              {
	            		username = usernameEdit.getText().toString();
            			passwd = passwordEdit.getText().toString();
            			// The empty check repeats updateSaveState's rule, so nothing is stored if
            			// either field is empty; the password is written before the username.
            			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) 
	              	  {
	            			WifiUtils.setPassword(context, passwd);
	            			WifiUtils.setUserName(context, username);	           	
	              	  }
	              }
        }
        else if (id == R.id.account_dialog_register)
        {
        		// Starts the register screen from the dialog's context, and the dialog is still
        		// dismissed below.
        		Intent intent = new Intent(context, RegisterActivity.class);
        		context.startActivity(intent);
        }
        
        
        // Reached for save, register and cancel alike; cancel has no branch of its own and only
        // dismisses.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is set on the dialog before super.onCreate runs below, and every view the
        // listeners touch is looked up here.
        dialogView = getLayoutInflater().inflate(R.layout.account_dialog, null);
        setView(dialogView);
        inputFieldsLayout = dialogView.findViewById(R.id.account_input_fields);
        accountInfoLayout = dialogView.findViewById(R.id.account_info);
        currentAccountText = (TextView) dialogView.findViewById(R.id.current_account_info);
        usernameEdit = (EditText) dialogView.findViewById(R.id.account_user);
        passwordEdit = (EditText) dialogView.findViewById(R.id.account_password);

        showPasswordBox = (CheckBox) dialogView.findViewById(R.id.account_show_password);
        showPasswordBox.setOnCheckedChangeListener(this);

        dontShareBox = (CheckBox) dialogView.findViewById(R.id.account_dont_share);
      	 // The don't-share option stays hidden in this dialog.
      	 dontShareBox.setVisibility(View.GONE);

        passwordEdit.addTextChangedListener(this);
        usernameEdit.addTextChangedListener(this);
        
      // Show appropriate layout 
        {
          if (mode == 1)
          {
            accountInfoLayout.setVisibility(View.GONE);
            inputFieldsLayout.setVisibility(View.VISIBLE);
            mode = 1;
          }
          else
          {
          	  accountInfoLayout.setVisibility(View.VISIBLE);
            inputFieldsLayout.setVisibility(View.GONE);
            // Shows the stored username in place of the edit fields.
            currentAccountText.setText(WifiUtils.getUserName(context));
            mode = 2;
          }
        }

        saveButton = (Button) dialogView.findViewById(R.id.account_dialog_save);
        cancelButton = (Button) dialogView.findViewById(R.id.account_dialog_cancel);
        registerButton = (Button) dialogView.findViewById(R.id.account_dialog_register);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        
        // In register mode the save button is relabelled as a login action and the register button
        // appears.
        if (showRegister)
        {
        		registerButton.setVisibility(View.VISIBLE);
        		saveButton.setText(R.string.connection_info_login);
        		
        }
        else
        {
        		registerButton.setVisibility(View.GONE);
        }

        // updateSaveState runs after super.onCreate, so the save button starts disabled when the
        // fields open empty.
        super.onCreate(savedInstanceState);
        updateSaveState();
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveState();
    }



	
}
