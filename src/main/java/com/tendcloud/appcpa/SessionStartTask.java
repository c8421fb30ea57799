package com.tendcloud.appcpa;

import java.util.Map;

class SessionStartTask extends HttpTask {
	final TalkingDataAppCpa cpa3;
	private Map params;

	public SessionStartTask(TalkingDataAppCpa cpa, String url, Map params) {
		super(cpa, url);
		this.cpa3 = cpa;
		this.params = params;
	}

	@Override
	public void onResponseOk() {
		cpa3.prefs.removeSessions(params);
	}
}
