/*
 * A custom camera screen: it previews through a SurfaceView, takes a still picture, shows it for
 * review and returns the saved path to the caller. The "direction" and "position" extras are read
 * in onCreate and echoed back in the result intent; direction is also passed on when the JPEG is
 * saved. SurfaceCallback opens the camera when the surface is created and releases it when the
 * surface is destroyed. A capture goes through PictureTakenCallback, which stores the bytes in
 * pictureData and calls processTakenPicture to save, decode and display them. onClick tells review
 * mode from preview mode by a non-null path together with takePictureButton being INVISIBLE. In
 * review mode the ok button goes back to preview and the flash button finishes with result code
 * 200.
 */
package com.renberia.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.ImageUtils;
import com.renberia.client.widget.FocusImageView;

import java.util.List;

/**
 * 自定义照相界面
 */
@ContentView(layoutId = R.layout.camera_main2)
@SuppressLint("NewApi")
public class CameraActivity extends SwipeBackActivity implements View.OnClickListener {

	@ViewInject(viewId = R.id.imageView)
	private ImageView previewImage;
	@ViewInject(viewId = R.id.tv_pz1)
	private TextView tipTextOne;
	@ViewInject(viewId = R.id.tv_pz2)
	private TextView tipTextTwo;
	@ViewInject(viewId = R.id.btn_takepicture)
	private TextView takePictureButton;
	@ViewInject(viewId = R.id.btn_ok)
	private TextView okButton;
	@ViewInject(viewId = R.id.btn_ksgd)
	private TextView flashButton;
	@ViewInject(viewId = R.id.surfaceView)
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * The parameters last read from the camera. Both surface callbacks reassign this field.
	 */
	private Camera.Parameters cameraParameters = null;
	private Bundle savedState = null;
	private Animation rotateAnimation;
	@ViewInject(viewId = R.id.iv)
	private ImageView resultImage;
	@ViewInject(viewId = R.id.ll_focus)
	private LinearLayout focusLayout;
	@ViewInject(viewId = R.id.rl_surfaceView)
	private RelativeLayout surfaceLayout;
	@ViewInject(viewId = R.id.ll_iv)
	private LinearLayout resultLayout;

