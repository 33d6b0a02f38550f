// Stand-in for the mdx framework's Frame: app context, init lock, and the registry of live screens.
package com.mdx.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mdx.framework.activity.MFragment;

public class Frame {
	public static Context CONTEXT;
	public static final Object INITLOCK = new Object();
	public static final Handles HANDLES = new Handles();

	public static void init(Context context) {
		CONTEXT = context;
		HANDLES.live.clear(); // a starting app has no screens yet
	}

	// Live MFragments by id; messages reach each of them on the main thread.
	public static class Handles {
		private final Map<MFragment, String> live = new LinkedHashMap<MFragment, String>();
		private final Handler main = new Handler(Looper.getMainLooper());

		public synchronized void put(MFragment f, String id) {
			live.put(f, id);
		}

		public synchronized void remove(MFragment f) {
			live.remove(f);
		}

		private synchronized Set<Activity> hosts(String id) {
			Set<Activity> hosts = new LinkedHashSet<Activity>();
			for (Map.Entry<MFragment, String> e : live.entrySet())
				if ((id == null || id.equals(e.getValue())) && e.getKey().getActivity() != null)
					hosts.add(e.getKey().getActivity());
			return hosts;
		}

		public void sentAll(final String id, final int type, final Object obj) {
			main.post(() -> {
				ArrayList<MFragment> to = new ArrayList<MFragment>();
				synchronized (this) {
					for (Map.Entry<MFragment, String> e : live.entrySet())
						if (id.equals(e.getValue()))
							to.add(e.getKey());
				}
				for (MFragment f : to)
					f.disposeMsg(type, obj);
			});
		}

		public void close(String id) {
			for (Activity a : hosts(id))
				a.finish();
		}

		public void closeAll() {
			for (Activity a : hosts(null))
				a.finish();
		}
	}
}
