/*
 * Maps eight bracketed face tokens, such as "[微笑]", to drawable resource ids. The constructor
 * fills its own private map, which hides the inherited protected mMap, with the same entries the
 * parent uses. The overridden getMap returns this subclass's map rather than the inherited one.
 */
package com.mdx.expression.text;

import com.mdx.mobileuniversity.R;

import java.util.HashMap;
import java.util.Map;

public class ExpFaceLib extends ExpressionLibs {

	private Map<String, Integer> mMap = new HashMap<String, Integer>();

	public ExpFaceLib() {
		mMap.put("[微笑]", R.drawable.abc_ab_solid_light_holo);
		mMap.put("[不屑]", R.drawable.abc_ab_bottom_solid_dark_holo);
		mMap.put("[高兴]", R.drawable.abc_ab_bottom_solid_light_holo);
		mMap.put("[坏]", R.drawable.abc_ab_bottom_transparent_dark_holo);
		mMap.put("[坏笑]", R.drawable.abc_ab_bottom_transparent_light_holo);
		mMap.put("[惊讶]", R.drawable.abc_ab_share_pack_holo_dark);
		mMap.put("[流口水]", R.drawable.abc_ab_solid_dark_holo);
		mMap.put("[郁闷]", R.drawable.abc_ab_stacked_solid_dark_holo);
	}

	@Override
	public Map<String, Integer> getMap() {
		return mMap;
	}

}
