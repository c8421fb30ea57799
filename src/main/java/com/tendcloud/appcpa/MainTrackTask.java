/*
 * Runs one sending pass over everything queued in Prefs: the referrer URL, the activation URL, the
 * custom track URL, the d2/w2/w5 retention URLs and the saved session. Each send runs
 * synchronously on the handler thread through run(). Each success callback clears or flags its own
 * entry, so a pass only resends what earlier passes failed to deliver.
 */
package com.tendcloud.appcpa;

import android.text.TextUtils;

import java.util.Map;

class MainTrackTask extends BaseTask {
	MainTrackTask(TalkingDataAppCpa cpa) {
		super(cpa);
	}

	@Override
	public void execute() {

		String playUrl = cpa.prefs.getPlayUrl();
		if (!TextUtils.isEmpty(playUrl)) {
			new PlayClearTask(cpa, playUrl).run();
		}

		if (!cpa.prefs.isActiveSent()) {
			String destUrl = cpa.prefs.getDestUrl();
			if (!TextUtils.isEmpty(destUrl)) {
				new ActiveSentTask(cpa, destUrl).run();
			}
		}

		// The track URL is sent only after ActivateTask has set the tracked flag, and only until
		// one 200 sets trackSent.
		if (cpa.prefs.isTracked() && !cpa.prefs.isTrackSent()) {
			String trackUrl = cpa.prefs.getTrackUrl();
			if (!TextUtils.isEmpty(trackUrl)) {
				new TrackSentTask(cpa, trackUrl).run();
			}
		}

		trackUse("d2");
		trackUse("w2");
		trackUse("w5");

		// The sessions file holds at most one start/duration pair, because saveSession reuses
		// fixed keys. After a 200 those keys are removed, leaving the map empty and skipping this
		// send.
		Map map = cpa.prefs.getSessions();
		if (map.size() >= 1) {
			String sessionUrl = UrlBuilder.buildSessionUrl(cpa.context, map,
					cpa.appKey);
			new SessionStartTask(cpa, sessionUrl, map).run();
		}
	}

	/**
	 * Sends the retention URL stored under this flag name, if any; the name is handed to the task
	 * so a 200 removes that same key.
	 */
	void trackUse(String name) {
		String trackValue = cpa.prefs.getTrackValue(name);
		if (!TextUtils.isEmpty(trackValue)) {
			UseTrackTask useTask = new UseTrackTask(cpa, trackValue);
			useTask.setUseName(name);
			useTask.run();
		}
	}
}
