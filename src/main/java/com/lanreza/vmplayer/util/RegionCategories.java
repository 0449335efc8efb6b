/*
 * Works out a country code and, from it, the list of home tab names. getCountryCode tries the
 * SIM's country ISO, then the default locale's country, and gives "" if both are empty or the
 * lookup throws. updateCategories takes such a code and appends tab names to categories.
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

public class RegionCategories {

	public static String favoriteTab = "favorite";
	public static String fullMovieTab = "fullmovie";
	public static String musicTab = "music";
	public static String tvShowTab = "tvshow";
	public static String rankingTab = "ranking";
	public static String liveTvTab = "livetv";
	public static String vmSearchTab = "VM Search";
	public static String ninePlayTab = "9app";

	ArrayList categories = new ArrayList();

	String getCountryCode(Context context) {
		String countryCode = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = tm.getSimCountryIso();
			if (countryCode == null || countryCode.equals("")) {
				countryCode = Locale.getDefault().getCountry();
				if (countryCode == null || countryCode.equals("")) {
					countryCode = "";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			countryCode = "";
		}
		return countryCode;
	}

	void updateCategories(String countryCode) {

		// A null or empty code leaves categories unchanged.
		if (countryCode == null || countryCode.equals("")) {
			return;
		}
		// Upper-casing makes "in" match "IN". Any code outside the six listed, e.g. "us" to "US",
		// appends all eight tabs in the order below, live TV before ranking. A second call appends
		// them again.
		countryCode = countryCode.toUpperCase();
		// Categories are only added outside these countries
		if (countryCode.equals("") || countryCode.equals("IN") || countryCode.equals("IND") || countryCode.equals("BD")
				|| countryCode.equals("BGD") || countryCode.equals("PK") || countryCode.equals("PAK")) {

		} else {
			categories.add(favoriteTab);
			categories.add(fullMovieTab);
			categories.add(musicTab);
			categories.add(tvShowTab);
			categories.add(liveTvTab);
			categories.add(rankingTab);
			categories.add(vmSearchTab);
			categories.add(ninePlayTab);
		}
	}
}
