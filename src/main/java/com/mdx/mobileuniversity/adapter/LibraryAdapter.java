/*
 * Lists library books with a view-holder row and, on a tap, shows a progress dialog and asks the
 * server for that book's details. The result comes back in getdata, which closes the dialog and
 * then either opens a BookDetailDialog with the details and the remembered title or shows a toast.
 * The tap handler and getdata share mdialog and bookName, so the tap must set both before the
 * request goes out.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.BookDetailDialog;
import com.mdx.mobileuniversity.dialog.MprogressDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppLibrary;

import java.util.List;

public class LibraryAdapter extends BaseAdapter {

	// 要显示的图书列表
	private List<MAppLibrary.MBook.Builder> mlist;
	private Context mcontext;
	private MprogressDialog mdialog;
	/**
	 * Title of the last tapped book, kept so that the detail dialog opened later in getdata can
	 * show it.
	 */
	private String bookName;//书名

	public LibraryAdapter(Context context, List<MAppLibrary.MBook.Builder> list) {
		if (list != null) {
			mlist = list;
		}
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built once per inflated row and stored as its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertview == null) {
			convertview = LayoutInflater.from(mcontext).inflate(
					R.layout.item_book, null);
			holder = new ViewHolder();
			holder.booknameText = (TextView) convertview
					.findViewById(R.id.bookname);
			holder.authorText = (TextView) convertview
					.findViewById(R.id.bookauthor);
			holder.publisherText = (TextView) convertview
					.findViewById(R.id.publisher);
			holder.booknumText = (TextView) convertview
					.findViewById(R.id.bookstore);
			holder.bookavailablenumText = (TextView) convertview
					.findViewById(R.id.bookavailable);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.booknameText.setText(mlist.get(position).getTitle());
		holder.authorText.setText(mlist.get(position).getAuthor());
		holder.publisherText.setText(mlist.get(position).getPublish());
		holder.bookavailablenumText.setText(" "
				+ mlist.get(position).getCanBorrow() + " ");
		holder.booknumText.setText(" " + mlist.get(position).getTotal() + "  ");
		// A fresh listener is set on every bind, so a recycled row's tap acts on its current
		// position and not on the one it was first built for.
		convertview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog = new MprogressDialog(mcontext, R.style.mprogress_dialog);
				mdialog.show();
				bookName = mlist.get(position).getTitle();
				apiaction(mlist.get(position).getId());
			}
		});
		return convertview;
	}

	public class ViewHolder {
		public TextView booknameText;
		public TextView authorText;
		public TextView publisherText;
		public TextView booknumText;
		public TextView bookavailablenumText;
	}
	private void apiaction(String id) {
		// Passes this adapter and the name getdata, the method below that takes the book builder
		// and the status.
		ApisFactory.getApiMBookDetail().load(mcontext, this, "getdata", id);
	}

	public void getdata(MAppLibrary.MBook.Builder mbook, Son getSon) {
		// Error 0 means the request succeeded; every branch dismisses the progress dialog opened
		// in the click handler.
		if (getSon.getError()==0) {
			if (mbook.getDetailsBuilderList().size()!=0) {
				mdialog.dismiss();
				BookDetailDialog bdialog = new BookDetailDialog(mcontext,
						R.style.Dialog,mbook.getDetailsBuilderList(),bookName);
				bdialog.show();
			}else {
				mdialog.dismiss();
				Helper.toast("此书刊可能正在订购中或者处理中",mcontext);
			}
		}else {
			mdialog.dismiss();
			Helper.toast("发生错误了...",mcontext);
		}
	}
}
