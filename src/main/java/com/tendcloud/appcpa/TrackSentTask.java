package com.tendcloud.appcpa;

class TrackSentTask extends HttpTask {
	final TalkingDataAppCpa cpa10;

	TrackSentTask(TalkingDataAppCpa cpa, String trackUrl) {
		super(cpa, trackUrl);
		this.cpa10 = cpa;
	}

	@Override
	public void onResponseOk() {
		cpa10.prefs.setTrackSent();
	}
}
