/*
 * Base for every queued job: run() calls execute() and catches any Throwable, so no exception or
 * error escapes run() onto the handler thread.
 */
package com.tendcloud.appcpa;

abstract class BaseTask implements Runnable {
	final TalkingDataAppCpa cpa;

	BaseTask(TalkingDataAppCpa cpa) {
		this.cpa = cpa;
	}

	public abstract void execute();

	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable t) {
			// ignore
		}
	}
}
