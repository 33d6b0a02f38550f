/*
 * Opens the picker or the camera as soon as it is created. The result is cropped, scaled, saved
 * and announced by a broadcast inside this package, and the activity finishes whatever the
 * outcome.
 */
package com.mdx.mobileuniversity.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 取图片：gettype 1 相册，2 拍照；按aspectX/aspectY居中裁剪，缩放到outputX×outputY，
 * 存为jpg后广播"com.mdx.receivePhoto"（what=路径，type=userType）
 */
public class CameraFile extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (getIntent().getIntExtra("gettype", 1) == 2) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			try {
				// Picker results carry a Uri; a camera result without one falls back to the bitmap
				// in the "data" extra.
				Bitmap bm = data.getData() != null ? BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData())) : (Bitmap) data.getExtras().get("data");
				Intent in = getIntent();
				int ax = in.getIntExtra("aspectX", 1), ay = in.getIntExtra("aspectY", 1);
				int w = bm.getWidth(), h = bm.getHeight();
				// Takes the largest centred region at ax:ay. Example: 400×300 at 1:1 gives cw 300
				// and ch 300, taken from x 50, y 0.
				int cw = Math.min(w, h * ax / ay), ch = cw * ay / ax;
				bm = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch);
				// A missing outputX or outputY keeps that side of the crop size.
				bm = Bitmap.createScaledBitmap(bm, in.getIntExtra("outputX", cw),
						in.getIntExtra("outputY", ch), true);
				File file = new File(getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent result = new Intent("com.mdx.receivePhoto");
				result.setPackage(getPackageName());
				result.putExtra("what", file.getPath());
				result.putExtra("type", in.getIntExtra("userType", 1));
				sendBroadcast(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
