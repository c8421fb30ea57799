/*
 * Runs at startup. It fixes the install time, queues a retention URL if today falls in a d2, w2 or
 * w5 window, and queues the activation URL once. It then closes the previous session, starts
 * timing a new one and posts the main sending pass. It only stores URLs; MainTrackTask sends them.
 */
package com.tendcloud.appcpa;

class RetentionTask extends BaseTask {
	RetentionTask(TalkingDataAppCpa cpa) {
		super(cpa);
	}

	private void sendRetentionOnce(String flag) {
		// The flag is checked and set in the main file, so each window queues its URL at most
		// once.
		if (!cpa.prefs.isFlagSet(flag)) {
			String url = UrlBuilder.buildUseUrl(cpa.context, cpa.appKey, flag);
			cpa.prefs.saveTrackUrl(flag, url);
			cpa.prefs.setFlag(flag);
		}
	}

	private void checkRetention() {
		long firstTime = cpa.prefs.getInstallTime();
		// Rounds the install time down to midnight UTC. For example, firstTime 90,000,000 gives d1
		// 86,400,000; a now of 180,000,000 gives diff 93,600,000, inside the one-to-two-day
		// window, so d2 is queued.
		long d1 = firstTime - firstTime % (24 * 60 * 60 * 1000);
		long diff = System.currentTimeMillis() - d1;
		if (diff >= (24 * 60 * 60 * 1000) && diff < (2 * 24 * 60 * 60 * 1000)) {
			sendRetentionOnce("d2");
		} else if (diff >= (8 * 24 * 60 * 60 * 1000)
				&& diff < (15 * 24 * 60 * 60 * 1000)) {
			sendRetentionOnce("w2");
		} else if (diff >= (29L * 24 * 60 * 60 * 1000)
				&& diff < (35L * 24 * 60 * 60 * 1000)) {
			sendRetentionOnce("w5");
		}
	}

	@Override
	public void execute() {
		if (0 == cpa.prefs.getInstallTime()) {
			cpa.prefs.setInstallTime(System.currentTimeMillis());
		}
		checkRetention();

		// launch
		if (!cpa.prefs.isActived()) {
			String url = UrlBuilder.buildStartUrl(cpa.context, cpa.appKey,
					System.currentTimeMillis());
			cpa.prefs.saveGetDest(url);

			cpa.prefs.setActived();
		}
		// session
		long start = cpa.prefs.getCursessionStart();
		// A nonzero start means the previous launch's session was never closed; its last stored
		// heartbeat becomes the end time.
		if (0 != start) {
			cpa.prefs.saveSession(start, cpa.prefs.getTrackTime());
			cpa.prefs.setStartTime(0L);
		}

		int count = cpa.prefs.getSessionCount();
		// With the default count of 1, the first run starts the timer and stores 0, so later runs
		// skip this block while the count stays 0.
		if (count > 0) {
			long startTime = System.currentTimeMillis();
			cpa.prefs.setStartTime(startTime);
			// The first heartbeat sits 500 ms after the start, so a session closed before any
			// TimeUpdateTask run still counts as (500 + 990) / 1000 = 1 second.
			cpa.prefs.setTrackTime(500 + startTime);
			cpa.prefs.setSessionCount(count - 1);
			cpa.handler.postDelayed(new TimeUpdateTask(cpa), 1200L);
		}

		cpa.postMainTask();

	}

}
