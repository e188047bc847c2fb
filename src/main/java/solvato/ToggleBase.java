package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Base of the skinned on/off buttons of decks, mixer and effects. The look comes from a skin
 * element (found by its xpath), the selection is reported to the ObservableButton listeners
 * (the controller LEDs) and subclasses store and restore their selection through saveState and
 * readState.
 */
public abstract class ToggleBase extends SkinnableToggleButton implements ObservableButton, ItemListener {

	/**
	 * Named after the runtime class, so each subclass logs under its own name.
	 */
	protected Logger logger = Logger.getLogger(getClass().getName());

	protected SystemPreferences preferences = SystemPreferences.getInstance();
	/** The same settings as preferences, under the names some subclasses use. */
	protected SystemPreferences settings = preferences;
	protected SystemPreferences config = preferences;

	public Skin skin = Skin.getInstance();
	/** The skin element this button was skinned from last. */
	protected Element skinNode;
	private String skinPath;
	private String skinSection;

	/** The deck this button belongs to, if any. */
	public SoundPlayer owner;
	/** The engine player of this button, if any (the same player under all three names). */
	public NativePlayer player;
	public NativePlayer nativePlayer;
	public NativePlayer skinOwner;

	/** Key of the text of this button in the messages. */
	protected String textKey;
	/** Name of the action of this button (key of the shortcut and of the stored state). */
	protected String actionKey;
	protected String buttonName;
	protected boolean initialized;

	/**
	 * Listeners see STATE_OFF until setButtonState is first called.
	 */
	private ButtonState observableState = ButtonState.STATE_OFF;
	/**
	 * Guarded by its own monitor in add, remove and notify.
	 */
	private final ArrayList<ButtonListener> observableListeners = new ArrayList<ButtonListener>(2);

	/**
	 * The item listener registered here goes through the overridden addItemListener, which adds it
	 * because none is present yet. Focus is disabled so clicks never take the keyboard focus.
	 */
	public ToggleBase(String textKey, String actionKey) {
		this.textKey = textKey;
		this.actionKey = actionKey;
		this.buttonName = actionKey;
		setBorderPainted(false);
		setFocusPainted(false);
		setFocusable(false);
		addItemListener(this);
	}

	public ToggleBase(SoundPlayer owner, String textKey, String actionKey) {
		// The player is taken from owner before owner is stored; a null owner leaves all three
		// player fields null.
		this(owner != null ? owner.player : null, textKey, actionKey);
		this.owner = owner;
	}

	public ToggleBase(NativePlayer player, String textKey, String actionKey) {
		this(textKey, actionKey);
		this.player = player;
		this.nativePlayer = player;
		this.skinOwner = player;
	}

	/**
	 * Without keys, getId and getDisplayName return null.
	 */
	public ToggleBase(NativePlayer player) {
		this(player, null, null);
	}

	/**
	 * Skins this button from the skin element at the given xpath; the skin is applied again on
	 * every updateUI. An element the skin does not have leaves the look as it is.
	 */
	public void loadSkin(String xpath) {
		// Stored before applying, so updateUI can skin again from the same path; clearing the
		// section makes updateUI use loadSkin rather than skinIt.
		this.skinPath = xpath;
		this.skinSection = null;
		applySkinElement(skin != null ? skin.findElement(xpath) : null);
	}

	public void applySkin(String xpath) {
		loadSkin(xpath);
	}

	public void skinFromPath(String xpath) {
		loadSkin(xpath);
	}

	public void setSkinPath(String xpath) {
		loadSkin(xpath);
	}

	public void skinIt(String xpath) {
		loadSkin(xpath);
	}

	/**
	 * Skins this button from the element with the given id below the given path.
	 */
	public void skinIt(String path, String id) {
		this.skinPath = path;
		this.skinSection = id;
		applySkinElement(skin != null ? skin.findElementById(path, id) : null);
	}

