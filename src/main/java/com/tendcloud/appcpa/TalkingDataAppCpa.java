/*
 * Public entry points that lazily create one shared instance holding the application context, app
 * key, Prefs and a dedicated HandlerThread. All work is posted to that thread's Handler, so tasks
 * run one at a time in post order. Creating the instance posts RetentionTask, which then posts the
 * main sending pass; later calls post further passes or a custom track point.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

public class TalkingDataAppCpa {
	private HandlerThread thread;
	Context context;
	Prefs prefs;
	String appKey;
	Handler handler;
	private static TalkingDataAppCpa instance = null;

	public TalkingDataAppCpa(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		prefs = new Prefs(this.context);
		thread = new HandlerThread("appcpa thread");
		thread.start();
		// The handler is bound to the new thread's looper, so posted tasks do not run on the
		// caller's thread.
		handler = new Handler(thread.getLooper());

		handler.post(new RetentionTask(this));
	}

	final void postMainTask() {
		handler.post(new MainTrackTask(this));
	}

	static void startSession(Context context, String appKey) {
		try {
			initInstance(context, appKey);
			if (instance != null)
				instance.postMainTask();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void postCustomTrack() {
		handler.post(new ActivateTask(this));
	}

	/**
	 * Synchronized so concurrent first calls create one instance. A null context or empty key
	 * leaves instance null, which is why every caller checks it.
	 */
	static synchronized void initInstance(Context context, String appKey) {
		if (instance == null) {
			if (null == context || TextUtils.isEmpty(appKey))
				return;
			// Stores the application context, so the instance does not hold on to the caller's
			// Activity.
			instance = new TalkingDataAppCpa(context.getApplicationContext(),
					appKey);
		}

	}

	public static void customizedTrackPoint(Context context, String appKey) {
		try {
			initInstance(context, appKey);
			if (instance != null)
				instance.postCustomTrack();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void launchAppcpa(Context context, String appKey) {
		try {
			initInstance(context, appKey);
		} catch (Throwable t) {
			Log.d("appepa", "error", t);
		}
	}
}
