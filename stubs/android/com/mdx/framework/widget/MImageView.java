// Stand-in for the mdx framework's MImageView: an ImageView showing an image from an http(s) URL,
// a "file:" path or a plain file path (loaded through DefaultImageBase), optionally circular or blurred.
package com.mdx.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.mdx.framework.server.image.impl.DefaultImageBase;

public class MImageView extends ImageView {
	private Object obj;
	private Bitmap bitmap;
	private boolean circle, useCache = true, anim = true;
	private int blur;

	public MImageView(Context context) {
		super(context);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObj(Object o) {
		obj = o;
		bitmap = null;
		setImageDrawable(null);
		if (o == null) return;
		DefaultImageBase.load(getContext(), o.toString(), useCache, new DefaultImageBase.OnLoadedListener() {
			@Override
			public void onLoaded(Drawable drawable, String loadingid) {
				if (drawable == null || obj == null || !loadingid.equals(obj.toString())) return;
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				show();
				if (anim) {
					AlphaAnimation a = new AlphaAnimation(0f, 1f);
					a.setDuration(300);
					startAnimation(a);
				}
			}
		});
	}

	/** The flag says whether a cached copy may be used. */
	public void setObj(String o, boolean cache) {
		useCache = cache;
		setObj(o);
	}

	public Object getObj() {
		return obj;
	}

	public void reload() {
		setObj(obj);
	}

	public void setUseCache(boolean b) {
		useCache = b;
	}

	public void setUserAnim(boolean b) {
		anim = b;
	}

	public void setCircle(boolean b) {
		circle = b;
		show();
	}

	public void setBlur(int radius) {
		blur = radius;
		show();
	}

	private void show() {
		if (bitmap == null) return;
		Bitmap b = bitmap;
		if (blur > 1) {
			// down- then up-sampling with filtering smears each pixel over about `blur` pixels
			Bitmap s = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() / blur), Math.max(1, b.getHeight() / blur), true);
			b = Bitmap.createScaledBitmap(s, b.getWidth(), b.getHeight(), true);
		}
		if (circle) {
			RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), b);
			d.setCircular(true);
			setImageDrawable(d);
		} else {
			setImageBitmap(b);
		}
	}
}
