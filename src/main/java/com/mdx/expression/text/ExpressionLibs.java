/*
 * Base face library that builds a map from eight bracketed face tokens to drawable resource ids at
 * construction and exposes it through getMap. getMap hands out that same mutable instance, so a
 * caller that edits it changes the library for every later reader.
 */
package com.mdx.expression.text;

import com.mdx.mobileuniversity.R;

import java.util.HashMap;
import java.util.Map;

public class ExpressionLibs {

	protected Map<String, Integer> mMap = new HashMap<String, Integer>();

	public ExpressionLibs() {
		mMap.put("[微笑]", R.drawable.abc_ab_solid_light_holo);
		mMap.put("[不屑]", R.drawable.abc_ab_bottom_solid_dark_holo);
		mMap.put("[高兴]", R.drawable.abc_ab_bottom_solid_light_holo);
		mMap.put("[坏]", R.drawable.abc_ab_bottom_transparent_dark_holo);
		mMap.put("[坏笑]", R.drawable.abc_ab_bottom_transparent_light_holo);
		mMap.put("[惊讶]", R.drawable.abc_ab_share_pack_holo_dark);
		mMap.put("[流口水]", R.drawable.abc_ab_solid_dark_holo);
		mMap.put("[郁闷]", R.drawable.abc_ab_stacked_solid_dark_holo);
	}

	public Map<String, Integer> getMap() {
		return mMap;
	}

}