	private void applySkinElement(Element element) {
		// With no element, skinNode and initialized keep the values of the last successful
		// skinning.
		if (element == null) {
			logger.fine("no skin element for " + skinPath + (skinSection != null ? " #" + skinSection : ""));
			return;
		}
		this.skinNode = element;
		SkinComponent sc = new SkinComponent();
		// With a player the settings are applied indexed by its playerId; without one the plain
		// settings are used.
		if (player != null) {
			SkinLoader.applySettingsIndexed(element, sc, player.playerId);
		} else {
			SkinLoader.applySettings(element, sc);
		}
		SkinLoader.applyToComponent(this, sc);
		SkinLoader.applyToggleButtonSettings(element, this);
		setIsSkinnedButton();
		// Set only here, after a skin element has been fully applied.
		this.initialized = true;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The base constructor has not run yet when JToggleButton calls updateUI the first time.
		if (skinPath != null) {
			if (skinSection != null) {
				skinIt(skinPath, skinSection);
			} else {
				loadSkin(skinPath);
			}
		}
	}

	/**
	 * Sets the text and the name of the action of this button.
	 */
	public void setTexts(String text, String name) {
		setText(text);
		// Only the action name changes; textKey stays, so getId changes but getDisplayName does
		// not.
		this.actionKey = name;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Runs each time the button is added to a displayable parent, so the stored selection is
		// restored again after re-adding.
		readState();
	}

	/**
	 * The button is its own item listener once: the constructor registers it, so a subclass that
	 * registers itself again (a record button would start two recordings) is not added twice.
	 */
	@Override
	public void addItemListener(ItemListener listener) {
		// Other listeners are added as given, duplicates included.
		if (listener != this || !java.util.Arrays.asList(getItemListeners()).contains(this)) {
			super.addItemListener(listener);
		}
	}

	/**
	 * The stored selection is saved on every change of the selection.
	 */
	@Override
	protected void fireItemStateChanged(ItemEvent event) {
		super.fireItemStateChanged(event);
		// Runs after every item listener has been notified of the change.
		saveState();
	}

	/** Restores the stored selection; buttons without a stored state keep theirs. */
	public void readState() {
	}

	/** Stores the selection; buttons without a stored state store nothing. */
	public void saveState() {
	}

	// ---- ObservableButton -------------------------------------------------

	@Override
	public void addObservableButtonListener(ButtonListener listener) {
		synchronized (observableListeners) {
			// A listener registered twice still gets one call per notification.
			if (!observableListeners.contains(listener)) {
				observableListeners.add(listener);
			}
		}
	}

	@Override
	public boolean removeObservableButtonListener(ButtonListener listener) {
		synchronized (observableListeners) {
			// False when the listener was not registered.
			return observableListeners.remove(listener);
		}
	}

	@Override
	public ButtonState getObservableButtonState() {
		return observableState;
	}

	/**
	 * Sets the state shown to the listeners and notifies them.
	 */
	public void setButtonState(ButtonState state) {
		// Listeners are notified even when the state is unchanged.
		this.observableState = state;
		notifyObservableButtonListeners();
	}

	public void setObservableState(ButtonState state) {
		setButtonState(state);
	}

	public void setState(ButtonState state) {
		setButtonState(state);
	}

	public void notifyObservableButtonListeners(ButtonState state) {
		setButtonState(state);
	}

	@Override
	public void notifyObservableButtonListeners() {
		ButtonListener[] listeners;
		synchronized (observableListeners) {
			// A snapshot, so listeners may add or remove themselves while being notified, and the
			// callbacks run outside the lock.
			listeners = observableListeners.toArray(new ButtonListener[0]);
		}
		for (ButtonListener listener : listeners) {
			listener.buttonModeChanged(this, observableState);
		}
	}

	// ---- Player -----------------------------------------------------------

	@Override
	public int getPlayerID() {
		// -1 when the button has no engine player.
		return player != null ? player.playerId : -1;
	}

	/** The key this button is registered under: its action name. */
	@Override
	public String getId() {
		// The chain ends at actionKey, so a button built without one has a null id.
		return getActionName();
	}

	public String getActionName() {
		return getStateKey();
	}

	public String getStateKey() {
		return getButtonKey();
	}

	public String getButtonKey() {
		return getKey();
	}

	public String getKey() {
		return actionKey;
	}

	/** The key of the name of this button in the messages. */
	@Override
	public String getDisplayName() {
		// The chain ends at textKey.
		return getTitleKey();
	}

	public String getTitleKey() {
		return getResourceKey();
	}

	public String getResourceKey() {
		return getSkinId();
	}

	public String getSkinId() {
		return textKey;
	}
}
