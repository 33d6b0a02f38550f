// Stand-in for the mdx framework's MListView: a ListView that pages through an ApiUpdate, turning
// each answer into an adapter with its DataFormat; the next page loads when the list is scrolled
// to its end, a pull down from the top reloads.
package com.mdx.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.ApiUpdate;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;

public class MListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnDataLoaded {
		void onDataLoaded(Son son);

		void onReload();
	}

	/** The callback target of one page request; answers of replaced requests are dropped. */
	public class Page {
		final int page;

		Page(int page) {
			this.page = page;
		}

		public void back(Son son) {
			onPage(this, son);
		}
	}

	private DataFormat dataFormat;
	private ApiUpdate apiUpdate;
	private OnDataLoaded onDataLoaded;
	private Page pending;
	private int page;
	private boolean more, canPull = true;
	private float downY = -1;

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setDataFormat(DataFormat f) {
		dataFormat = f;
	}

	public void setApiUpdate(ApiUpdate a) {
		apiUpdate = a;
	}

	public void setOnDataLoaded(OnDataLoaded l) {
		onDataLoaded = l;
	}

	public void setCanPull(boolean b) {
		canPull = b;
	}

	public void reload() {
		if (dataFormat != null) dataFormat.reload();
		if (onDataLoaded != null) onDataLoaded.onReload();
		pending = null;
		load(1);
	}

	protected void loadNext() {
		if (more && pending == null) load(page + 1);
	}

	private void load(int p) {
		if (apiUpdate == null || dataFormat == null) return;
		pending = new Page(p);
		apiUpdate.loadPage(getContext(), pending, "back", p, dataFormat.getPageNext());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	void onPage(Page p, Son son) {
		if (p != pending) return;
		pending = null;
		MAdapter a = dataFormat.getAdapter(getContext(), son, p.page);
		more = dataFormat.hasNext();
		page = p.page;
		if (a != null) {
			ListAdapter cur = getListAdapter();
			if (p.page == 1 || !(cur instanceof MAdapter)) setAdapter(a);
			else addPage((MAdapter) cur, a);
		}
		if (onDataLoaded != null) onDataLoaded.onDataLoaded(son);
	}

	/** Appends a later page's items. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void addPage(MAdapter cur, MAdapter a) {
		cur.AddAll(a.getList());
	}

	public ListAdapter getListAdapter() {
		ListAdapter a = getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (total > 0 && first + visible >= total) loadNext();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canPull) {
			boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = top ? ev.getY() : -1;
			else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && top
					&& ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) reload();
		}
		return super.onTouchEvent(ev);
	}
}
