/*
 * Wraps the Universal Image Loader singleton with display options chosen by the constructor, then
 * loads a URI into an ImageView. Every constructor initializes the shared loader and caches images
 * in memory. The two-argument display call adds a listener that fades an image in the first time
 * its URI finishes loading.
 */
package eventor.hk.com.eventor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NormalImageLoader {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Each instance has its own listener, but the record of shown URIs is static, so every
	 * instance of this class shares it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Caches images in memory and shows the given drawable while loading.
	 */
	public NormalImageLoader(int img, Context context) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(img).cacheInMemory(true).build();
	}
	/**
	 * Uses the default loader configuration and rounds bitmap corners by the radius round. There
	 * is no loading placeholder.
	 */
	public NormalImageLoader(Context context, int round) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(round)).build();
	}
	public NormalImageLoader(Context context, BitmapDisplayer bitmapDisplayer){
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).displayer(bitmapDisplayer).build();
	}

	/**
	 * Shows drawableId when the URI is empty or the load fails. There is no loading placeholder.
	 */
	public NormalImageLoader(Context context, BitmapDisplayer bitmapDisplayer, int drawableId){
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageForEmptyUri(drawableId).showImageOnFail(drawableId).displayer(bitmapDisplayer).build();
	}

	public void display(ImageView imageView, String uri) {
		imageLoader.displayImage(uri, imageView, options,
				animateFirstListener);
	}
	/**
	 * The caller's listener takes the place of the fade-in one, so images shown here never fade in
	 * and are never added to its record.
	 */
	public void display(String uri,ImageView imageView, ImageLoadingListener animateFirstListener) {
		imageLoader.displayImage(uri, imageView, options,
				animateFirstListener);
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completion for a URI fades the view in over 500 ms and
				// records that URI. Later completions for it, from any instance, show without a
				// fade. A null bitmap is skipped. The view must be an ImageView or the cast
				// throws.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
