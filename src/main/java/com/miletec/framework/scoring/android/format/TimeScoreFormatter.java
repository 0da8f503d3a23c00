package com.miletec.framework.scoring.android.format;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a score read as milliseconds, as minutes, seconds and hundredths.
 */
public class TimeScoreFormatter implements ScoresFormatter {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("mm:ss");
	
	@Override
	public String formatScore(int score) {
		// The Date is taken as milliseconds since the epoch, so 65432 shows as 01:05:43 in a
		// zero-offset zone; minutes wrap after an hour.
		return FORMAT.format(new Date(score)) + String.format(":%02d", score % 1000 / 10);
	}

}
