/*
 * PIN entry screen for an app that already has a stored PIN. An on-screen digit pad builds the PIN
 * in one field, and OK hands it to AppLockHandler, which compares it with the saved value and
 * opens the scanner screen on a match. All keys are routed through onClick, which appends, trims,
 * closes the screen or submits depending on the key.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.mobile.verifier.pb.R;

public class AppLockLoginActivity extends Activity implements View.OnClickListener
{
	private TextView button1, button2, button3, button4, button5, button6,button7,button8,button9, button0,buttonB,buttonD;
	private EditText password;
	private Button submitButton;
	private AppLockHandler mHandler;
	/**
	 * Last digit key pressed; onClick writes it just before appending it.
	 */
	private String text;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Remove title bar 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.pb_pin_login_screen);

		mHandler = new AppLockHandler(this);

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
	}

	private void hideSoftKeyboard()
	{
		// Returning true consumes the touch so the field's default handling does not run; the
		// listener only focuses the field and keeps it focusable in touch mode, which
		// setValueToEditText and removeCharacter test before editing.
		password.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				password.requestFocus();
				password.setFocusableInTouchMode(true);
				return true;		 
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Digits fall through to the append below; back closes the screen, delete trims one
		// character and OK submits, each returning first.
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
			// A wrong or empty PIN only produces a toast, so the typed text stays for the user to
			// correct.
			mHandler.matchPassword(password.getText().toString());
			return;
		}
		setValueToEditText(text);
	}

	public void setValueToEditText(String text)
	{
		// Example: with "45" in the field, key 6 makes "456" and the cursor is moved to the end so
		// further input follows it.
		if(password.isFocusable())
		{

			password.setText(password.getText().append(text));
			Selection.setSelection(password.getText(), password.getText().length());
		}
	}

	public void removeCharacter(String s)
	{
		if(password.isFocusable())
		{
			String text1 = password.getText().toString();
			// Nothing happens on an empty field; otherwise one trailing character goes, so "456"
			// becomes "45".
			if (!TextUtils.isEmpty(text1))
			{
				text1 = text1.substring(0, text1.length() - 1);
				password.setText(text1);
				Selection.setSelection(password.getText(), password.getText().length());
			}
		}
	}

}
