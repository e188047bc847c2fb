package solvato;


/**
 * The light controllers the program can drive. Each type has the value it is stored under in the
 * preferences and creates the editor for its settings.
 */
public abstract class LightControllerType extends LightControllerItem {

	/**
	 * Lighting software controlled over its HTTP remote API (BPM, beat, cue list, text ticker).
	 */
	public static final LightControllerType MADRIX = new LightControllerType(0, "MADRIX",
			"/res/pics/setup/lightcontroller_madrix.png", "Lighting software remote control over HTTP") {
		@Override
		public BasePanel createEditor() {
			return new MadrixPreferencesPanel();
		}
	};

	/**
	 * Must come after the constants, since static fields initialize in order and a constant
	 * declared later would be null here. fromValue and getAll see only the types listed.
	 */
	private static final LightControllerType[] ALL = { MADRIX };

	public final int value;

	/**
	 * Private, so the only types are the anonymous subclasses declared in this class.
	 */
	private LightControllerType(int value, String name, String iconPath, String tooltip) {
		super(name, iconPath, tooltip);
		this.value = value;
	}

	/**
	 * @return the settings editor of this controller
	 */
	public abstract BasePanel createEditor();

	/**
	 * @return the type stored under the value, or null if there is none
	 */
	public static LightControllerType fromValue(int value) {
		// A stored value with no matching type gives null, which callers must handle.
		for (LightControllerType type : ALL) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}

	public static LightControllerType[] getAll() {
		// A copy, so callers cannot replace entries of ALL.
		return ALL.clone();
	}

}
