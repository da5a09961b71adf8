/*
 * An AlertDialog with a fixed theme that inflates its own layout at construction, holding a title,
 * a message and two buttons. Because the views exist before the dialog is shown, callers can use
 * the setters before show(). onCreate then installs that inflated view as the content. The title
 * and buttons keep the visibility the layout gives them until a setter makes them visible.
 */
package com.velrivel.ppt.employee.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;

public class CommonDialog extends AlertDialog {
	
	private Context mContext;
	
	private TextView mTitleText;
	private TextView mMsgText;
	private TextView mOKBtn;
	private TextView mCancelBtn;
	
	private View view;
	
	public CommonDialog(Context context) {
		super(context, R.style.common_dialog_style);
		mContext = context;
		initView();
	}
	
	protected CommonDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}
	
	/**
	 * Inflating in the constructor rather than in onCreate lets the setters below reach the views
	 * before the dialog is shown.
	 */
	private void initView() {
		view = View.inflate(mContext, R.layout.common_dialog_layout, null);
		mTitleText = (TextView) view.findViewById(R.id.common_dialog_title_text);
		mMsgText = (TextView) view.findViewById(R.id.common_dialog_msg_text);
		mOKBtn = (TextView) view.findViewById(R.id.common_dialog_ok_btn);
		mCancelBtn = (TextView) view.findViewById(R.id.common_dialog_cancel_btn);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}

	/**
	 * A null or empty title is ignored, so the earlier text and visibility stay as they were.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
			mTitleText.setText(title);
			mTitleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setTitle, this never changes visibility, and a null or empty message is ignored.
	 */
	@Override
	public void setMessage(CharSequence msg) {
		if (!TextUtils.isEmpty(msg)) {
			mMsgText.setText(msg);
		}
	}

	/**
	 * The new listener replaces any earlier one. Nothing here dismisses the dialog on click, so
	 * the listener must do so itself if needed.
	 */
	public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
		mOKBtn.setText(text);
		mOKBtn.setOnClickListener(listener);
		mOKBtn.setVisibility(View.VISIBLE);
	}
	
	public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
		mCancelBtn.setText(text);
		mCancelBtn.setOnClickListener(listener);
		mCancelBtn.setVisibility(View.VISIBLE);
	}
	
}
