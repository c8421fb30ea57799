package com.tendcloud.appcpa;

class ActiveSentTask extends HttpTask {
	final TalkingDataAppCpa cpa6;

	ActiveSentTask(TalkingDataAppCpa cpa, String url) {
		super(cpa, url);
		this.cpa6 = cpa;
	}

	@Override
	public void onResponseOk() {
		cpa6.prefs.setActiveSent();
	}
}
