/*
 * Requests the stored activation URL and, on HTTP 200, marks activation as sent so it is not
 * requested again.
 */
package com.tendcloud.appcpa;

class ActiveSentTask extends HttpTask {
	ActiveSentTask(TalkingDataAppCpa cpa, String url) {
		super(cpa, url);
	}

	@Override
	public void onResponseOk() {
		cpa.prefs.setActiveSent();
	}
}
