/*
 * Builds one Intent for CropImageActivity. The source Uri goes in as the data, the destination
 * goes under MediaStore.EXTRA_OUTPUT, and asSquare adds a boolean extra. start launches the Intent
 * for a result with REQUEST_CROP. getOutput later reads the Uri back from the result intent, which
 * carries it only when the crop succeeded.
 */
package ks.cos.extras.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts {@link CropImageActivity} on an image and reads back where the result was written.
 */
public class Crop {
	public static final int REQUEST_CROP = 6709;
	/**
	 * Package-private key shared with CropImageActivity, which reads it with false as the default.
	 */
	static final String EXTRA_SQUARE = "square";
	/**
	 * One Intent per Crop, filled by the builder calls, so asSquare must be called before start to
	 * have any effect.
	 */
	private final Intent intent = new Intent();

	private Crop(Uri source, Uri destination) {
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/** Crops the centred square. */
	public Crop asSquare() {
		intent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	/** The result comes back to onActivityResult with request code {@link #REQUEST_CROP}. */
	public void start(Activity activity) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** The written image, or null when the crop failed. */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
