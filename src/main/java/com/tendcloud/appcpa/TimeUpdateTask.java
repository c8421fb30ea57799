package com.tendcloud.appcpa;

class TimeUpdateTask extends BaseTask {
	final TalkingDataAppCpa cpa7;

	TimeUpdateTask(TalkingDataAppCpa cpa) {
		super(cpa);
		this.cpa7 = cpa;
	}

	@Override
	public void execute() {
		cpa7.prefs.setTrackTime(System.currentTimeMillis());
		cpa7.handler.postDelayed(this, 1200L);
	}
}
