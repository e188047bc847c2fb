package solvato;

import java.text.DecimalFormat;

/**
 * Formatting utility class.
 */
public final class FormatUtil {

	/** Number formatter */
	private static DecimalFormat formatter = null;
	static {
		formatter = new DecimalFormat("0.0");
		formatter.setDecimalSeparatorAlwaysShown(true);
	}
	
	/**
	 * Format size in bytes (KB, MB, ..)
	 * 
	 * @param size size in bytes
	 * @return Formatted size
	 */
	public static String formatSize(double size) {		
		String[] units = new String[] { "bytes","KB","MB","GB","TB" };
		double _size = size;
		 for (int i=0; i<units.length; i++) {
			// Divides by 1024 each step: 1536 gives "1.5 KB".
			if (_size < 1024) {
				return formatter.format(_size) + " " + units[i];
			}
			_size /= 1024;
		 }
		 // 1024 TB or more falls through to the unformatted number.
		 return String.valueOf(size);
	}

	/**
	 * Format duration as mm:ss or hh:mm:ss.
	 * 
	 * @param duration duration in milliseconds
	 * @return formatted duration
	 */
	public static String formatDuration(long duration) {
		// Rounds to the nearest second: 59500 ms gives "01:00". Hours are not wrapped at 24.
		int sec_total = (int)((duration + 500) / 1000);
		int min_total = sec_total / 60;
		int hrs = min_total / 60;
		if (hrs > 0) {
			return String.format("%02d:%02d:%02d", hrs, min_total % 60, sec_total % 60);
		}
		else {
			return String.format("%02d:%02d", min_total % 60, sec_total % 60);
		}
	} 
	
}
