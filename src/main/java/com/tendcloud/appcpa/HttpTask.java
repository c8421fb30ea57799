/*
 * Sends one stored URL on the handler thread and passes success to the subclass. execute() checks
 * connectivity, opens the connection, reads the status code and calls onResponseOk() only for 200.
 */
package com.tendcloud.appcpa;

import android.util.Log;

import com.common.sdk.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

abstract class HttpTask extends BaseTask {
	private String url;

	public HttpTask(TalkingDataAppCpa cpa, String url) {
		super(cpa);
		this.url = url;
	}

	@Override
	public void execute() {
		// With no network nothing is sent and nothing is cleared, so the stored URL stays for the
		// next pass.
		if (NetworkUtil.isNetworkAvailable(cpa.context)) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url)
						.openConnection();
				int response = connection.getResponseCode();
				Log.d("appcpa", "response: " + response);
				Log.d("appcpa", url);
				// Any other status leaves the stored state untouched, so a later pass sends the
				// same URL again.
				if (response == 200) {
					onResponseOk();
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				connection.disconnect();
			}
		}
	}

	/**
	 * Subclasses clear or flag the prefs entry that produced the URL, which is what stops repeat
	 * sends.
	 */
	public abstract void onResponseOk();
}
