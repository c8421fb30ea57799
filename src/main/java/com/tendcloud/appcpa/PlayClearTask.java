/*
 * An HTTP task for play data that calls clearPlay on the preferences once the response is OK.
 */
package com.tendcloud.appcpa;

class PlayClearTask extends HttpTask {
	PlayClearTask(TalkingDataAppCpa cpa, String play) {
		super(cpa, play);
	}

	@Override
	public void onResponseOk() {
		cpa.prefs.clearPlay();
	}
}
