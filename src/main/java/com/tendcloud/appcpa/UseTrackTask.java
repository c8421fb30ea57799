/*
 * Sends one retention URL. The caller sets useName before run(), because on HTTP 200 that name is
 * the key removed from the pending URLs.
 */
package com.tendcloud.appcpa;

class UseTrackTask extends HttpTask {
	String useName;

	UseTrackTask(TalkingDataAppCpa cpa, String url) {
		super(cpa, url);
	}

	void setUseName(String name) {
		this.useName = name;
	}

	@Override
	public void onResponseOk() {
		cpa.prefs.removeTrackValue(useName);
	}
}
