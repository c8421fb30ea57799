package com.tendcloud.appcpa;

class PlayClearTask extends HttpTask {
	final TalkingDataAppCpa cpa11;

	PlayClearTask(TalkingDataAppCpa cpa, String play) {
		super(cpa, play);
		this.cpa11 = cpa;
	}

	@Override
	public void onResponseOk() {
		cpa11.prefs.clearPlay();
	}
}
