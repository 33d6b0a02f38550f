/*
 * Maps bracketed emoticon tags to drawable resource ids and arranges them for a picker. The
 * constructor fills one instance map, getMap hands that same map to the ExpressionLibs base type,
 * and getFaces and getFaceImage both read it by walking its key set. Because the map is a HashMap,
 * icons come out in hash iteration order, not in the order of the put calls below.
 */
package com.mdx.mobileuniversity.data;

import com.mdx.expression.text.ExpressionLibs;
import com.mdx.mobileuniversity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpFaceLib extends ExpressionLibs {
	/**
	 * Tag-to-drawable table owned by this instance. It is filled once in the constructor and
	 * returned directly by getMap, so changes made through that reference also show up in getFaces
	 * and getFaceImage.
	 */
	private Map<String, Integer> mMap = new HashMap<String, Integer>();

	/**
	 * Registers 100 distinct tags, each bound to one drawable from f000 to f099. Putting a tag
	 * that already exists would replace the earlier entry rather than add another icon.
	 */
	public ExpFaceLib() {
		mMap.put("[害羞]", R.drawable.f000);
		mMap.put("[微笑]", R.drawable.f001);
		mMap.put("[撇嘴]", R.drawable.f002);
		mMap.put("[色]", R.drawable.f003);
		mMap.put("[发呆]", R.drawable.f004);
		mMap.put("[得意]", R.drawable.f005);
		mMap.put("[流泪]", R.drawable.f006);
		mMap.put("[闭嘴]", R.drawable.f007);
		mMap.put("[睡]", R.drawable.f008);
		mMap.put("[大哭]", R.drawable.f009);
		mMap.put("[尴尬]", R.drawable.f010);
		mMap.put("[发怒]", R.drawable.f011);
		mMap.put("[调皮]", R.drawable.f012);
		mMap.put("[呲牙]", R.drawable.f013);
		mMap.put("[惊讶]", R.drawable.f014);
		mMap.put("[难过]", R.drawable.f015);
		mMap.put("[酷]", R.drawable.f016);
		mMap.put("[冷汗]", R.drawable.f017);
		mMap.put("[抓狂]", R.drawable.f018);
		mMap.put("[吐]", R.drawable.f019);
		mMap.put("[偷笑]", R.drawable.f020);
		mMap.put("[可爱]", R.drawable.f021);
		mMap.put("[白眼]", R.drawable.f022);
		mMap.put("[傲慢]", R.drawable.f023);
		mMap.put("[饥饿]", R.drawable.f025);
		mMap.put("[困]", R.drawable.f024);
		mMap.put("[惊恐]", R.drawable.f026);
		mMap.put("[流汗]", R.drawable.f027);
		mMap.put("[憨笑]", R.drawable.f028);
		mMap.put("[大兵]", R.drawable.f029);
		mMap.put("[奋斗]", R.drawable.f030);
		mMap.put("[咒骂]", R.drawable.f031);
		mMap.put("[疑问]", R.drawable.f032);
		mMap.put("[嘘]", R.drawable.f033);
		mMap.put("[晕]", R.drawable.f034);
		mMap.put("[折磨]", R.drawable.f035);
		mMap.put("[衰]", R.drawable.f036);
		mMap.put("[骷髅]", R.drawable.f037);
		mMap.put("[敲打]", R.drawable.f038);
		mMap.put("[再见]", R.drawable.f039);
		mMap.put("[擦汗]", R.drawable.f040);
		mMap.put("[抠鼻]", R.drawable.f041);
		mMap.put("[鼓掌]", R.drawable.f042);
		mMap.put("[糗大了]", R.drawable.f043);
		mMap.put("[坏笑]", R.drawable.f044);
		mMap.put("[左哼哼]", R.drawable.f045);
		mMap.put("[右哼哼]", R.drawable.f046);
		mMap.put("[哈欠]", R.drawable.f047);
		mMap.put("[鄙视]", R.drawable.f048);
		mMap.put("[委屈]", R.drawable.f049);
		mMap.put("[快哭了]", R.drawable.f050);
		mMap.put("[阴险]", R.drawable.f051);
		mMap.put("[亲亲]", R.drawable.f052);
		mMap.put("[吓]", R.drawable.f054);
		mMap.put("[可怜]", R.drawable.f053);
		mMap.put("[菜刀]", R.drawable.f055);
		mMap.put("[西瓜]", R.drawable.f056);
		mMap.put("[啤酒]", R.drawable.f057);
		mMap.put("[篮球]", R.drawable.f058);
		mMap.put("[乒乓球]", R.drawable.f060);
		mMap.put("[咖啡]", R.drawable.f059);
		mMap.put("[饭]", R.drawable.f061);
		mMap.put("[猪头]", R.drawable.f062);
		mMap.put("[玫瑰]", R.drawable.f063);
		mMap.put("[凋谢]", R.drawable.f064);
		mMap.put("[示爱]", R.drawable.f065);
		mMap.put("[爱心]", R.drawable.f066);
		mMap.put("[心碎]", R.drawable.f067);
		mMap.put("[蛋糕]", R.drawable.f069);
		mMap.put("[闪电]", R.drawable.f068);
		mMap.put("[炸弹]", R.drawable.f070);
		mMap.put("[刀]", R.drawable.f071);
		mMap.put("[足球]", R.drawable.f072);
		mMap.put("[飘虫]", R.drawable.f073);
		mMap.put("[便便]", R.drawable.f074);
		mMap.put("[月亮]", R.drawable.f075);
		mMap.put("[太阳]", R.drawable.f076);
		mMap.put("[礼物]", R.drawable.f077);
		mMap.put("[拥抱]", R.drawable.f078);
		mMap.put("[强]", R.drawable.f079);
		mMap.put("[弱]", R.drawable.f080);
		mMap.put("[握手]", R.drawable.f081);
		mMap.put("[胜利]", R.drawable.f082);
		mMap.put("[抱拳]", R.drawable.f083);
		mMap.put("[勾引]", R.drawable.f085);
		mMap.put("[拳头]", R.drawable.f084);
		mMap.put("[差劲]", R.drawable.f086);
		mMap.put("[爱你]", R.drawable.f087);
		mMap.put("[NO]", R.drawable.f088);
		mMap.put("[OK]", R.drawable.f089);
		mMap.put("[爱情]", R.drawable.f090);
		mMap.put("[飞吻]", R.drawable.f091);
		mMap.put("[跳跳]", R.drawable.f092);
		mMap.put("[发抖]", R.drawable.f093);
		mMap.put("[怄火]", R.drawable.f094);
		mMap.put("[转圈]", R.drawable.f096);
		mMap.put("[磕头]", R.drawable.f097);
		mMap.put("[回头]", R.drawable.f098);
		mMap.put("[跳绳]", R.drawable.f099);
		mMap.put("[挥手]", R.drawable.f095);
	}

	@Override
	public Map<String, Integer> getMap() {
		return mMap;
	}

	/**
	 * Splits the icons into at most 5 pages of at most 20 each. The 100 tags registered here give
	 * exactly 5 full pages, and any tags beyond the hundredth would be left out.
	 */
	public List<List<FaceIcon>> getFaces() {
		List<FaceIcon> allicons = new ArrayList<ExpFaceLib.FaceIcon>();
		for (String str : mMap.keySet())
			allicons.add(new FaceIcon(str, mMap.get(str)));

		List<List<FaceIcon>> pages = new ArrayList<List<FaceIcon>>();
		// A single cursor into allicons runs across all pages, so each icon lands on exactly one
		// page.
		int ind = 0;
		for (int i = 0; i < 5; i++) {
			List<FaceIcon> icons = new ArrayList<FaceIcon>();
			for (int j = 0; j < 20; j++) {
				// The end check comes after the add, so the loop reads only valid indexes as long
				// as allicons holds at least one icon; an empty map would fail on the first get.
				// With 100 icons, ind reaches 100 on the last icon of page 5, and both breaks
				// fire.
				icons.add(allicons.get(ind));
				ind++;
				if (ind >= allicons.size())
					break;
			}
			pages.add(icons);
			// Stops once every icon is placed, so no empty page is appended after the last one.
			if (ind >= allicons.size())
				break;
		}

		return pages;
	}

	/**
	 * Returns only the drawable ids, walking the key set in the same order as getFaces. Position i
	 * therefore matches the i-th icon in getFaces as long as the map is not changed between the
	 * two calls.
	 */
	public List<Integer> getFaceImage() {
		List<Integer> list = new ArrayList<Integer>();
		for (String key : mMap.keySet()) {
			list.add(mMap.get(key));
		}
		return list;
	}
	/**
	 * Plain holder that pairs one tag with its drawable id; getFaces builds one for each map
	 * entry.
	 */
	public static class FaceIcon {
		public FaceIcon(String name, int icon) {
			this.name = name;
			this.icon = icon;
		}

		public String name;
		public int icon;
	}
}
