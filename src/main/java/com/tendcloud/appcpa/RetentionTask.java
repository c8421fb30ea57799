package com.tendcloud.appcpa;

class RetentionTask extends BaseTask {
	final TalkingDataAppCpa cpa9;

	RetentionTask(TalkingDataAppCpa cpa) {
		super(cpa);
		this.cpa9 = cpa;
	}

	private void sendRetentionOnce(String flag) {
		if (!cpa9.prefs.isFlagSet(flag)) {
			String url = UrlBuilder.buildUseUrl(cpa9.context, cpa9.appKey, flag);
			cpa9.prefs.saveTrackUrl(flag, url);
			cpa9.prefs.setFlag(flag);
		}
	}

	private void checkRetention() {
		long firstTime = cpa9.prefs.getInstallTime();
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
		if (0 == cpa9.prefs.getInstallTime()) {
			cpa9.prefs.setInstallTime(System.currentTimeMillis());
		}
		checkRetention();

		// launch
		if (!cpa9.prefs.isActived()) {
			String url = UrlBuilder.buildStartUrl(cpa9.context, cpa9.appKey,
					System.currentTimeMillis());
			cpa9.prefs.saveGetDest(url);

			cpa9.prefs.setActived();
		}
		// session
		long start = cpa9.prefs.getCursessionStart();
		if (0 != start) {
			cpa9.prefs.saveSession(start, cpa9.prefs.getTrackTime());
			cpa9.prefs.setStartTime(0L);
		}

		int count = cpa9.prefs.getSessionCount();
		if (count > 0) {
			long startTime = System.currentTimeMillis();
			cpa9.prefs.setStartTime(startTime);
			cpa9.prefs.setTrackTime(0X1F4 + startTime);
			cpa9.prefs.setSessionCount(count - 1);
			cpa9.handler.postDelayed(new TimeUpdateTask(cpa9), 1200L);
		}

		cpa9.postMainTask();

	}

}
