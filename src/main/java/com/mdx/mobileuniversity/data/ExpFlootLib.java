/*
 * Maps the number strings "0" to "20" to drawable ids through an instance map. getMap exposes that
 * map to the ExpressionLibs base type, and getFaceImage lists its values.
 */
package com.mdx.mobileuniversity.data;

import com.mdx.expression.text.ExpressionLibs;
import com.mdx.mobileuniversity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpFlootLib extends ExpressionLibs {
	private Map<String, Integer> mMap = new HashMap<String, Integer>();

	/**
	 * Registers 21 keys. "0" and "20" share the same drawable, so getFaceImage returns that id
	 * twice.
	 */
	public ExpFlootLib() {
		mMap.put("0", R.drawable.ic_sx_h20);
		mMap.put("1", R.drawable.ic_sx_h1);
		mMap.put("2", R.drawable.ic_sx_h2);
		mMap.put("3", R.drawable.ic_sx_h3);
		mMap.put("4", R.drawable.ic_sx_h4);
		mMap.put("5", R.drawable.ic_sx_h5);
		mMap.put("6", R.drawable.ic_sx_h6);
		mMap.put("7", R.drawable.ic_sx_h7);
		mMap.put("8", R.drawable.ic_sx_h8);
		mMap.put("9", R.drawable.ic_sx_h9);
		mMap.put("10", R.drawable.ic_sx_h10);
		mMap.put("11", R.drawable.ic_sx_h11);
		mMap.put("12", R.drawable.ic_sx_h12);
		mMap.put("13", R.drawable.ic_sx_h13);
		mMap.put("14", R.drawable.ic_sx_h14);
		mMap.put("15", R.drawable.ic_sx_h15);
		mMap.put("16", R.drawable.ic_sx_h16);
		mMap.put("17", R.drawable.ic_sx_h17);
		mMap.put("18", R.drawable.ic_sx_h18);
		mMap.put("19", R.drawable.ic_sx_h19);
		mMap.put("20", R.drawable.ic_sx_h20);
	}

	@Override
	public Map<String, Integer> getMap() {
		return mMap;
	}

	/**
	 * Collects the ids by walking the HashMap key set, so their order follows hash iteration
	 * rather than numeric key order.
	 */
	public List<Integer> getFaceImage() {
		List<Integer> list = new ArrayList<Integer>();
		for (String key : mMap.keySet()) {
			list.add(mMap.get(key));
		}
		return list;
	}

}
