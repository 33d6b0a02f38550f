/*
 * A Toast subclass whose only constructor passes the context through.
 */
package com.mdx.mobileuniversity.pop;

import android.content.Context;
import android.widget.Toast;

/**
 * 帖子上的提示
 */
public class AnimationToast extends Toast {

	public AnimationToast(Context context) {
		super(context);
	}
}
