/*
 * Displays one image, given as the "key_img" intent extra, with pinch zoom from PhotoViewAttacher,
 * and lets the title bar's right button save a copy of it into CommonUtils.imagesDir. onCreate
 * reads the extra first and then starts loading through ImageDisplayHelper. The loading listener
 * hides the image view and shows a progress indicator until the load ends, and on success it shows
 * the view again and refreshes the attacher. To save, the path is hashed into an MD5 file name.
 * The code looks for that name in the images directory and, failing that, in the image loader's
 * disk cache. Whatever file is found is copied under its name plus ".jpg", and a non-empty result
 * path chooses the success toast over the failure toast.
 */
package com.renberia.client.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.frame.foreign.Logs;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.FileUtils;
import com.renberia.client.common.ImageDisplayHelper;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

@ContentView(layoutId = R.layout.act_accident_confirmation)
public class AccidentConfirmationActivity extends SwipeBackActivity{

	@ViewInject(viewId = R.id.iv_book_img)
	private ImageView bookImageView;
	private String imagePath;
	private PhotoViewAttacher photoViewAttacher;
	/**
	 * Shared loader singleton. Only its disk cache is used here, as the second place
	 * resolveCachedImagePath looks.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Turns imagePath into the hashed name that the first lookup in resolveCachedImagePath
	 * searches for inside CommonUtils.imagesDir.
	 */
	private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(this);
		getTitleBar().setTopTitle(getResources().getString(R.string.accident_book));
		getTitleBar().setRightBtnStatus(View.VISIBLE);
		getTitleBar().setRightBtnIcon(R.drawable.history_down);
		// loadImageExtra must come first, because loadImage only attaches zoom and does nothing
		// else while imagePath is still null.
		loadImageExtra();
		loadImage();
	}

	private void loadImageExtra() {
		if (getIntent()!=null) {
			imagePath = getIntent().getStringExtra("key_img");
		}
	}

	private void loadImage() {
		// The attacher is created even when there is no path. It is updated again after loading so
		// that zooming works on the loaded bitmap.
		photoViewAttacher = new PhotoViewAttacher(bookImageView);
		photoViewAttacher.update();
		if (imagePath != null) {
			ImageDisplayHelper.getInstance().displayImage(bookImageView, imagePath, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bookImageView.setVisibility(View.GONE);
					showLoading();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Each listed failure type maps to a message. For any other type, message
					// stays null and that null is passed to showToast.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";// 下载错误
						break;
					case DECODING_ERROR:
						message = "图片无法显示";// 图片无法显示
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";// 网络有问题，无法下载
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";// 图片太大无法显示
						break;
					case UNKNOWN:
						message = "未知的错误";// 未知的错误
						break;
					}
					showToast(message);
					dismissLoading();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					dismissLoading();
					bookImageView.setVisibility(View.VISIBLE);
					photoViewAttacher.update();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					dismissLoading();
				}
			});
			// The save listener is installed only when a path exists, so without an image the
			// right button has no action set here.
			getTitleBar().setTopRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String imageName = fileNameGenerator.generate(imagePath);
					if (!TextUtils.isEmpty(imageName)) {
						String path = resolveCachedImagePath(imageName);
						if (!TextUtils.isEmpty(path)) {
							showToast(getString(R.string.img_success));
						} else {
							showToast(getString(R.string.img_faile));
						}
					}else {
						showToast(getString(R.string.img_faile));
					}
				}
			});
		}
	}
	/**
	 * Returns the absolute path of the saved copy, or "" when no source file is found, the copy
	 * fails or an exception is caught. An OutOfMemoryError also shows a toast. The disk-cache
	 * lookup uses the imagePath field, so this relies on loadImageExtra having run.
	 */
	public String resolveCachedImagePath(String imageName) {
		String imageSavedPath = "";
		try {
			// 尝试，查找本地是否存在同名的文件
			String chachePath = CommonUtils.imagesDir + imageName;
			File file = new File(chachePath);
			if (file == null || !file.exists()) {
				// 如果没有，使用ImageLoader查找原始名字的文件
				file = DiskCacheUtils.findInCache(imagePath, imageLoader.getDiskCache());
			}

			if (file != null && file.exists()) {
				imageSavedPath = copyToImageDir(file);
			}
		} catch (OutOfMemoryError e) {
			showToast(R.string.out_of_memory_error);
		} catch (Exception e) {
			Logs.logE(e);
		}
		return imageSavedPath;
	}

	/**
	 * Copies file into CommonUtils.imagesDir under its own name plus ".jpg", so a cached file
	 * named "abc" becomes "abc.jpg". If that destination already exists, its path is returned
	 * without copying. A failed copy returns "".
	 */
	String copyToImageDir(File file) {
		String fileName = file.getName() + ".jpg";
		File desFile = new File(CommonUtils.imagesDir, fileName);

		if (desFile != null && desFile.exists()) {
			// 已经存在
			return desFile.getAbsolutePath();
		}

		boolean ok = FileUtils.copyFile(desFile.getAbsolutePath(), file);
		if (!ok) {
			return "";
		}
		return desFile.getAbsolutePath();
	}

}
