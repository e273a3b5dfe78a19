/*
 * First-run PIN setup screen. If a PIN is already stored, it goes straight to
 * AppLockLoginActivity; otherwise the user types a PIN and its confirmation on an on-screen digit
 * pad. Digit, back, delete and OK presses all arrive in onClick, which appends to or trims
 * whichever of the two fields is still focusable, and OK passes both strings to AppLockHandler for
 * checking and storage. Touch listeners on the fields decide which one is focusable, so that flag
 * is the state shared between touch handling and keypad input.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.mobile.tc.ApplyTC;
import com.pb.mobile.verifier.pb.R;

public class AppLockActivity extends Activity implements View.OnClickListener
{
	private TextView button1, button2, button3, button4, button5, button6,button7,button8,button9, button0,buttonB,buttonD;
	private EditText password,confirmPassword;
	private Button submitButton;
	private AppLockHandler mHandler;
	private String text;


	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Remove title bar 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.pb_pin_screen);
		new ApplyTC(this).show();

		mHandler = new AppLockHandler(this);
		// The handler returns an empty string when no PIN is saved, so any stored PIN skips setup
		// and opens the login screen instead.
		if(!mHandler.getValueFromDatabase().equalsIgnoreCase(""))
		{
			Intent i = new Intent(this, AppLockLoginActivity.class);
			startActivity(i);
			finish();
		}

		initUI();
		hideSoftKeyboard();
	}

	private void initUI()
	{
		button0 = (TextView)findViewById(R.id.button_text0);
		button0.setOnClickListener(this);

		button1 = (TextView)findViewById(R.id.button_text1);
		button1.setOnClickListener(this);

		button2 = (TextView)findViewById(R.id.button_text2);
		button2.setOnClickListener(this);

		button3 = (TextView)findViewById(R.id.button_text3);
		button3.setOnClickListener(this);

		button4 = (TextView)findViewById(R.id.button_text4);
		button4.setOnClickListener(this);

		button5 = (TextView)findViewById(R.id.button_text5);
		button5.setOnClickListener(this);

		button6 = (TextView)findViewById(R.id.button_text6);
		button6.setOnClickListener(this);

		button7 = (TextView)findViewById(R.id.button_text7);
		button7.setOnClickListener(this);

		button8 = (TextView)findViewById(R.id.button_text8);
		button8.setOnClickListener(this);

		button9 = (TextView)findViewById(R.id.button_text9);
		button9.setOnClickListener(this);

		buttonB = (TextView)findViewById(R.id.button_textB);
		buttonB.setOnClickListener(this);

		buttonD = (TextView)findViewById(R.id.button_textD);
		buttonD.setOnClickListener(this);

		submitButton = (Button)findViewById(R.id.button_OK);
		submitButton.setOnClickListener(this);

		password = (EditText) findViewById(R.id.editText1);
		confirmPassword = (EditText) findViewById(R.id.editText2);
	}

	private void hideSoftKeyboard()
	{
		// Returning true consumes the touch, so the field's own handling is skipped and the touch
		// only moves input. Touching one field clears the other's focusable flag, and
		// setFocusableInTouchMode(true) makes the touched one focusable again, so the user can
		// switch back and forth.
		password.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				password.requestFocus();
				password.setFocusableInTouchMode(true);
				confirmPassword.setFocusable(false);
				return true;		 
			}
		});

		confirmPassword.setOnTouchListener(new View.OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{
				confirmPassword.requestFocus();
				password.setFocusable(false);
				confirmPassword.setFocusableInTouchMode(true);
				return true;		 
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Digit keys record their digit and fall through to the append at the end; back, delete
		// and OK return before it.
		if(v.getId() == R.id.button_text0)
		{
			text = "0";
		}
		else if(v.getId() == R.id.button_text1)
		{
			text = "1";
		}
		else if(v.getId() == R.id.button_text2)
		{
			text = "2";
		}
		else if(v.getId() == R.id.button_text3)
		{
			text = "3";
		}
		else if(v.getId() == R.id.button_text4)
		{
			text = "4";
		}
		else if(v.getId() == R.id.button_text5)
		{
			text = "5";
		}
		else if(v.getId() == R.id.button_text6)
		{
			text = "6";
		}
		else if(v.getId() == R.id.button_text7)
		{
			text = "7";
		}
		else if(v.getId() == R.id.button_text8)
		{
			text = "8";
		}
		else if(v.getId() == R.id.button_text9)
		{
			text = "9";
		}
		else if(v.getId() == R.id.button_textB)
		{
			finish();
			return;
		}
		else if(v.getId() == R.id.button_textD)
		{
			removeCharacter(text);
			return;
		}
		else if(v.getId() == R.id.button_OK)
		{
			// The handler validates, stores and moves on to the login screen; on failure it only
			// shows a toast and both fields keep their text.
			mHandler.setValueIntoDatabase(password.getText().toString(), confirmPassword.getText().toString());
			return;
		}
		setValueToEditText(text);
	}

	public void setValueToEditText(String text)
	{
		// The password field is tried first, so digits go there until touching the confirm field
		// clears its flag. Example: "12" plus key 3 gives "123" and the cursor moves to position
		// 3.
		if(password.isFocusable())
		{

			password.setText(password.getText().append(text));
			Selection.setSelection(password.getText(), password.getText().length());
		}
		else if(confirmPassword.isFocusable())
		{
			confirmPassword.setText(confirmPassword.getText().append(text));
			Selection.setSelection(confirmPassword.getText(), confirmPassword.getText().length());
		}
	}

	public void removeCharacter(String s)
	{
		if(password.isFocusable())
		{
			String text1 = password.getText().toString();
			// An empty field is left as is, which keeps substring from getting a negative end;
			// otherwise "123" becomes "12".
			if (!TextUtils.isEmpty(text1))
			{
				text1 = text1.substring(0, text1.length() - 1);
				password.setText(text1);
				Selection.setSelection(password.getText(), password.getText().length());
			}
		}
		else if(confirmPassword.isFocusable())
		{
			String text2 = confirmPassword.getText().toString();
			if (!TextUtils.isEmpty(text2))
			{
				text2 = text2.substring(0, text2.length() - 1);
				confirmPassword.setText(text2);
				Selection.setSelection(confirmPassword.getText(), confirmPassword.getText().length());
			}
		}
	}
}
