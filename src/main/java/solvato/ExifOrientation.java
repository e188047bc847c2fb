/*
 * Enum that maps four EXIF orientation codes to the rotation in degrees needed to show an image
 * upright. fromCode finds a constant by scanning the values in order.
 */
package solvato;

/**
 * This enum maps the most common exif orientation codes to degrees of rotation.
 */
public enum ExifOrientation {

	TOP_LEFT_SIDE_NORMAL(1, "Top, left side (Horizontal / normal)", 0), 	
	BOTTOM_RIGHT_SIDE(3, "Bottom, right side (Rotate 180)", 180),
	/**
	 * Code 6 means the image must be turned 90 degrees clockwise.
	 */
	RIGHT_SIDE_TOP(6, "Right side, top (Rotate 90 CW)", 90), 
	LEFT_SIDE_BOTTOM(8," Left side, bottom (Rotate 270 CW)", 270);	
	
	private int code;
	public int degrees;
	
	private ExifOrientation(int code, String text, int degrees) {
        this.code = code;
        this.degrees = degrees;
    }
	
	public static ExifOrientation fromCode(int code) {
		for (ExifOrientation eo : ExifOrientation.values()) {
			if (eo.code == code) {
				return eo;
			}
		}
		// Any other code, for example 2, gives null, so callers must check the result before
		// reading degrees.
		return null;
	}
	
}
