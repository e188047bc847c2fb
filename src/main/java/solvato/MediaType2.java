package solvato;

/**
 * This class represents the level of a classified media type 
 */
public enum MediaType2 {
	
	/////////// Enum setup START ////////////////////////////////////////////////////

	// instances
	MEDIA_TYPE_UNKNOWN(-1, ""),
	MEDIA_TYPE_MUSIC(0, "Music"),
	MEDIA_TYPE_VIDEO(1, "Video"),
	
	// static methods
	;
	/**
	 * Returns a copy, so callers can modify the array without affecting the enum.
	 */
	public static MediaType2[] getAll() { return MediaType2.class.getEnumConstants().clone(); };
	/**
	 * Enum.valueOf throws IllegalArgumentException for an unknown name.
	 */
	public static MediaType2 fromName(String name) { return MediaType2.valueOf(MediaType2.class, name); }
	
	// instance attributes and methods
	public int code;
	public String label;
	MediaType2(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * Unknown codes, -1 included, map to MEDIA_TYPE_MUSIC; MEDIA_TYPE_UNKNOWN is never returned
	 * here.
	 */
	public static MediaType2 fromCode(int code) {
		switch(code) {
			case(0): {
				return MEDIA_TYPE_MUSIC;
			}
			case(1): {
				return MEDIA_TYPE_VIDEO;
			}
		}
		return MEDIA_TYPE_MUSIC;
	}

	@Override
	public final String toString() {
		return super.toString();
	};
}
