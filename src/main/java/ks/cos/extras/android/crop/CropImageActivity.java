/*
 * All the work runs in onCreate before any layout is set. decode calls read twice, once for bounds
 * only and once to decode at the chosen sample size. Both read and the write open file Uris as
 * plain file streams and any other scheme through the ContentResolver. The result code is
 * RESULT_OK even on failure, so callers must check the output extra.
 */
package ks.cos.extras.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source (scaled down to at most {@link #MAX_SIDE} px a side), crops the centred square
 * when asked, writes it as JPEG to the destination and returns at once. The result intent holds
 * the output Uri, or nothing when the crop failed.
 */
public class CropImageActivity extends Activity {
	private static final int MAX_SIDE = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		try {
			Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Bitmap bitmap = decode(getIntent().getData());
			if (getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
				int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
				// Example: a 1280x960 bitmap gives side 960 and origin (160, 0), keeping the
				// middle of the wider axis.
				bitmap = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
			}
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			try {
				// Quality 90 of 100; the finally block closes the stream even when compress
				// throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			result.putExtra(MediaStore.EXTRA_OUTPUT, output);
		} catch (Exception e) {
			// Any exception, such as an unreadable source, skips the putExtra, so the result
			// intent leaves the activity empty.
			e.printStackTrace();
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
		options.inJustDecodeBounds = true;
		read(uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// inSampleSize doubles until the longer side fits. Example: a 5000 px side tries 1 and 2,
		// then 4 gives 1250, which is at most 1280, so the image decodes at a quarter size. If the
		// bounds pass fails, the sizes are -1 and the loop never runs.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
			options.inSampleSize *= 2;
		Bitmap bitmap = read(uri, options);
		// decodeStream returns null rather than throwing on data it cannot decode, so null is
		// turned into an IOException here.
		if (bitmap == null)
			throw new IOException("cannot decode " + uri);
		return bitmap;
	}

	private Bitmap read(Uri uri, BitmapFactory.Options options) throws IOException {
		// A new stream is opened on each call, since the bounds pass consumes the first one and it
		// cannot be rewound for the second.
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
