// Stand-in for the view pager indicator library's IconPagerAdapter: a pager adapter with an icon per page.
package com.mdx.framework.widget.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);
}