	@ViewInject(viewId = R.id.focusImageView)
	private FocusImageView focusImageView;
	/**
	 * Flash mode string, starting at "auto". The flash button switches it between "on" and "off",
	 * and applyFlashMode pushes it to the camera.
	 */
	private String flashMode = "auto";
	/**
	 * Both values default to 0 when the extras are missing, and they are returned unchanged by
	 * finishWithResult.
	 */
	private int position;
	private int direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		direction = this.getIntent().getIntExtra("direction", 0);
		position = this.getIntent().getIntExtra("position", 0);
		initTitleBar(this);
		setupViews();
	}

	public void setupViews() {
		getTitleBar().setVisibility(View.GONE);
		surfaceView.setOnClickListener(this);
		okButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		hideTips();

		// Load the animation of rotate text view.
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_textview);
		rotateAnimation.setFillAfter(true);
		// Apply the rotate animation to the labels.
		tipTextOne.setAnimation(rotateAnimation);
		// A second animation instance is loaded so that each label has its own, rather than both
		// sharing the first one.
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_textview);
		rotateAnimation.setFillAfter(true);
		tipTextTwo.setAnimation(rotateAnimation);

		// Setup surface view.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setFixedSize(166, 134);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		// When a finger lifts off the focus layout, the focus indicator is drawn at the touch
		// point and autofocus runs. Every other action is consumed without effect, because the
		// listener always returns true.
		focusLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					// 当手指离开屏幕时将对焦框设置成可视状态。
					Logs.logD(tag, "X轴：" + event.getX() + "Y轴：" + event.getY());
					Point point = new Point((int) event.getX(), (int) event.getY());
					focusImageView.setVisibility(View.VISIBLE);
					focusImageView.startFocus(point, CameraActivity.this);
					if (camera != null) {
						try {
							camera.autoFocus(autoFocusCallback);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
				}
				// 相应触屏事件后将此方法返回true，不再响应
				return true;
			}
		});
	}

	public void hideTips() {
		previewImage.setVisibility(View.GONE);
		tipTextOne.setVisibility(View.GONE);
		tipTextTwo.setVisibility(View.GONE);
	}

	/**
	 * The result intent carries the original position and direction plus the saved path. The only
	 * caller passes code 200.
	 */
	public void finishWithResult(int resultCode, String path) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("direction", direction);
		intent.putExtra("path", path);
		setResult(resultCode, intent);
		finish();
	}

	public void applyFlashMode() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Switches from review back to live preview. It restarts the camera preview, restores the
	 * rotated back-button label and the flash-off icon, and shows the shutter and focus views
	 * again. The path field is not cleared here.
	 */
	public void returnToPreview() {
		if (camera != null)
			camera.startPreview();
		surfaceLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);

		okButton.setText("返回");
		// 返回为横屏
		okButton.setRotation(90f);
		okButton.setHeight(50);
		// 清除背景
		okButton.setBackground(null);
		flashButton.setBackgroundResource(R.drawable.camera_gsgd);
		// 显示拍照按钮
		takePictureButton.setVisibility(View.VISIBLE);
		focusLayout.setVisibility(View.VISIBLE);

		focusImageView.setVisibility(View.VISIBLE);

		hideTips();
		// The flash button shows "off" again, so the flash is turned off to match it.
		flashMode = "off";
		applyFlashMode();
	}

	/**
	 * Called from PictureTakenCallback with pictureData already set. The saved JPEG is decoded,
	 * the unrotated bitmap becomes the only entry in CommonUtils.bitmapCache, and a 90-degree
	 * rotation of it is displayed. Afterwards path is non-null and takePictureButton is INVISIBLE,
	 * which onClick reads as review mode. Exceptions propagate to the callback, which shows a
	 * failure toast.
	 */
	public void processTakenPicture() throws Exception {

		path = ImageUtils.saveJpegToFile(pictureData, direction);
		Bitmap bitmap = ImageUtils.decodeCompressedFile(path, this, 1);
		CommonUtils.bitmapCache.clear();
		CommonUtils.bitmapCache.add(bitmap);
		Logs.logD(tag, bitmap.getWidth() + " height:" + bitmap.getHeight());
		bitmap = CommonUtils.rotateBitmap(90, bitmap);
		resultLayout.setVisibility(View.VISIBLE);
		resultImage.setImageBitmap(bitmap);
		// Show the result view and hide the surface view.
		okButton.setText("");
		okButton.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		okButton.setRotation(0);
		okButton.setBackgroundResource(R.drawable.photo_close);

		flashButton.setBackgroundResource(R.drawable.photo_save);
		surfaceLayout.setVisibility(View.INVISIBLE);
		takePictureButton.setVisibility(View.INVISIBLE);
		focusImageView.setVisibility(View.GONE);
		focusLayout.setVisibility(View.GONE);
		tipTextOne.setText("");
		tipTextTwo.setText("");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Point point = new Point((int) event.getX(), (int) event.getY());
			focusImageView.startFocus(point, this);
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA: {
			if ((camera != null) && event.getRepeatCount() == 0) {
				camera.takePicture(shutterCallback, null, new PictureTakenCallback());
			}
			break;
		}
		default: {
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (camera != null) {
				cameraParameters = camera.getParameters();
				cameraParameters.setPictureFormat(ImageFormat.JPEG);
				cameraParameters.setPreviewSize(width, height);
				cameraParameters.setPreviewFrameRate(5);// 每秒5帧 。设置相机预览帧率
				cameraParameters.setPictureSize(width, height);
				cameraParameters.setJpegQuality(100);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (camera == null)
					camera = Camera.open();
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(getDisplayRotation(CameraActivity.this));
				if (camera == null)
					return;
				cameraParameters = camera.getParameters();
				cameraParameters.setPictureFormat(ImageFormat.JPEG);
				chooseLargestPictureSize(cameraParameters);
				camera.setParameters(cameraParameters);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (camera != null)
				camera.autoFocus(autoFocusCallback);
		}

		/**
		 * Picks the supported size with the most pixels. For example, between 1920x1080 and
		 * 4000x3000 it keeps 4000x3000, because 12,000,000 is greater than 2,073,600. When the
		 * list is null, the picture size is left unchanged.
		 */
		private void chooseLargestPictureSize(Camera.Parameters cameraParameters) {
			int height = 0;
			int width = 0;
			int curBest = 0;
			List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
			if (pictureSizes != null) {
				for (int curSize = 0; curSize < pictureSizes.size(); curSize++) {
					Camera.Size size = pictureSizes.get(curSize);
					if (size.width * size.height > curBest) {
						width = size.width;
						height = size.height;
						curBest = width * height;
					}
				}
				Logs.logD(tag, "图片的大小：" + width + " height:" + height);
				cameraParameters.setPictureSize(width, height);
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.lock();
				camera.release();
				camera = null;
			}
		}
	}

	private final class PictureTakenCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				pictureData = data;
				CommonUtils.isFastClick();
				// 处理照片
				try {
					if (pictureData != null) {
						processTakenPicture();
					}
				} catch (Exception e) {
					showToast(R.string.camera_faile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any focus result makes the ok button visible and tells the indicator whether focusing
	 * succeeded.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			okButton.setVisibility(View.VISIBLE);
			if (success) {
				focusImageView.onFocusSuccess();
			} else {
				// 未对焦成功
				focusImageView.onFocusFailed();
			}
		}
	};
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};
	/**
	 * Raw JPEG bytes of the last capture, kept for processTakenPicture.
	 */
	private byte[] pictureData;
	/**
	 * Saved file path of the last capture. It stays set after returnToPreview.
	 */
	String path;

	/**
	 * Maps the display rotation to degrees for setDisplayOrientation. For example, ROTATION_0
	 * gives 90 and ROTATION_90 gives 0; an unmatched value gives 0.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 90;
		case Surface.ROTATION_90:
			return 0;
		case Surface.ROTATION_180:
			return 270;
		case Surface.ROTATION_270:
			return 180;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		try {
			if (null != camera && !CommonUtils.isFastClick()) {
				camera.autoFocus(autoFocusCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case R.id.btn_ok:
			Logs.logD(tag, "--------------ok path" + path);
			// In review mode the ok button returns to preview. Otherwise it closes the screen
			// without setting a result.
			if (null != path && takePictureButton.getVisibility() == View.INVISIBLE) {
				returnToPreview();
			} else {
				finish();
			}
			break;
		case R.id.btn_takepicture: {
			// A capture proceeds only when storage is mounted and the space comparison from
			// CommonUtils passes; otherwise a toast is shown.
			if (CommonUtils.isSdCardMounted()) {
				if (CommonUtils.getAvailableSpace() < CommonUtils.getTotalSpace()) {
					try {
						if (camera != null) {
							camera.takePicture(shutterCallback, null, new PictureTakenCallback());
						}
						if (CommonUtils.isFastClick()) {
							return;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else {
					showToast(R.string.sd_no_space);
				}
			} else {
				showToast("SD卡不存在！");
			}
			break;
		}
		case R.id.btn_ksgd: {
			// 如果拍照结果有别的东西，就是完成，否则就是控制闪光灯
			Logs.logD(tag, "--------------sgd path" + path);
			// In review mode this button saves: it finishes with code 200 and the path. In preview
			// mode it switches to "on" from "off" or "auto" and otherwise to "off", updating its
			// icon to match. The mode is applied to the camera in every case.
			if (null != path && takePictureButton.getVisibility() == View.INVISIBLE) {
				finishWithResult(200, path);
			}
			Logs.logD(tag, "modler:" + flashMode);
			if (takePictureButton.getVisibility() == View.VISIBLE) {
				if (flashMode.equals("off") || flashMode.equals("auto")) {
					flashButton.setBackground(getResources().getDrawable(R.drawable.camera_ksgd));
					flashMode = "on";
				} else {
					flashButton.setBackground(getResources().getDrawable(R.drawable.camera_gsgd));
					flashMode = "off";
				}
			}
			applyFlashMode();
			break;
		}
		default:
			break;
		}
	}
}
