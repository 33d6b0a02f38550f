/*
 * Holds process-wide static HashMaps keyed by number strings. The static blocks fill map when the
 * class is first initialized, so any read of Icons.map sees the full table. Every caller shares
 * the same mutable instances.
 */
package com.mdx.mobileuniversity.data;

import com.mdx.mobileuniversity.R;

import java.util.HashMap;

public class Icons {
	public static HashMap<String, Integer> map = new HashMap<String, Integer>();
	public static HashMap<String, Integer> bmap = new HashMap<String, Integer>();
	static {
		// Here key "20" maps to a different drawable than it does in ExpFlootLib, while "0" reuses
		// the ic_sx_h20 image.
		map.put("0", R.drawable.ic_sx_h20);
		map.put("1", R.drawable.ic_sx_h1);
		map.put("2", R.drawable.ic_sx_h2);
		map.put("3", R.drawable.ic_sx_h3);
		map.put("4", R.drawable.ic_sx_h4);
		map.put("5", R.drawable.ic_sx_h5);
		map.put("6", R.drawable.ic_sx_h6);
		map.put("7", R.drawable.ic_sx_h7);
		map.put("8", R.drawable.ic_sx_h8);
		map.put("9", R.drawable.ic_sx_h9);
		map.put("10", R.drawable.ic_sx_h10);
		map.put("11", R.drawable.ic_sx_h11);
		map.put("12", R.drawable.ic_sx_h12);
		map.put("13", R.drawable.ic_sx_h13);
		map.put("14", R.drawable.ic_sx_h14);
		map.put("15", R.drawable.ic_sx_h15);
		map.put("16", R.drawable.ic_sx_h16);
		map.put("17", R.drawable.ic_sx_h17);
		map.put("18", R.drawable.ic_sx_h18);
		map.put("19", R.drawable.ic_sx_h19);
		map.put("20", R.drawable.icon_xiongmao);
	}

	static {
		// Static initializers run in textual order, so this block runs after the one above. Each
		// put replaces the existing value for its key, and map ends up with these 21 entries.
		map.put("0", R.drawable.ic_sx_h20);
		map.put("1", R.drawable.ic_sx_h1);
		map.put("2", R.drawable.ic_sx_h2);
		map.put("3", R.drawable.ic_sx_h3);
		map.put("4", R.drawable.ic_sx_h4);
		map.put("5", R.drawable.ic_sx_h5);
		map.put("6", R.drawable.ic_sx_h6);
		map.put("7", R.drawable.ic_sx_h7);
		map.put("8", R.drawable.ic_sx_h8);
		map.put("9", R.drawable.ic_sx_h9);
		map.put("10", R.drawable.ic_sx_h10);
		map.put("11", R.drawable.ic_sx_h11);
		map.put("12", R.drawable.ic_sx_h12);
		map.put("13", R.drawable.ic_sx_h13);
		map.put("14", R.drawable.ic_sx_h14);
		map.put("15", R.drawable.ic_sx_h15);
		map.put("16", R.drawable.ic_sx_h16);
		map.put("17", R.drawable.ic_sx_h17);
		map.put("18", R.drawable.ic_sx_h18);
		map.put("19", R.drawable.ic_sx_h19);
		map.put("20", R.drawable.icon_xiongmao);
	}
}
