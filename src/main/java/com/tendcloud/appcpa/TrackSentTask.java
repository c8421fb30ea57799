/*
 * Sends the stored custom track URL and, on HTTP 200, sets trackSent so it is not sent again.
 */
package com.tendcloud.appcpa;

class TrackSentTask extends HttpTask {
	TrackSentTask(TalkingDataAppCpa cpa, String trackUrl) {
		super(cpa, trackUrl);
	}

	@Override
	public void onResponseOk() {
		cpa.prefs.setTrackSent();
	}
}
