package com.torsalio.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;

/** A text field with a send button, for replies. */
public class InputBar {
	private final LinearLayout layout;
	private final EditText editText;
	private final Button sendButton;

	public InputBar(Context context) {
		layout = new LinearLayout(context);
		editText = new EditText(context);
		sendButton = new Button(context);
		sendButton.setText(R.string.circle_send);
		layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(sendButton);
	}

	public View getLayoutView() {
		return layout;
	}

	public void setSendBtnListener(View.OnClickListener listener) {
		sendButton.setOnClickListener(listener);
	}

	public void setHintContent(String hint) {
		editText.setHint(hint);
	}

	/** The text typed, and the field emptied. */
	public String takeContent() {
		String text = editText.getText().toString();
		editText.setText("");
		return text;
	}
}
