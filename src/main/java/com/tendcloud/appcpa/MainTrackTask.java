package com.tendcloud.appcpa;

import android.text.TextUtils;

import java.util.Map;

class MainTrackTask extends BaseTask {
	final TalkingDataAppCpa cpa4;

	MainTrackTask(TalkingDataAppCpa cpa) {
		super(cpa);
		this.cpa4 = cpa;
	}

	@Override
	public void execute() {

		String playUrl = cpa4.prefs.getPlayUrl();
		if (!TextUtils.isEmpty(playUrl)) {
			new PlayClearTask(cpa4, playUrl).run();
		}

		if (!cpa4.prefs.isActiveSent()) {
			String destUrl = cpa4.prefs.getDestUrl();
			if (!TextUtils.isEmpty(destUrl)) {
				new ActiveSentTask(cpa4, destUrl).run();
			}
		}

		if (true == cpa4.prefs.isTracked() && !cpa4.prefs.isTrackSent()) {
			String trackUrl = cpa4.prefs.getTrackUrl();
			if (!TextUtils.isEmpty(trackUrl)) {
				new TrackSentTask(cpa4, trackUrl).run();
			}
		}

		trackUse("d2");
		trackUse("w2");
		trackUse("w5");

		Map map = cpa4.prefs.getSessions();
		if (map.size() >= 1) {
			String sessionUrl = UrlBuilder.buildSessionUrl(cpa4.context, map,
					this.cpa4.appKey);
			new SessionStartTask(cpa4, sessionUrl, map).run();
		}
	}

	void trackUse(String name) {
		String trackValue = cpa4.prefs.getTrackValue(name);
		if (!TextUtils.isEmpty(trackValue)) {
			UseTrackTask useTask = new UseTrackTask(cpa4, trackValue);
			useTask.setUseName(name);
			useTask.run();
		}
	}
}
