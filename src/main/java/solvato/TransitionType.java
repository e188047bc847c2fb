package solvato;

/**
 * Transition type with its localized label.
 * 
 */
public enum TransitionType { 
	/**
	 * The codes are not in declaration order; ZOOM has 9, so ordinal and code must never be mixed.
	 */
	NONE( 0, VideoSettingsPanel.localize( "transition/none")), 
	CROSS( 1, VideoSettingsPanel.localize( "transition/cross")), LAYER( 2, VideoSettingsPanel.localize( "transition/layer")), ZOOM( 9, VideoSettingsPanel.localize( "transition/zoom")), 
	BLACK( 3, VideoSettingsPanel.localize( "transition/black")), ADDITIVE( 4, VideoSettingsPanel.localize( "transition/additive")); 
	
	public int code;
	private String label;
	
	
	public static TransitionType[] copyValues() {
		// values() already returns a fresh array, so the result can be changed freely by the
		// caller.
		return TransitionType.values().clone();
	}
	
	private TransitionType( final int code, final String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * Resolve from number to enum.
	 * 
	 * @param code
	 * @return can't be null, default is layer
	 */
	public static TransitionType fromCode( final int code) {
		// Codes without a match fall back to LAYER rather than NONE, so unknown stored values
		// still show a transition.
		for( final TransitionType transitionType : copyValues())
			if( transitionType.code == code)
				return transitionType;
		return LAYER;
	}
	
	@Override
	public final String toString() { return label; }
}
