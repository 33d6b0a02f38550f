/*
 * Shows a list of book detail records as swipeable pages, one BookDetailLayout per builder, with a
 * row of dot indicators under the pager. onCreate builds the pages and the dots in the same loop,
 * so page i and dot i share an index. The page-change listener then repaints the dots so that only
 * the current page's dot uses the selected drawable. The exit view dismisses the dialog.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.BookDetailAdapter;
import com.mdx.mobileuniversity.widget.BookDetailLayout;
import com.mobile.api.proto.MAppLibrary;

import java.util.ArrayList;
import java.util.List;

public class BookDetailDialog extends Dialog {

	/**
	 * Replaced by the constructor's list; its size fixes the number of pages and dots, and an
	 * empty list gives neither.
	 */
	private List<MAppLibrary.MBookDetail.Builder> mlist = new ArrayList<MAppLibrary.MBookDetail.Builder>();

	private TextView name;
	private String bookname;
	private View exit;
	private ImageView imageView;
	private ImageView[] imageViews;
	private List<View> mViews;
	private ViewPager viewPager;
	private LinearLayout pointsgroup;
	private LayoutInflater mInflater;

	public BookDetailDialog(Context context, int theme,
			List<MAppLibrary.MBookDetail.Builder> list, String bookname) {
		super(context, theme);
		this.mlist = list;
		this.bookname = bookname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bookdetail);

		name = (TextView) findViewById(R.id.detail_bookname);
		exit = findViewById(R.id.detail_lib_tuichu);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		// 存放图片的数组
		imageViews = new ImageView[mlist.size()];

		pointsgroup = (LinearLayout) findViewById(R.id.pointgroup);

		name.setText(bookname);
		for (int i = 0; i < mlist.size(); i++) {
			mViews.add(new BookDetailLayout(getContext(), mlist.get(i)));
			imageView = new ImageView(getContext());

			// Dot size and margins are raw pixel values: 20x20, with 5 on the left and right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			// Dot 0 starts selected to match the pager's first page, since the listener is
			// attached only after this loop.
			if (i == 0) {
				// 默认选中第一张图片
				imageViews[i].setBackgroundResource(R.drawable.small_point_p);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.small_point_n);
			}
			pointsgroup.addView(imageViews[i]);

		}

		BookDetailAdapter adapter = new BookDetailAdapter(getContext(), mViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new navigationPageChangeListener());
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	private class navigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks the dot at position as selected and resets every other dot; with 3 pages and
			// position 1, dot 1 is selected and dots 0 and 2 are reset.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.small_point_p);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.small_point_n);
				}
			}
		}

	}
}
