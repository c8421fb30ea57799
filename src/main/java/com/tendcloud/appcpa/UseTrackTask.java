package com.tendcloud.appcpa;

class UseTrackTask extends HttpTask {
	String useName;
	final TalkingDataAppCpa cpa5;

	UseTrackTask(TalkingDataAppCpa cpa, String url) {
		super(cpa, url);
		this.cpa5 = cpa;
	}

	void setUseName(String name) {
		this.useName = name;
	}

	@Override
	public void onResponseOk() {
		cpa5.prefs.removeTrackValue(useName);
	}
}
