package com.miletec.framework.scoring.android.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows a score read as milliseconds, as minutes, seconds and hundredths.
 */
public class TimeScoreFormatter implements ScoresFormatter {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("mm:ss");
	static {
		// A score is a duration, so it is read in a zone with no offset wherever the player is.
		FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	@Override
	public String formatScore(int score) {
		// The Date is taken as milliseconds since the epoch, so 65432 shows as 01:05:43; minutes
		// wrap after an hour.
		return FORMAT.format(new Date(score)) + String.format(":%02d", score % 1000 / 10);
	}

}
