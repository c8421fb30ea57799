package com.tendcloud.appcpa;

class ActivateTask extends BaseTask {
	final TalkingDataAppCpa cpa8;

	ActivateTask(TalkingDataAppCpa cpa) {
		super(cpa);
		this.cpa8 = cpa;
	}

	@Override
	public void execute() {
		if (!cpa8.prefs.isTracked()) {
			String trackUrl = UrlBuilder.buildEventUrl(cpa8.context,
					cpa8.appKey, System.currentTimeMillis());
			cpa8.prefs.saveTrack(trackUrl);

			cpa8.prefs.setTracked();
			cpa8.handler.post(new MainTrackTask(cpa8));
		}
	}
}
