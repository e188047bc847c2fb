package solvato;

/**
 * The pattern is handed to BaseTrack.setTrackOutputFormat. A part in parentheses is shown only when
 * the total is known.
 */
public enum TrackFormat {

	/**
	 * second parameter is the label shown for the track format.
	 */
	TRACKFORMAT_1OF20_OPTIONALLY(0, "1(/20)","$track(/$totaltracks)"),
	TRACKFORMAT_1(1, "1", "$track"),
	TRACKFORMAT_1OF20(2, "1/20", "$track/$totaltracks"),
	/**
	 * Starts with the same pattern as the default format.
	 */
	TRACKFORMAT_CUSTOM(99,"custom","$track(/$totaltracks)"),
	;


	public static TrackFormat[] getAll(){
		return values().clone();
	}

	private TrackFormat(int code, String label, String pattern){
		this.code = code;
		this.label = label;
		this.pattern = pattern;
	}

	public String toString(){
		return label;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public static TrackFormat fromCode(int code){
		for (TrackFormat format : getAll()) {
			if (format.code==code){
				return format;
			}
		}
		return null;
	}

	/** the code */
	public int code;
	
	/** the label, as formatted string to show the user a pattern */
	private String label;

	/** the pattern, as used internally to get from track.getTrack() */
	public String pattern;

}
