// Stand-in for the mdx framework's MFragment: a screen built once by create(), registered in
// Frame.HANDLES under its id (default: simple class name), with lifecycle and loading hooks.
package com.mdx.framework.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.Frame;

public abstract class MFragment extends Fragment {
	public boolean LoadingShow;
	protected Handler handler = new Handler(Looper.getMainLooper());
	private View view;
	private ViewGroup container;

	protected abstract void create(Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Frame.HANDLES.put(this, getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			this.container = container;
			create(savedInstanceState);
		} else {
			clearView();
		}
		return view;
	}

	public void setContentView(int layoutRes) {
		view = LayoutInflater.from(getActivity()).inflate(layoutRes, container, false);
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	public void setId(String id) {
		Frame.HANDLES.put(this, id);
	}

	public void disposeMsg(int type, Object obj) {
	}

	public void show() {
	}

	public void dismiss() {
	}

	public boolean isShowing() {
		return false;
	}

	public void setActionBar(ActionBar actionBar, Context context) {
	}

	public void finish() {
	}

	public void clearView() {
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	protected void resume() {
	}

	protected void pause() {
	}

	protected void destroy() {
	}

	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Frame.HANDLES.remove(this);
		destroy();
	}
}
