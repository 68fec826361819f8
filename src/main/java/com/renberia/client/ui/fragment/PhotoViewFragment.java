/*
 * Full-screen viewer for one image path or URL passed in the arguments, with pinch-zoom through
 * PhotoViewAttacher. onCreate reads the path from the arguments. onCreateView attaches the zoom
 * handler and makes a tap on the photo finish the host activity. onActivityCreated starts the load
 * with Universal Image Loader, showing the progress bar while it runs and calling update once the
 * bitmap arrives so the zoom bounds match the new drawable.
 */
package com.renberia.client.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renberia.client.R;
import com.renberia.client.base.BaseFragment;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends BaseFragment {

	/**
	 * Only imagePath is stored, under the "url" key that onCreate reads back.
	 */
	public static PhotoViewFragment newInstance(String imagePath,
			String imageName) {
		PhotoViewFragment photoViewFragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		args.putString("url", imagePath);
		photoViewFragment.setArguments(args);
		return photoViewFragment;
	}

	private String imageUrl;

	private PhotoViewAttacher photoViewAttacher;

	private ImageView imageView;
	private ProgressBar loadingBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the fragment was created without arguments; onActivityCreated needs a non-null
		// value.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photo_view_fragment,
				container, false);
		imageView = (ImageView) rootView.findViewById(R.id.image);
		photoViewAttacher = new PhotoViewAttacher(imageView);
		// Runs before any image is set; the listener's onLoadingComplete calls update again once
		// the bitmap arrives.
		photoViewAttacher.update();
		photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
            }
        });
		loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!imageUrl.startsWith("http")) {
			imageUrl = "file:///" + imageUrl;
		}
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loadingBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Each failure type gets its own message; a type with no case leaves
						// message null.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						showToast(message);
						loadingBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						loadingBar.setVisibility(View.GONE);
						// Recomputes the zoom matrix for the newly loaded drawable; without it the
						// image keeps the bounds computed when it was empty.
						photoViewAttacher.update();
					}
				});
	}
}
