/*
 * Heartbeat that stores the current time every 1.2 seconds by reposting itself, so the last stored
 * value approximates when the session ended. If the write throws, the repost is skipped and the
 * chain stops.
 */
package com.tendcloud.appcpa;

class TimeUpdateTask extends BaseTask {
	TimeUpdateTask(TalkingDataAppCpa cpa) {
		super(cpa);
	}

	@Override
	public void execute() {
		cpa.prefs.setTrackTime(System.currentTimeMillis());
		cpa.handler.postDelayed(this, 1200L);
	}
}
