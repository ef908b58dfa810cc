/*
 * Shows a pop-up menu for taking a photo with the camera or picking a gallery image, optionally
 * passes the image through the system crop activity, and returns the resulting path to the caller
 * as the "file" extra with RESULT_OK. Menu clicks post delayed messages to the handler, which
 * launches the camera or the picker. onActivityResult then resolves the image path, and either
 * starts cropping or sets the result and finishes. filePath is the state shared across these
 * steps; each step overwrites it, and the final value is what the caller receives.
 */
package com.bralefen.sdk.hjbaseui.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.views.MenuRelativeLayout;

import java.io.File;

public class ActivityPhotoSourceChoose extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the camera, picker and crop results apart.
	 */
	private final int requestCodePick = 1001;
	private final int requestCodeCamera = 1002;
	private final int requestCodeCrop = 1003;

	/**
	 * Message codes posted by onClick and handled in the handler's switch.
	 */
	private final int msgPick = 1;
	private final int msgCamera = 2;
	private final int msgCancel = 3;

	private View backgroundLayout;
	MenuRelativeLayout menuLayout = null;

	private RelativeLayout cameraLayout = null;
	private RelativeLayout pickLayout = null;
	private RelativeLayout cancelLayout = null;

	/**
	 * Empty until the camera or pick step sets it; once cropping starts it holds the crop output
	 * path instead of the source image.
	 */
	String filePath = "";

	/**
	 * Crop settings default to a 300x300, 1:1 JPEG and change only when the caller passes a "crop"
	 * extra.
	 */
	private boolean cropEnabled = false;
	private int outputWidth = 300;
	private int outputHeight = 300;
	private int aspectX = 1;
	private int aspectY = 1;
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hj_ui_photo_source_choose);

		readIntentExtras();

		initViews();

	}

	/**
	 * Width, height, aspect and format extras are read only when the "crop" key is present,
	 * whatever its value: crop=false with width=500 still sets outputWidth to 500.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("crop")) {
				cropEnabled = intent.getBooleanExtra("crop", false);
				if (intent.hasExtra("width")) {
					outputWidth = intent.getIntExtra("width", 300);
				}
				if (intent.hasExtra("height")) {
					outputHeight = intent.getIntExtra("height", 300);
				}
				if (intent.hasExtra("aspectX")) {
					aspectX = intent.getIntExtra("aspectX", 1);
				}
				if (intent.hasExtra("aspectY")) {
					aspectY = intent.getIntExtra("aspectY", 1);
				}
				if (intent.hasExtra("file_format")) {
					outputFormat = (Bitmap.CompressFormat) intent.getSerializableExtra("file_format");
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		backgroundLayout = findViewById(R.id.layout_bg);
		menuLayout = (MenuRelativeLayout) findViewById(R.id.layout_menu);

		cameraLayout = (RelativeLayout) findViewById(R.id.layout_camera);
		pickLayout = (RelativeLayout) findViewById(R.id.layout_pick);
		cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);

		cameraLayout.setOnClickListener(this);
		pickLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		backgroundLayout.setOnClickListener(this);

		// The 200 ms dismiss time matches the delay onClick uses before finishing, so the activity
		// closes after the dismiss animation.
		menuLayout.setMenuPopTime(300);
		menuLayout.setMenuDismissTime(200);
		menuLayout.PopMenu();
	}

	@Override
	public void onClick(View v) {

		// Camera and pick leave the menu shown and only post a launch message; cancel and
		// background taps dismiss it first.
		if (v.getId() == R.id.layout_camera) {
			handler.sendEmptyMessageDelayed(msgCamera, 200);
		} else if (v.getId() == R.id.layout_pick) {
			handler.sendEmptyMessageDelayed(msgPick, 200);
		} else if (v.getId() == R.id.layout_cancel) {
			menuLayout.DismissMenu();
			handler.sendEmptyMessageDelayed(msgCancel, 200);
		} else if (v.getId() == R.id.layout_bg) {
			menuLayout.DismissMenu();
			handler.sendEmptyMessageDelayed(msgCancel, 200);
		}
	}

	@Override
	public void finish() {
		if (null != backgroundLayout) {
			backgroundLayout.setBackgroundColor(getResources().getColor(R.color.hj_ui_transparent));
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_CANCELED from any step skips straight to finish() with no result set. Every
		// path that does not return early ends there.
		if (requestCode == requestCodePick) {
			if (resultCode != RESULT_CANCELED) {
				Uri uri = data.getData();
				if (uri != null) {
					// Asks the content resolver for the DATA column to get a file-system path; a
					// missing column or empty cursor leaves filePath unchanged.
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					if (null != cursor) {
						try {
							int coloumIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (coloumIndex >= 0 && cursor.moveToFirst()) {
								filePath = cursor.getString(coloumIndex);
							}
						} finally {
							cursor.close();
						}
					}
				}
				// Fallback for URIs whose own path names an existing file, such as a file URI.
				if (TextUtils.isEmpty(filePath) && uri != null && !TextUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).exists()) {
					filePath = uri.getPath();
				}

				if (TextUtils.isEmpty(filePath)) {
					ToastUtils.showShort(this, "从相册获取图片失败");
					setResult(RESULT_CANCELED);
					finish();
					return;
				}

				// Returns without finishing so the activity stays alive to receive the crop
				// result.
				if (cropEnabled) {
					startCrop();
					return;
				} else {
					setResultWithFile();
				}
			}
		} else if (requestCode == requestCodeCamera) {
			if (resultCode != RESULT_CANCELED) {
				// filePath was set in the handler before the camera launched, so it already names
				// the captured image.
				if (cropEnabled) {
					startCrop();
					return;
				} else {
					setResultWithFile();
				}
			}
		} else if (requestCode == requestCodeCrop) {
			if (resultCode != RESULT_CANCELED) {
				// filePath now holds the crop output path that startCrop stored.
				setResultWithFile();
			}
		}
		finish();
	}

	private void setResultWithFile() {
		Intent retIntent = new Intent();
		retIntent.putExtra("file", filePath);
		setResult(RESULT_OK, retIntent);
	}

	/**
	 * Launches the crop action on the current file, asking it to write the result to a new file
	 * rather than return bitmap data.
	 */
	private void startCrop() {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/**");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputWidth);
			intent.putExtra("outputY", outputHeight);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			String cropFilePath = FileUtils.getTakePictureFilePath(getApplicationContext());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropFilePath)));
			startActivityForResult(intent, requestCodeCrop);
			// Assigned only after the launch succeeds, so if anything above throws, the catch
			// block returns the uncropped source path.
			filePath = cropFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			setResultWithFile();
			finish();
		}
	}

	/**
	 * Posted messages run on the looper of the thread that created the activity. Each case either
	 * finishes or starts an external activity whose result comes back through onActivityResult.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		@SuppressLint("InlinedApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case msgCancel:
					finish();
					break;
				case msgCamera:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The output file is chosen and stored before launch, so onActivityResult
					// knows where the camera wrote the image.
					filePath = FileUtils.getTakePictureFilePath(getApplicationContext());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, requestCodeCamera);
					break;
				case msgPick:
					Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pickIntent.setType(FileUtils.IMAGE_TYPE);
					startActivityForResult(pickIntent, requestCodePick);
					break;
			}
			return false;
		}
	});
}
