/*
 * Records a custom tracking point once per install. It builds an event URL, stores it, sets the
 * tracked flag, then queues a main sending pass to deliver it.
 */
package com.tendcloud.appcpa;

class ActivateTask extends BaseTask {
	ActivateTask(TalkingDataAppCpa cpa) {
		super(cpa);
	}

	@Override
	public void execute() {
		if (!cpa.prefs.isTracked()) {
			String trackUrl = UrlBuilder.buildEventUrl(cpa.context,
					cpa.appKey, System.currentTimeMillis());
			// The URL is saved before the flag is set. MainTrackTask sends only when the flag is
			// true and a stored URL exists.
			cpa.prefs.saveTrack(trackUrl);

			cpa.prefs.setTracked();
			cpa.handler.post(new MainTrackTask(cpa));
		}
	}
}
