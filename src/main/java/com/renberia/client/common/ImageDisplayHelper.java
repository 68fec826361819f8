/*
 * Routes image display through the shared Universal Image Loader instance, with placeholder
 * options built per resource id and kept in a static soft-reference cache. A singleton holds the
 * loader and a listener that puts each loaded bitmap into its ImageView. Each display method picks
 * options by resource id and hands the URI, view, options and listener to the loader.
 */
package com.renberia.client.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renberia.client.R;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageDisplayHelper {
    private ImageLoader imageLoader;
    private ImageLoadingListener listener;
    @SuppressWarnings("unused")
    private DisplayImageOptions.Builder optionsBuilder;

    /**
     * Maps a loading placeholder id to its options; soft references let the collector drop entries
     * under memory pressure, and a dropped entry is rebuilt on the next request.
     */
    private static HashMap<Integer, SoftReference<DisplayImageOptions>> optionsCache;

    private static ImageDisplayHelper instance;

    /**
     * Later calls run init again, but init does nothing once the loader is set, so the first
     * instance comes back unchanged.
     */
    public static ImageDisplayHelper getInstance() {
        if (instance == null) {
            instance = new ImageDisplayHelper();
        } else {
            instance.init(R.color.photos_def_bg);
        }
        return instance;
    }

    public ImageDisplayHelper() {
        this.init(R.color.photos_def_bg);
    }

    private void init(int defaultImage) {
        if (this.imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            listener = new BitmapSetListener();
            optionsBuilder = new DisplayImageOptions.Builder();
        }
    }

    public static DisplayImageOptions getDisplayOptions(int idRes) {
        // One resource serves as the loading, empty URI and failure image.
        return getDisplayOptions(idRes, idRes);
    }

    public static DisplayImageOptions getDisplayOptions(int idOnLoading,
            int idForEmpty) {
        if (optionsCache == null) {
            optionsCache = new HashMap<Integer, SoftReference<DisplayImageOptions>>();
        }
        DisplayImageOptions displayOptions = null;
        // The key is idOnLoading alone, so a later call with the same loading id but a different
        // idForEmpty gets the options cached first.
        SoftReference<DisplayImageOptions> ref = optionsCache.get(idOnLoading);
        if (ref != null) {
            displayOptions = ref.get();
        }

        if (displayOptions == null) {
            // New options show idOnLoading while loading and idForEmpty for an empty URI or a
            // failed load. They cache in memory and on disk and follow EXIF orientation.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(idOnLoading)
                    .showImageForEmptyUri(idForEmpty)
                    .showImageOnFail(idForEmpty).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).build();

            ref = new SoftReference<DisplayImageOptions>(displayOptions);
            optionsCache.put(idOnLoading, ref);
        }

        return displayOptions;
    }

    public void displayLocalImage(final ImageView imageView, String picPath) {
        // Prefixes the path with a file scheme so the loader reads it from local storage.
        imageLoader.displayImage(
                "file:///" + picPath,
                imageView,
                getDisplayOptions(R.color.photos_def_bg), listener);

    }

    public void displayImage(final ImageView imageView, String picUrl) {

        imageLoader.displayImage(picUrl, imageView,
                getDisplayOptions(R.color.photos_def_bg), listener);
    }

    public void displayImage(final ImageView imageView, String picUrl, int resId) {

        imageLoader.displayImage(picUrl, imageView, getDisplayOptions(resId),
                listener);
    }

    public void displayImage(final ImageView imageView, String picUrl,
            ImageLoadingListener listener) {
        // The listener parameter shadows the field, so the caller's listener gets the callbacks
        // instead of BitmapSetListener.
        imageLoader.displayImage(picUrl, imageView, getDisplayOptions(R.color.photos_def_bg),
                listener);
    }

    /****************************************************************************/
    private static class BitmapSetListener extends SimpleImageLoadingListener {

        static final List<String> urls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // Casts the view to ImageView; a null bitmap leaves the view as the loader left it.
            if (loadedImage != null) {
                ((ImageView) view).setImageBitmap(loadedImage);
            }

        }

    }
}
