/*
 * Lists borrowed books with a renew button on each row; a renewable book gets white text on an
 * active background and the others get grey text on an inactive one. Tapping renew on a renewable
 * book opens a progress dialog and sends a renewal request with the book id plus the name and
 * password from the constructor. The reply arrives in getdata, which closes the dialog and toasts
 * either the server message or a failure text.
 */
package com.mdx.mobileuniversity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.MprogressDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppLibrary;
import com.mobile.api.proto.MSystem;

import java.util.List;

/**
 *我的续借列表
 */
public class RenewBookAdapter extends MAdapter<MAppLibrary.MBook> {
	private LayoutInflater mInflater;
	/**
	 * Created on each renew tap and dismissed in getdata, so getdata relies on a tap having set it
	 * first.
	 */
	private MprogressDialog dialog;
	private String mname;
	private String mpassword;

	public RenewBookAdapter(Context context, List<MAppLibrary.MBook> list, String name,
			String password) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mname = name;
		mpassword = password;

	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final MAppLibrary.MBook data = get(position);
		RenewHolder holder;
		if (convertview == null) {
			holder = new RenewHolder();
			convertview = mInflater.inflate(R.layout.item_renewbook, null);
			holder.bookname = (TextView) convertview
					.findViewById(R.id.renewbookname);
			holder.borrowtime = (TextView) convertview
					.findViewById(R.id.r_borrowtime);
			holder.returntime = (TextView) convertview
					.findViewById(R.id.r_returntime);
			holder.rennew = (TextView) convertview.findViewById(R.id.renew);
			convertview.setTag(holder);
		} else {
			holder = (RenewHolder) convertview.getTag();
		}
		holder.bookname.setText(data.getTitle());
		holder.borrowtime.setText("借阅时间:" + data.getBorrowTime());
		holder.returntime.setText("归还时间:" + data.getBackTime());
		// Only a canRenew of exactly 1 counts as renewable; any other value gets the inactive
		// look.
		if (data.getCanRenew() == 1) {
			holder.rennew.setTextColor(Color.parseColor("#ffffff"));
			holder.rennew.setBackgroundResource(R.drawable.bg_renew_youxiao);
			holder.rennew.setText("续借");
		} else {
			holder.rennew.setTextColor(Color.parseColor("#474747"));
			holder.rennew.setBackgroundResource(R.drawable.bg_renew_wuxiao);
			holder.rennew.setText("续借");
		}
		// Set on every bind so that a recycled row's button acts on the book now shown; the flag
		// is checked again at tap time.
		holder.rennew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.getCanRenew() == 1) {
					dialog = new MprogressDialog(getContext(),
							R.style.mprogress_dialog);
					dialog.show();
					renew(data.getId());
				} else {
					Helper.toast("不能续借", getContext());
				}
			}
		});
		return convertview;
	}

	class RenewHolder {
		TextView bookname;
		TextView borrowtime;
		TextView returntime;
		TextView rennew;
	}

	private void renew(String bookid) {
		// Names getdata as the method that receives the MRet reply for this request.
		ApisFactory.getApiMBookRenew().load(getContext(), this, "getdata",
				bookid, mname, mpassword);
	}

	@SuppressLint("ShowToast")
	public void getdata(MSystem.MRet.Builder body, Son getSon) {
		// Error 0 means the call itself worked, and then the server message is shown whatever its
		// code; otherwise a fixed failure text is shown.
		if (getSon.getError() == 0) {
			if (body.getCode() == 1) {
				dialog.dismiss();
				Helper.toast(body.getMsg(), getContext());
			} else {
				dialog.dismiss();
				Helper.toast(body.getMsg(), getContext());
			}
		} else {
			dialog.dismiss();
			Helper.toast("续借失败", getContext());
		}
	}
}
