/*
 * Skinned knob control that configures a KnobSliderUI from a skin XML element and connects it to
 * preferences, key bindings and listeners. The player constructor sets a 0..200 range that snaps
 * to ticks and subscribes to preference changes. Through that subscription the knob mode, and with
 * it the orientation and drag axis, follows the setting; the constructor also adds a right-click
 * reset and mode-based cursors. loadSkinById and loadSkinByPath remember where the element came
 * from, so updateUI can apply it again. applySkinElement copies image URLs and geometry into the
 * UI before setUI, which loads them. Slider listeners hear of changes only when fireSliderChanged
 * is called.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

public abstract class SkinnedKnobSlider
	extends TickSlider
	implements PreferenceChangeListener, SliderControl, StatefulControl
{
	/**
	 * Rotation mode passed on to the knob UI.
	 */
	private int mode = 1;

	/**
	 * Adds rather than replaces; the list is created on first use, and a listener added twice is
	 * notified twice.
	 */
	@Override
	public final void setSliderListener(SliderListener l) {
		if (sliderListeners == null) {
			sliderListeners = new ArrayList<>(2);
		}
		sliderListeners.add(l);
	}

	/**
	 * Does nothing until a listener has been added; each listener receives the current value.
	 */
	public final void fireSliderChanged() {
		if (sliderListeners == null) {
			return;
		}

		for (SliderListener l : sliderListeners) {
			l.sliderChanged(this, getValue());
		}
	}

	/**
	 * Takes effect at the next applySkinElement, which is where the mode reaches the UI.
	 */
	public final void setMode(int m) {
		this.mode = m;
	}

	private Logger logger;

	private String elementPath;

	private String elementId;

	/**
	 * Set only by the player constructor; saveState and preferenceChange read it, so they need
	 * that constructor.
	 */
	public SystemPreferences preferences;

	public NativePlayer player;

	protected Skin skin;

	/**
	 * True once the skin is loaded by element path alone.
	 */
	private boolean elementPathOnly = false;

	private ArrayList<SliderListener> sliderListeners;

// ------------------------------ FIELDS ------------------------------

	int knobMode = 0;
	private String shortcutText;
	public String prefKey;
	public String altPrefKey;

// -------------------------- ACCUMULATED FIELDS --------------------------

	private KnobSliderUI sliderUI;

	private ComponentDragger mouseHandler;

