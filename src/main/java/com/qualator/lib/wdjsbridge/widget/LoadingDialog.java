/*
 * An AlertDialog in a transparent style that shows a loading layout with an optional message line.
 */
package com.qualator.lib.wdjsbridge.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualator.lib.wdjsbridge.R;

public class LoadingDialog extends AlertDialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.TransparentDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_loading_dialog);
		messageView = findViewById(R.id.loading_message);
	}

	public void showMessage(String message) {
		// show() comes first because onCreate, which sets the layout and finds messageView, runs
		// when the dialog is first shown. An empty or null message hides the text line.
		show();
		if (TextUtils.isEmpty(message)) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
