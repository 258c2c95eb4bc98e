/*
 * Shows a loading dialog built from an inflated layout that holds a message label and a circular
 * progress view. The dialog calls startSearch on that view when it is shown and stopSearch when it
 * is dismissed.
 */
package com.caldenia.wm100.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.widget.CircularProgressView;

/**
 * 类描述：等待的loading框
 * 类名称：WaitingDialog
 */
public class WaitingDialog extends AlertDialog {

	private TextView textViewMessage;
	private CircularProgressView circularView;
	
	
	public WaitingDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_waiting, null);
		textViewMessage = (TextView) view.findViewById(R.id.text_view_message);
		circularView=(CircularProgressView) view.findViewById(R.id.circular_view);
		setView(view);
	}
	
	/**
	 * The base dialog gets an empty message so that the text appears only in the layout's own
	 * label.
	 */
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage("");
		textViewMessage.setText(message);
	}
	
	@Override
	public void show() {
		// The progress view is started after the base show, and in dismiss it is stopped after the
		// base dismiss.
		super.show();
		circularView.startSearch();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		circularView.stopSearch();
	}
}