// --------------------------- CONSTRUCTORS ---------------------------

	public SkinnedKnobSlider() {
		logger = Logger.getLogger(getClass().getName());
		skin = Skin.getInstance();
	}

	public SkinnedKnobSlider(NativePlayer npl) {
		preferences = SystemPreferences.getInstance();
		preferences.addPreferencesChangeListener(this);
		player = npl;
		logger = Logger.getLogger(getClass().getName());

		// Sets the orientation before any skin is applied, which fixes the drag axis.
		applyKnobMode(preferences.getKnobMode());

		skin = Skin.getInstance();

		// 0..200 gives 201 values with centre 100.
		setMaximum(200);
		setMinimum(0);

		setMajorTickSpacing(10);
		setMinorTickSpacing(1);

		setSnapToTicks(true);

		setOpaque(false);

		addMouseListener(new MouseAdapter() {
			/*
			* Right-click resets the knob to its center value.
			*/
			@Override
			public final void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					refresh();
				}
			}

			@Override
			public final void mouseEntered(MouseEvent e) {
				// Vertical modes show a north-resize cursor, mode 2 a west-resize one, and all
				// others the default.
				if (knobMode == 1 || knobMode == 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				} else if (knobMode == 2) {
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
	}

// --------------------- GETTER / SETTER METHODS ---------------------

	@Override
	public int getPlayerID() {
		if (player != null) {
			return player.playerId;
		} else {
			return -1;
		}
	}

// -------------------------- OTHER METHODS --------------------------

	private void applyKnobMode(int mode) {
		knobMode = mode;
		// Only modes 2 and 3 give a horizontal knob; any unknown mode falls back to vertical.
		switch (knobMode) {
			case 0:
				setOrientation(VERTICAL);
				break;

			case 1:
				setOrientation(VERTICAL);
				break;

			case 2:
				setOrientation(HORIZONTAL);
				break;

			case 3:
				setOrientation(HORIZONTAL);
				break;

			default:
				setOrientation(VERTICAL);
				break;
		}
	}

	/**
	 * Loads skin element and sets the knob UI properties.
	 *
	 * @param el the skin element of this knob
	 */
	private void applySkinElement(Element el) {
		// One UI instance is kept and refilled, so later loads update the same object.
		if (sliderUI == null) {
			sliderUI = new KnobSliderUI(this);
		}

		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		try {
			// A null element hides the knob and returns before the drag handler is added.
			if (el == null) {
				setVisible(false);
				return;
			}
			setVisible(true);

			// Missing child elements or attributes raise NullPointerException here, which the
			// catch below does not handle.
			Element elImages = el.getChild("track").getChild("images");
			sliderUI.trackUrl = skin.resolveSkinUrl(elImages.getAttributeValue("normal"));
			sliderUI.focusUrl = skin.resolveSkinUrl(elImages.getAttributeValue("focus"));
			sliderUI.trackOnUrl = skin.resolveSkinUrl(elImages.getAttributeValue("on"));

			Element elSettings = el.getChild("settings");
			sliderUI.renderMode = elSettings.getAttribute("rotation_mode").getIntValue();
			sliderUI.center = new Point(
				elSettings.getAttribute("center_x").getIntValue(),
				elSettings.getAttribute("center_y").getIntValue()
			);

			// Set basic properties
			SkinComponent component = new SkinComponent();
			if (player != null) {
				SkinLoader.applySettingsIndexed(el, component, player.playerId);
			} else {
				SkinLoader.applySettings(el, component);
			}
			SkinLoader.applyToComponent(this, component);

			// Set mode-specific properties
			switch (sliderUI.renderMode) {
				case 0: {
					// Rotating thumb image

					Element thumb = el.getChild("thumb");
					sliderUI.thumbUrl = skin.resolveSkinUrl(thumb.getAttributeValue("img"));
					sliderUI.sweepAngle = thumb.getAttribute("angle_to").getIntValue();
					break;
				}

				case 1:
					// Point

					Element paint = elSettings.getChild("paint");

					// Pointer-sweep
					sliderUI.startAngle = paint.getAttribute("angle_from").getIntValue();
					sliderUI.endAngle = paint.getAttribute("angle_to").getIntValue();

					// Pointer settings
					sliderUI.thumbColor = new Color(Integer.decode(paint.getAttributeValue("thumb_color")));
					sliderUI.thumbStroke = new BasicStroke(paint.getAttribute("thumb_stroke").getFloatValue(),
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
					sliderUI.thumbLength = paint.getAttribute("thumb_length").getIntValue();
					break;

				case 2:
					// Image strip

					Element stripping = el.getChild("stripping");
					// The strip image and its focus variant replace the track URLs read above.
					sliderUI.frameCount = stripping.getAttribute("img_count").getIntValue();
					sliderUI.trackUrl = skin.resolveSkinUrl(stripping.getAttributeValue("img"));
					sliderUI.focusUrl = skin.resolveSkinUrl(stripping.getAttributeValue("img_focus"));
					break;
			}
			// setUI runs installDefaults, which loads images from the URLs set above, so every
			// field must be filled first.
			sliderUI.setRotationMode(mode);
			setUI(sliderUI);

		} catch (DataConversionException e) {
			logger.log(Level.WARNING, "", e);
		}

		// Added only once, so repeated skin loads do not stack drag handlers.
		if (mouseHandler == null) {
			// Add drag-ability
			mouseHandler = new ComponentDragger(this);
			addMouseListener(mouseHandler);
			addMouseMotionListener(mouseHandler);
		}
	}

	@Override
	public void updateUI() {
		// JSlider's constructor calls updateUI before skin is assigned, so this guard returns
		// then; later calls reload the skin element instead of the look-and-feel UI.
		if (skin == null || skin == null) {
			return;
		}

		if (elementPathOnly) {
			loadSkinByPath(elementPath);
		} else {
			loadSkinById(elementPath, elementId);
		}
	}

	/**
	 * Resets the knob to its center value.
	 */
	@Override
	public void refresh() {
		// Uses half of rangeSize() as an absolute value, which is the centre only when the minimum
		// is 0.
		setValue(rangeSize() / 2); //center
	}

	/**
	 * Loads the skin element with the given id under the given path.
	 *
	 * @param path path of the skin elements
	 * @param id   id of the skin element
	 */
	public final void loadSkinById(final String path, final String id) {
		// Stored before the null check, so updateUI retries with the same path and id.
		elementPath = path;
		elementId = id;

		if (elementPath == null || elementId == null) {
			logger.warning("tags and/or id null. el=" + this);
			return;
		}

		// A null result hides the knob in applySkinElement.
		applySkinElement(skin.findElementById(elementPath, elementId));
	}

	/**
	 * Loads the skin element found at the given path.
	 *
	 * @param rootElement path of the XML element for the SkinnedSlider
	 */
	public final void loadSkinByPath(final String rootElement) {
		elementPath = rootElement;
		// Once set, the flag stays set, and updateUI reloads by path from then on.
		elementPathOnly = true;

		if (elementPath == null) {
			logger.warning("No elementPath - don't know what to skin! el=" + this);
			return;
		}

		applySkinElement(skin.selectRootElement(elementPath));
	}

	/**
	 * Builds the text of the key bindings of this control.
	 *
	 * @return Returns tooltip string.
	 */
	@Override
	public String getShortcutString() {
		// Built once; if neither binding is found it stays null and is rebuilt on each call.
		if (shortcutText == null) {
			String name;

			// Primary key binding
			KeyStroke ks = KeyBindingManager.getInstance().findKeyStroke(prefKey);
			if (ks != null) {
				name = KeyEvent.getKeyText(ks.getKeyCode());

				String modifiers = KeyEvent.getKeyModifiersText(ks.getModifiers()); //e.g. "Alt"
				if (modifiers.length() > 0) {
					modifiers += '+';
				}
				shortcutText = modifiers + name;
			}

			// Alternate key binding
			ks = KeyBindingManager.getInstance().findKeyStroke(altPrefKey);
			if (ks != null) {
				name = KeyEvent.getKeyText(ks.getKeyCode());
				String modifiers = KeyEvent.getKeyModifiersText(ks.getModifiers()); //e.g. "Alt"
				if (modifiers.length() > 0) {
					modifiers += '+';
				}
				// e.g. primary Alt+Up and alternate Ctrl+Down give "Alt+Up / Ctrl+Down"; an
				// alternate alone gives just its own text.
				shortcutText = shortcutText == null
					? modifiers + name
					: shortcutText + " / " + modifiers + name;
			}
		}

		return shortcutText;
	}

	@Override
	public void saveState() {
		preferences.setUMSwingComponentValue(prefKey, getValue());

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent e) {
		// Substring match, so any key containing gui.knobmode re-reads the mode and resets the
		// orientation.
		if (e.getKey().contains("gui.knobmode")) {
			applyKnobMode(preferences.getKnobMode());
		}
	}
}
