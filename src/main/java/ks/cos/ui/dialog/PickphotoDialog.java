/*
 * Offers taking a photo or picking one from the gallery, and starts the matching activity for a
 * result on the owning activity.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.letugou.guide.R;

import java.io.File;

/**
 * 选择照片：拍照（写入photoPath，请求码10101）或从相册选择（请求码10100），结果回到activity的onActivityResult
 */
public class PickphotoDialog extends CommonDialog implements View.OnClickListener {

	private String photoPath;

	public PickphotoDialog(Activity activity, String photoPath) {
		super(activity);
		this.photoPath = photoPath;
		initView();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_pickphoto);
		setWindowWidth(8);
		super.initView();
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.pick_photo).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button closes the dialog first; cancel does nothing else.
		dismiss();
		if (v.getId() == R.id.take_photo) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to photoPath, so the caller reads
			// the file there rather than from the result intent. photoPath must not be null.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			activity.startActivityForResult(intent, 10101);
		} else if (v.getId() == R.id.pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 10100);
		}
	}
}
