/*
 * Assembles complete request URLs. Each method writes a fixed SDK version, the marker pt=1 (absent
 * for referrer URLs), a request type tp where one applies and the app key, then appends a query
 * string from ParamBuilder. Activation, retention and session URLs share the s? endpoint and
 * differ only in tp; custom events use ce? and referrers use r?. Every method catches any
 * Throwable and returns null, and callers store that value unchanged.
 */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.Map;

public class UrlBuilder {
  private static final String[] hosts = { "http://a.attribution.example/", "http://b.attribution.example/"};
  private static final String sessionUrl = hosts[0] + "s?";
    private static final String eventUrl = hosts[0] + "ce?";
    private static final String referUrl = hosts[0] + "r?";

	/**
	 * tp=active; the start time becomes the at parameter.
	 */
	public static String buildStartUrl(Context context, String appKey,
			long startTime) {
		String url = null;
		try {
			String params = new StringBuilder().append("v=")
					.append("2.0.1.7").append("&pt=1&tp=active")
					.append("&s=").append(appKey).append("&")
					.append(new ParamBuilder(context).buildStartParams(startTime))
					.toString();
			url = sessionUrl + params;

		} catch (Throwable t) {
		}
		return url;
	}

	/**
	 * tp=use with the retention flag name; ParamBuilder sets at to the time the URL is built.
	 */
	static String buildUseUrl(Context context,String appKey, String use) {
		String url = null;
		try {
			String params = new StringBuilder().append("v=").append("2.0.1.7")
					.append("&pt=").append("1").append("&tp=")
					.append("use").append("&s=").append(appKey)
					.append("&")
					.append(new ParamBuilder(context).buildUseParams(use))
					.toString();
			url = sessionUrl + params;
		} catch (Throwable t) {
		}
		return url;
	}

	/**
	 * tp=start, carrying the finished session's start and duration from the map.
	 */
	public static String buildSessionUrl(Context context,Map map,String appKey) {
		String url = null;
		try {
			String params = new StringBuilder().append("v=").append("2.0.1.7")
					.append("&pt=").append("1").append("&tp=")
					.append("start").append("&s=").append(appKey)
					.append("&")
					.append(new ParamBuilder(context).buildSessionParams(map))
					.toString();
			url = sessionUrl + params;
		} catch (Throwable t) {
		}
		return url;
	}

	/**
	 * No tp parameter; the event time passed by ActivateTask becomes at.
	 */
	public static String buildEventUrl(Context context, String appKey,
		    long eventStartTime)
		  {
		    String url = null;
		    try
		    {
		      String params = new StringBuilder().append("v=").append("2.0.1.7")
		        .append("&pt=").append("1")
		        .append("&s=").append(appKey)
		        .append("&")
		        .append(new ParamBuilder(context).buildTimeParams(eventStartTime)).toString();
		      url = eventUrl + params;
		    } catch (Throwable t) {
		    }

		    return url;
		  }

	/**
	 * No pt or tp; referInfo goes unencoded into the referer parameter.
	 */
	public static String buildReferUrl(Context context,String appKey, String referInfo)
			  {
			    String url = null;
			    try
			    {
			      String params = new StringBuilder().append("v=").append("2.0.1.7")
			     
			        .append("&s=").append(appKey)
			        .append("&")
			        .append(new ParamBuilder(context).buildReferParams(referInfo))
			        .toString();
			      url = referUrl + params;
			    } catch (Throwable t) {
			    }
			    return url;
			  }
}
