/*
 * Sends the saved session and, on HTTP 200, removes the keys of the map it sent from the sessions
 * file.
 */
package com.tendcloud.appcpa;

import java.util.Map;

class SessionStartTask extends HttpTask {
	private Map params;

	public SessionStartTask(TalkingDataAppCpa cpa, String url, Map params) {
		super(cpa, url);
		this.params = params;
	}

	@Override
	public void onResponseOk() {
		cpa.prefs.removeSessions(params);
	}
}
