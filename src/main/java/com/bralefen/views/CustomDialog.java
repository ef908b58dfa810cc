/*
 * A two-button confirmation dialog built from a fixed layout and set up through chainable setters
 * that return the dialog. Tapping OK or cancel calls the matching listener method and then
 * dismiss. dismiss calls the listener's Trigger(null) before closing, so Trigger also runs after
 * onCLickOk or onClickCancel. A back press runs the default handling first and then the listener's
 * onBackPressed.
 */
package com.bralefen.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.base.KeepProguard;

public class CustomDialog extends Dialog implements View.OnClickListener {

	/**
	 * Subclasses must implement only the two click methods; Trigger and onBackPressed do nothing
	 * by default.
	 */
	public static abstract class OnClickListener implements KeepProguard {
		public abstract void onCLickOk();

		public abstract void onClickCancel();

		public void Trigger(Object obj) {

		}

		public void onBackPressed() {
		}
	}

	private TextView mTitleTv;
	private TextView mContentTv;
	private TextView mLeftTv;
	private TextView mRightTv;
	/**
	 * Divider that is shown and hidden together with the cancel button.
	 */
	private View mSeparateTv;
	private OnClickListener mOnClickListener = null;

	public CustomDialog(Context context) {
		super(context, R.style.hj_ui_dialog_common_style);

		// The layout must be set before initView, because findViewById looks up views inside it.
		setContentView(R.layout.hj_ui_dialog_common);

		initView();
	}

	private void initView() {
		mTitleTv = (TextView)findViewById(R.id.tv_title);
		mContentTv = (TextView)findViewById(R.id.tv_content);
		mLeftTv = (TextView)findViewById(R.id.tv_cancel);
		mRightTv = (TextView)findViewById(R.id.tv_ok);
		mSeparateTv =findViewById(R.id.tv_separate);
		mRightTv.setOnClickListener(this);
		mLeftTv.setOnClickListener(this);

	     // The title and content start empty, so both stay hidden until a setter supplies text.
	     setTitle("");
	     setContent("");
	}
    
    public CustomDialog setTitle(String title){
    	if (null != mTitleTv) {
    		mTitleTv.setText(title);
    	}

		// Null or empty text hides the title with GONE, so it takes no space in the layout.
		if(TextUtils.isEmpty(title)){
			mTitleTv.setVisibility(View.GONE);
		}else{
			mTitleTv.setVisibility(View.VISIBLE);
		}

    	return this;
    }
    
    public CustomDialog setContent(String content){
    	if (null != mContentTv) {
    		mContentTv.setText(content);
    	}

		if(TextUtils.isEmpty(content)){
			mContentTv.setVisibility(View.GONE);
		}else{
			mContentTv.setVisibility(View.VISIBLE);
		}
		
    	return this;
    }
    /**
     * The size is in scaled pixels, so it follows the user's font scale.
     */
    public CustomDialog setContentSize(float size){
    	if (null != mContentTv) {
    		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    	}
    	
    	return this;
    }
    
    /**
     * An empty label hides the cancel button and its divider instead of clearing the text. A
     * non-empty label only sets the text and does not show a hidden button again.
     */
    public CustomDialog setCancelText(String text){
    	if(!TextUtils.isEmpty(text)){
    		mLeftTv.setText(text);
    	}else{
    		setCancelBtnVisible(false);
    	}
    	
    	return this;
    }
    
    /**
     * Empty text leaves the OK label that the layout defines.
     */
    public CustomDialog setOkText(String text){
    	if(!TextUtils.isEmpty(text)){
    		mRightTv.setText(text);
    	}
    	
    	return this;
    }
    
    
    public CustomDialog setCancelBtnVisible(boolean isVisible){
    	mLeftTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	mSeparateTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	return this;
    }
	
	public CustomDialog setOnClickListener(OnClickListener listener){
		 this.mOnClickListener = listener;		
		 return this;
	}

	/**
	 * Any exception from the base show is printed and swallowed, so it never reaches the caller.
	 */
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismiss() {
		if(this.mOnClickListener != null) {
			this.mOnClickListener.Trigger(null);
		}
		
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_ok) {
			if(this.mOnClickListener != null){
				this.mOnClickListener.onCLickOk();
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            if(this.mOnClickListener != null){
				this.mOnClickListener.onClickCancel();
            }
            dismiss();
        }

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(this.mOnClickListener != null) {
			this.mOnClickListener.onBackPressed();
		}
	}


}
