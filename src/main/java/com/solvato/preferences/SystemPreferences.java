/*
 * Keeps the application's settings as typed getters and setters over the inherited userPrefs node,
 * one key per setting, behind a singleton that getInstance creates on first use. Most getters read
 * a key with a fixed default; some pass bounds to Preferences_HC or map a stored code back to an
 * enum constant with a fallback, and several video getters cache the value in a field that the
 * matching setter refreshes. Building the instance runs init, which sets the locale, pushes track
 * display settings into BaseTrack, copies keys from an older preference node when the current one
 * is empty, and loads a separate XML map of layout strings that save writes back. Some setters
 * push the new value straight into VideoRenderer, BaseTrack, ToolTipManager or NativePlayer so it
 * takes effect at once. Imports, and copies unless told otherwise, skip a fixed list of keys such
 * as the purchase ID, skin and file archive directory.
 */
package com.solvato.preferences;

import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.visualization.Visual;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import solvato.AppInfo;
import solvato.NativePlayer;
import solvato.StreamServer;
import solvato.LockMode;
import solvato.AppInfoImpl;
import solvato.VideoMixWidget;
import solvato.TransitionType;
import solvato.BlurbLoader;
import solvato.VideoSettingsPanel;
import solvato.VideoRenderer;
import solvato.VisualRepository;
import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import org.apache.commons.io.FileUtils;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdesktop.swingx.JXTable;
import solvato.ITunesManager;
import solvato.BaseTrack;
import solvato.TrackFormat;
import solvato.SearchableTable;
import solvato.FrequencyOption;
import solvato.MixerQuality;
import solvato.ScratchQuality;
import solvato.SoundSystem;
import solvato.TimeStretchQuality;
import solvato.StripedTree;
import solvato.PlaybackEngine;
import solvato.MainMode;
import solvato.CryptoLibrary;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.util.List;
import javax.swing.KeyStroke;
import solvato.SwingInvoker;
import solvato.ClockWidget;
import solvato.Skin;
import solvato.SearchType;
import solvato.TrackAction;
import solvato.DesktopUtils;
import solvato.CrossfaderPanel;
import solvato.LightControllerType;
import solvato.MainMixerPanel;
import solvato.OperatingSystem;
import solvato.WindowsSystemInfo;
import solvato.ThemeManager;
import solvato.WidgetPanel;
import solvato.WidgetChooserEntry;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.master.agc.AGCSetting;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import model.PlayerNative;
import model.playernative.gotcha.GFeature;
import solvato.BPMAnalysisPrecision;
import solvato.BPMRange;
import solvato.StreamingServerType;
import solvato.DoubleClickAction;
import com.solvato.main.ListsEnum;
import org.jdom.Element;
import solvato.AutoDj;
import solvato.ColorUtils;
import solvato.GroupType;
import solvato.VersionNumber;
import solvato.XPathHelper;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;
import solvato.ConfigProperties;
import solvato.ResourceHelper;
import solvato.BpmMethod;
import solvato.Category;

/**
 * Preferences for the video engine. Each setter writes the value to userPrefs under the monitor of
 * this instance. Setters that touch VideoRenderer call it after releasing the monitor, so the
 * renderer is not entered while this lock is held.
 * Facade over userPrefs for file archive, general, mixer and skin settings; most getters fall back
 * to a fixed default when the key is absent.
 */
@SuppressWarnings("unchecked")
public class SystemPreferences extends SolvaToPreferences {
	/* Background scaling mode, stored in the preferences by its numeric value. */
	public static enum Scale {
		/**
		 * Each constant pairs the int kept under video.background.scale with a localized label
		 * that toString returns, so a combo box shows the label while the store holds only 0, 1 or
		 * 2.
		 */
		NORMAL(0, VideoSettingsPanel.localize("scale/normal")), STRETCH(1, VideoSettingsPanel.localize("scale/stretch")), FILL(2, VideoSettingsPanel.localize("scale/fill"));
		public int value;
		private String label;
		Scale(int value, String label) {
			this.value = value;
			this.label = label;
		}
		
		/**
		 * Searches the three constants linearly; a stored number that matches none, such as 5 or
		 * -1, yields FILL, which is also the default getBackgroundScale passes in. This int
		 * overload sits beside the enum's own valueOf(String).
		 */
		public static Scale valueOf(int value) {
			for (Scale v : values())
				if (v.value == value)
					return v;
			return FILL;
		}
		
		@Override
		public final String toString() {
			return this.label;
		}
	}

	/**
	 * Key names that copyPrefs and importPreferences leave out; the same seven names appear in
	 * ignoredKeys, which exporting uses, so a key added to one list belongs in the other too for
	 * imports and exports to agree.
	 */
	private static ArrayList<String> ignoredKeyNames;
	/**
	 * Paths relative to the data directory, used by the ms_ directory getters; File.separator
	 * makes them match the platform's path form.
	 */
	private static String encryptedDirectory = "musicsharing" + File.separator + "encrypted";
	private static String decryptedDirectory = "musicsharing" + File.separator + "decrypted";
	

	/**
	 * The same seven keys with their value types, handed by the exportPreferences override to the
	 * inherited exportPreferences(File, IgnoredPreferencesKey[]).
	 */
	private static IgnoredPreferencesKey ignoredKeys[];
	
	/**
	 * Built on the first getInstance call; building it runs init, which reads and may write the
	 * preference store and reads the layout file from disk.
	 */
	private static SystemPreferences instance;

	/**
	 * Static flag exposed through isRefreshShortcuts and refreshShortcuts; no other code in this
	 * class reads it.
	 */
	private static boolean initialized = false;

	/**
	 * Cache for isSoundPlayerSongFinishWarningEnabled; null means the key has not been read yet.
	 */
	private Boolean cachedFlag;
	private Integer cachedNumber;
	private boolean stateFlag = false;
	private HashMap<String, String> stringValues = new HashMap<>();
	private StreamServer streamServer;

	// keys that are not taken over when preferences are imported
	static {
		// Runs once at class load, so both ignore lists exist before any instance can copy or
		// import preferences.
		ignoredKeyNames = new ArrayList<>();
		ignoredKeyNames.add("g.puid");
		ignoredKeyNames.add("g.puid_ve");
		ignoredKeyNames.add("g.skin");
		ignoredKeyNames.add("g.skin_colorscheme");
		ignoredKeyNames.add("fa.db_dir");
		ignoredKeyNames.add("master.mr.output_location");
		ignoredKeyNames.add("g.version");
		ignoredKeys = new IgnoredPreferencesKey[] { new IgnoredPreferencesKey("g.puid", Integer.class, false),
				new IgnoredPreferencesKey("g.puid_ve", Integer.class, false),
				new IgnoredPreferencesKey("g.skin", String.class, false),
				new IgnoredPreferencesKey("g.skin_colorscheme", String.class, false),
				new IgnoredPreferencesKey("fa.db_dir", String.class, false),
				new IgnoredPreferencesKey("master.mr.output_location", String.class, false),
				new IgnoredPreferencesKey("g.version", String.class, false) };
	}
	
	/**
	 * Private so that getInstance is the only way to obtain an instance; init runs after
	 * super(appInfo) so the inherited userPrefs and logger are available when the first key is
	 * read.
	 */
	private SystemPreferences(AppInfo appInfo) {
		// call super constructor
		super(appInfo);
		init();	
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build only one instance; every later
	 * call returns that same object.
	 */
	public static synchronized SystemPreferences getInstance() {
		if (instance == null)
			instance = new SystemPreferences(AppInfoImpl.getInstance());
		return instance;
	}
	
	/**
	 * Reads the static flag that refreshShortcuts sets; nothing here resets it.
	 */
	public static boolean isRefreshShortcuts() {
		return initialized;
	}

	public static void refreshShortcuts(boolean initialized) {
		SystemPreferences.initialized = initialized;
	}
	
	/**
	 * Parses the "name,style,size" form that _encodeFont writes. Style and size start at 0 (plain)
	 * and 10, and parsing stops at the first missing or bad part: "Arial,1,12" gives Arial bold
	 * 12, "Arial,1" gives Arial bold 10, and "Tahoma" alone gives Tahoma plain 10 because the
	 * index error is caught.
	 */
	private static Font _decodeFont(String kff) {
		String font[] = kff.split(",");
		int style = 0;
		int size = 10;
		try {
			style = Integer.parseInt(font[1]);
			size = Integer.parseInt(font[2]);
		} catch (Exception e) { }
		return new Font(font[0], style, size);
	}
	
	/**
	 * A null font encodes as the bare name "sans serif", which _decodeFont reads back as a plain
	 * size 10 font; otherwise Font("Arial", BOLD, 12) becomes "Arial,1,12".
	 */
	private static String _encodeFont(Font font) {
		if (font == null)
			return "sans serif";
		return font.getName() + "," + font.getStyle() + "," + font.getSize();
	}

	// =============================== Video engine settings ===============================

	private String cachedString = null;
	/**
	 * Cache for isVideoTilingEnabled; filled on first read and replaced by setVideoTilingEnabled.
	 */
	private Boolean cachedBoolean;

	/**
	 * Read from the store on every call, with 25 as the default when the key is absent.
	 */
	public int getMaximumFPS() {
		synchronized (this) {
			return userPrefs.getInt("video.fps", 25);
		}
	}

	/**
	 * The renderer receives the new limit directly, so it does not need to read the key again to
	 * apply it.
	 */
	public void setMaximumFPS(int fps) {
		synchronized (this) {
			userPrefs.putInt("video.fps", fps);
		}
		VideoRenderer.getInstance().setMaxFps(fps);
	}

	/**
	 * Default 64; the setter only stores the value, and no component is notified of the change
	 * here.
	 */
	public int getMaximumVideoBuffer() {
		synchronized (this) {
			return userPrefs.getInt("video.videobuffer", 64);
		}
	}

	public void setMaximumVideoBuffer(int receiveBuffer) {
		synchronized (this) {
			userPrefs.putInt("video.videobuffer", receiveBuffer);
		}
	}

	/**
	 * Default 50; like the buffer size, the setter stores without notifying any component.
	 */
	public int getQuality() {
		synchronized (this) {
			return userPrefs.getInt("video.quality", 50);
		}
	}

	public void setQuality(int quality) {
		synchronized (this) {
			userPrefs.putInt("video.quality", quality);
		}
	}
	
	/**
	 * Cache for isContextSharing; null until the first read, after which the key is not read again
	 * in this run.
	 */
	private Boolean cachedBoolean2;
	public boolean isContextSharing() {
		synchronized (this) {
			if (cachedBoolean2 == null)
				cachedBoolean2 = userPrefs.getBoolean("video.contextsharing", true);
			return cachedBoolean2;
		}
	}

	/**
	 * The cache is updated inside the lock, so a call to isContextSharing made while the
	 * renderer's updatePanelVisibility runs already sees the new value.
	 */
	public void setContextSharing(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.contextsharing", enable);
			cachedBoolean2 = enable;
		}
		VideoRenderer.getInstance().updatePanelVisibility();
	}

	/**
	 * Not cached; each call reads the key, default true.
	 */
	public boolean isBlendingEnabled() {
		synchronized (this) {
			return userPrefs.getBoolean("video.blending", true);
		}
	}

	/**
	 * After storing, the renderer's public blendingEnabled field is written directly, so the
	 * change applies without a separate refresh call.
	 */
	public void setBlendingEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.blending", enable);
		}
		VideoRenderer.getInstance().blendingEnabled = enable;
	}

	/**
	 * Cached after the first read; setVideoTilingEnabled replaces the cache, and the key is not
	 * read again in this run.
	 */
	public boolean isVideoTilingEnabled() {
		synchronized (this) {
			if (cachedBoolean == null)
				cachedBoolean = userPrefs.getBoolean("video.tiling", false);
			return cachedBoolean;
		}
	}

	public void setVideoTilingEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.tiling", enable);
			cachedBoolean = enable;
		}
	}

	/**
	 * In-memory flag behind isBeatEffectEnabled and setBeatEffectEnabled; it is never written to
	 * userPrefs, so it starts false on each run.
	 */
	private boolean autoSave;
	public boolean isBeatEffectEnabled() {
		return autoSave;
	}

	/**
	 * Changes only the in-memory flag, then asks the renderer to update which panels are visible.
	 */
	public void setBeatEffectEnabled(boolean rate) {
		autoSave = rate;
		VideoRenderer.getInstance().updatePanelVisibility();
	}

	private LockMode lockMode;
	public LockMode getLockMode() {
		synchronized (this) {
			// A stored value unknown to LockMode falls back to LOCK_VIDEO. The cache is filled
			// here on first read; setLockMode refreshes it when it writes the key.
			if (lockMode == null) {
				lockMode = LockMode.fromValue(userPrefs.getInt("video.lock", LockMode.LOCK_VIDEO.value));
				if (lockMode == null)
					lockMode = LockMode.LOCK_VIDEO;
			}
			return lockMode;
		}
	}

	/**
	 * Stores the LockMode's numeric value and refreshes the cached constant in the same lock, then
	 * lets the renderer update its lock handling.
	 */
	public void setLockMode(LockMode lockMode) {
		synchronized (this) {
			userPrefs.putInt("video.lock", lockMode.value);
			this.lockMode = lockMode;
		}
		VideoRenderer.getInstance().updateLockMode();
	}

	/**
	 * Default true, so a fresh install starts with the video crossfader locked and hidden.
	 */
	public boolean isCrossfaderLocked() {
		synchronized (this) {
			return userPrefs.getBoolean("video.crossfader.locked", true);
		}
	}

	/**
	 * Storing the flag alone is not enough: the widget's visibility and the renderer's crossfader
	 * value both change with it.
	 */
	public void setCrossfaderLocked(boolean locked) {
		synchronized (this) {
			userPrefs.putBoolean("video.crossfader.locked", locked);
		}
	
		// Lock crossfader to value = NaN and hide it
		VideoMixWidget.crossfader.setVisible(!locked);
		// On unlock the renderer gets the visible fader's current position instead of a stored
		// value, so the video mix matches what the fader shows.
		VideoRenderer.getInstance().crossfaderValue = locked ? Float.NaN : VideoMixWidget.crossfader.getFaderValue();
	}

	/**
	 * Default false; the setter re-registers the renderer's crossfader listeners so the new
	 * automix state is wired in.
	 */
	public boolean isAutoMixing() {
		synchronized (this) {
			return userPrefs.getBoolean("video.crossfader.automix", false);
		}
	}

	public void setAutoMixing(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.crossfader.automix", enable);
		}
		VideoRenderer.getInstance().registerCrossfaderListeners();
	}

	/**
	 * Default true; the setter makes the renderer load the background again, which is where the
	 * new flag takes effect.
	 */
	public boolean isShowBackground() {
		synchronized (this) {
			return userPrefs.getBoolean("video.background.show", true);
		}
	}

	public void setShowBackground(boolean show) {
		synchronized (this) {
			userPrefs.putBoolean("video.background.show", show);
		}
		VideoRenderer.getInstance().loadBackground();
	}

	/**
	 * Turns the stored path into a URL with File.toURL; a missing key or a MalformedURLException
	 * leaves file null and yields the bundled default image. The path's existence is not checked
	 * here, but setBackgroundFile stores only files that exist.
	 */
	public URL getBackgroundFile() {
		synchronized (this) {
			URL file = null;
	
			String fileName = userPrefs.get("video.background.file", null);
			if (fileName != null) {
				try {
					file = new File(fileName).toURL();
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
	
			if (file == null)
				file = getDefaultBackgroundFile();
	
			return file;
		}
	}

	public void setBackgroundFile(File file) {
		synchronized (this) {
			// A missing or nonexistent file removes the stored path, so the next getBackgroundFile
			// returns the default image.
			if (file != null && file.exists())
				userPrefs.put("video.background.file", file.getPath());
			else
				userPrefs.remove("video.background.file");
		}
		VideoRenderer.getInstance().loadBackground();
	}

	/**
	 * Looks the image up on the classpath; Class.getResource returns null if the resource is not
	 * packaged.
	 */
	public URL getDefaultBackgroundFile() {
		return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
	}

	/**
	 * Cache for getBlurb; once filled, the stored URL is not read again until setBlurb replaces
	 * it.
	 */
	private Blurb blurb;
	/**
	 * On first use the stored URL is parsed and loaded through BlurbLoader; a malformed URL, a
	 * missing key or a null result from loadBlurb falls through to the first resource blurb, so at
	 * least one resource blurb has to exist.
	 */
	public synchronized Blurb getBlurb() {
		if (blurb == null) {
			String url = userPrefs.get("video.blurb.file", null);
			
			if (url != null) {
				URL blurbURL = null;
	
				try {
					blurbURL = new URL(url);
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
				if (blurbURL != null)
					blurb = BlurbLoader.getInstance().loadBlurb(blurbURL);
				// Else default will be loaded
			}
	
			if (blurb == null) {
				blurb = BlurbLoader.getInstance().getResourceBlurbs().get(0);
			}
		}
		return blurb;
	}

	/**
	 * A null blurb is ignored and leaves the stored URL and cache unchanged; otherwise the XML
	 * file URL is stored in external form, which getBlurb parses back with new URL.
	 */
	public synchronized void setBlurb(Blurb blurb) {
		if (blurb == null) {
			return;
		}
		userPrefs.put("video.blurb.file", blurb.getXmlFile().toExternalForm());
		this.blurb = blurb;
	}
	
	
	/**
	 * Cache for getBackgroundScale, filled on first read and replaced by setBackgroundScale.
	 */
	private Scale backgroundScale;
	/**
	 * Reads the stored int with FILL's value as default, and Scale.valueOf turns an unknown number
	 * into FILL as well.
	 */
	public Scale getBackgroundScale() {
		synchronized (this) {
			if (backgroundScale == null)
				backgroundScale = Scale.valueOf(userPrefs.getInt("video.background.scale", Scale.FILL.value));
			return backgroundScale;
		}
	}
	
	public void setBackgroundScale(Scale scale) {
		synchronized (this) {
			userPrefs.putInt("video.background.scale", scale.value);
			backgroundScale = scale;
		}
	}
	
	/**
	 * Default true; this and each following slideshow setter make the renderer reload the
	 * slideshow so the new setting applies.
	 */
	public boolean isShowSlideshow() {
		synchronized (this) {
			return userPrefs.getBoolean("video.slideshow.show", true);
		}
	}

	public void setShowSlideshow(boolean show) {
		synchronized (this) {
			userPrefs.putBoolean("video.slideshow.show", show);
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	public boolean isSlideshowRandom() {
		synchronized (this) {
			return userPrefs.getBoolean("video.slideshow.random", false);
		}
	}

	public void setSlideshowRandom(boolean random) {
		synchronized (this) {
			userPrefs.putBoolean("video.slideshow.random", random);
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	/**
	 * Default 5000, read uncached on each call; the transition delay below defaults to 400.
	 */
	public int getSlideshowDelay() {
		synchronized (this) {
			return userPrefs.getInt("video.slideshow.delay", 5000);
		}
	}

	public void setSlideshowDelay(int delay) {
		synchronized (this) {
			userPrefs.putInt("video.slideshow.delay", delay);
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	public int getSlideshowTranstionDelay() {
		synchronized (this) {
			return userPrefs.getInt("video.slideshow.transition.delay", 400);
		}
	}

	public void setSlideshowTranstionDelay(int delay) {
		synchronized (this) {
			userPrefs.putInt("video.slideshow.transition.delay", delay);
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	/**
	 * Cache for getSlideshowTransition, filled from TransitionType.fromCode on first read.
	 */
	private TransitionType slideshowTransition;
	public TransitionType getSlideshowTransition() {
		synchronized (this) {
			if (slideshowTransition == null) {
				slideshowTransition = TransitionType.fromCode(userPrefs.getInt("video.slideshow.transition", TransitionType.LAYER.code));
			}
			return slideshowTransition;
		}
	}
	
	/**
	 * Updates the cache before writing the key, both inside the same lock, so readers never see
	 * the old constant after this returns.
	 */
	public void setSlideshowTransition(TransitionType transition) {
		synchronized (this) {
			slideshowTransition = transition;
			userPrefs.putInt("video.slideshow.transition", transition.code);
		}
	}

	/**
	 * Falls back to the user.home system property when no directory is stored; the stored path is
	 * not checked here because setSlideshowDirectory removes the key for a missing or nonexistent
	 * directory.
	 */
	public File getSlideshowDirectory() {
		synchronized (this) {
			return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
		}
	}

	public void setSlideshowDirectory(File directory) {
		synchronized (this) {
			if (directory != null && directory.exists())
				userPrefs.put("video.slideshow.dir", directory.getPath());
			else
				userPrefs.remove("video.slideshow.dir");
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	/**
	 * The Home, ProDemo and PrivateCloudDemo editions show the logo whatever is stored; because ||
	 * short-circuits, the key is read only for other editions.
	 */
	public boolean isShowLogo() {
		synchronized (this) {
			return NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo() || userPrefs.getBoolean("video.logo.show", true);
		}
	}

	/**
	 * On those three editions true is stored whatever is passed, so the logo cannot be switched
	 * off there.
	 */
	public void setShowLogo(boolean show) {
		synchronized (this) {
			userPrefs.putBoolean("video.logo.show", show || NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo());
		}
		VideoRenderer.getInstance().loadLogo();
	}

	/**
	 * Those three editions skip the stored path and get the default logo; elsewhere a missing key
	 * or a malformed path also gives the default.
	 */
	public URL getLogoFile() {
		URL file = null;
	
		if (!NativePlayer.isHome() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloudDemo()) {
			String fileName = userPrefs.get("video.logo.file", null);
			if (fileName != null) {
				try {
					file = new File(fileName).toURL();
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	
		if (file == null)
			file = getDefaultLogoFile();
	
		return file;
	}

	/**
	 * Stores the path only for an existing file on editions other than those three; any other case
	 * removes the key, so getLogoFile returns the default.
	 */
	public void setLogoFile(File file) {
		synchronized (this) {
			if (file != null && file.exists() && !NativePlayer.isHome() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloudDemo())
				userPrefs.put("video.logo.file", file.getPath());
			else
				userPrefs.remove("video.logo.file");
		}
		VideoRenderer.getInstance().loadLogo();
	}

	public URL getDefaultLogoFile() {
		return getClass().getResource("/res/pics/main/um5-logo-big.png");
	}

	/**
	 * Cache for getLogoAlignment, default 2, replaced by setLogoAlignment.
	 */
	private Integer logoAlignment;
	public Integer getLogoAlignment() {
		synchronized (this) {
			if (logoAlignment == null)
				logoAlignment = userPrefs.getInt("video.logo.align", 2);
			return logoAlignment;
		}
	}
	
	public void setLogoAlignment(int align) {
		synchronized (this) {
			userPrefs.putInt("video.logo.align", align);
			this.logoAlignment = align;
		}
	}

	private Float logoSize;
	/**
	 * On the three logo-forcing editions the size is raised to at least 0.4: a stored 0.3 reads as
	 * 0.4, a stored 0.5 stays 0.5. The result is cached after the first read.
	 */
	public float getLogoSize() {
		synchronized (this) {
			if (logoSize == null) {
				logoSize = userPrefs.getFloat("video.logo.size", 0.3f);
				if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
					logoSize = Math.max(logoSize, 0.4f);
			}
			return logoSize;
		}
	}

	/**
	 * The floor is applied before storing, so the stored value and the cache agree; on those
	 * editions setting 0.2 stores 0.4.
	 */
	public void setLogoSize(float logoSize) {
		synchronized (this) {
			if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
				logoSize = Math.max(logoSize, 0.4f);
			userPrefs.putFloat("video.logo.size", logoSize);
			this.logoSize = logoSize;
		}
	}

	private Float logoTransparency;
	/**
	 * On the same editions the transparency is raised to at least 0.6666667, e.g. a stored 0.5
	 * reads as 0.6666667; default 1.0.
	 */
	public float getLogoTransparency() {
		synchronized (this) {
			if (logoTransparency == null) {
				logoTransparency = userPrefs.getFloat("video.logo.transparency", 1.0f);
				if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
					logoTransparency = Math.max(logoTransparency, 0.6666667f);
			}
			return logoTransparency;
		}
	}

	/**
	 * The same floor is applied before writing, so the key never holds less than 0.6666667 on
	 * those editions.
	 */
	public void setLogoTransparency(float logoTransparency) {
		synchronized (this) {
			if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
				logoTransparency = Math.max(logoTransparency, 0.6666667f);
			userPrefs.putFloat("video.logo.transparency", logoTransparency);
			this.logoTransparency = logoTransparency;
		}
	}

	/**
	 * Cache for getLogoMargin, default 0.05, replaced by setLogoMargin.
	 */
	private Float logoMargin;
	public float getLogoMargin() {
		synchronized (this) {
			if (logoMargin == null)
				logoMargin = userPrefs.getFloat("video.logo.margin", 0.05f);
			return logoMargin;
		}
	}

	public void setLogoMargin(float logoMargin) {
		synchronized (this) {
			userPrefs.putFloat("video.logo.margin", logoMargin);
			this.logoMargin = logoMargin;
		}
	}
	
	/**
	 * Cache for getShowLivetext, default true.
	 */
	private Boolean showLivetext;
	public boolean getShowLivetext() {
		synchronized (this) {
			if (showLivetext == null)
				showLivetext = userPrefs.getBoolean("video.livetext.show", true);
			return showLivetext;
		}
	}
	
	public void setShowLivetext(boolean show) {
		synchronized (this) {
			userPrefs.putBoolean("video.livetext.show", show);
			this.showLivetext = show;
		}
	}
	
	/**
	 * Delegates with forScene false, so the stored size is returned without the cap of 24.
	 */
	public Font getLivetextFont() {
		return getLivetextFont(false);
	}

	/**
	 * Name, style and size go into three separate keys, which getLivetextFont reads back
	 * individually; the renderer refreshes its panels afterwards.
	 */
	public void setLivetextFont(Font font) {
		synchronized (this) {
			userPrefs.put("video.livetext.font.name", font.getName());
			userPrefs.putInt("video.livetext.font.style", font.getStyle());
			userPrefs.putInt("video.livetext.font.size", font.getSize());
		}
		VideoRenderer.getInstance().refreshPanels();
	}

	
	/**
	 * Reads the three font keys, defaulting to bold and 24, and without a stored name falls back
	 * to Arial Black. The lock is held only while building the font, not while returning it.
	 */
	public Font getLivetextFont(boolean forScene) {
		Font font;
		synchronized (this) {
			String name = userPrefs.get("video.livetext.font.name", null);
			int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
			int size = userPrefs.getInt("video.livetext.font.size", 24);
			// For the scene the size is capped at 24: a stored 36 becomes 24, a stored 18 stays
			// 18.
			if (forScene)
				size = Math.min(size, 24);
			// When no name is stored, a plain probe font checks whether the system resolves Arial
			// Black; if it does, the style becomes plain, otherwise the stored or default style is
			// applied to whatever face Java substitutes.
			if (name == null || name.length() <= 0) {
				name = "Arial Black";
				Font font2 = new Font(name, Font.PLAIN, size);
				if (font2.getFontName().equals(name))
					style = Font.PLAIN;
			}
			font = new Font(name, style, size);
		}
		return font;
	}

	public boolean getLivetextUppercase() {
		synchronized (this) {
			return userPrefs.getBoolean("video.livetext.uppercase", true);
		}
	}

	public void setLivetextUppercase(boolean uppercase) {
		synchronized (this) {
			userPrefs.putBoolean("video.livetext.uppercase", uppercase);
		}
	}

	private Integer livetextAlignment;
	public Integer getLivetextAlignment() {
		synchronized (this) {
			if (livetextAlignment == null)
				livetextAlignment = userPrefs.getInt("video.livetext.align", 0);
			return livetextAlignment;
		}
	}
	
	public void setLivetextAlignment(int align) {
		synchronized (this) {
			userPrefs.putInt("video.livetext.align", align);
			this.livetextAlignment = align;
		}
	}
	
	private Color livetextColor;
	/**
	 * The colour is stored as the int from Color.getRGB and cached after the first read; default
	 * white.
	 */
	public Color getLivetextColor() {
		synchronized (this) {
			if (livetextColor == null) {
				livetextColor = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
			}
			return livetextColor;
		}
	}
	
	/**
	 * Stores the int, replaces the cache, then refreshes the renderer's panels so the text redraws
	 * in the new colour.
	 */
	public void setLivetextColor(Color color) {
		synchronized (this) {
			userPrefs.putInt("video.livetext.color", color.getRGB());
			this.livetextColor = color;
		}
		VideoRenderer.getInstance().refreshPanels();
	}

	/**
	 * Only the ProEntertain, ProDemo, PrivateCloud and PrivateCloudDemo editions can return true;
	 * on others the result is false even when the key is true.
	 */
	public boolean isShowWebcam() {
		if (userPrefs.getBoolean("video.webcam.show", false) &&	(NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()))
			return true;
		return false;
	}

	/**
	 * On other editions the call is ignored, so the key keeps whatever value it held before.
	 */
	public void setShowWebcam(boolean show) {
		synchronized (this) {
			if (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
				userPrefs.putBoolean("video.webcam.show", show);
		}
	}
	
	/**
	 * The same four-edition gate as the webcam flag, read inside the lock.
	 */
	public boolean isWebcamChroma() {
		synchronized (this) {
			return (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
					&& userPrefs.getBoolean("video.webcam.chroma", false);
		}
	}

	public void setWebcamChroma(boolean chroma) {
		synchronized (this) {
			if (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
				userPrefs.putBoolean("video.webcam.chroma", chroma);
		}
	}
	
	/**
	 * Cache for getChromaIntensity, default 1.0, replaced by setChromaIntensity.
	 */
	private Float chromaIntensity;
	public float getChromaIntensity() {
		synchronized (this) {
			if (chromaIntensity == null)
				chromaIntensity = userPrefs.getFloat("video.webcam.chroma.intensity", 1.0f);
			return chromaIntensity;
		}
	}
	
	public void setChromaIntensity(float intensity) {
		synchronized (this) {
			userPrefs.putFloat("video.webcam.chroma.intensity", intensity);
			this.chromaIntensity = intensity;
		}
	}
	
	/**
	 * The webcam placement values are read uncached on each call; defaults are alignment 4, size
	 * 0.3, transparency 0.6666667 and margin 0.05, the size and margin matching the logo's
	 * defaults.
	 */
	public int getWebcamAlignment() {
		synchronized (this) {
			return userPrefs.getInt("video.webcam.alignment", 4);
		}
	}

	public void setWebcamAlignment(int alignment) {
		synchronized (this) {
			userPrefs.putInt("video.webcam.alignment", alignment);
		}
	}

	public float getWebcamSize() {
		synchronized (this) {
			return userPrefs.getFloat("video.webcam.size", 0.3f);
		}
	}

	public void setWebcamSize(float size) {
		synchronized (this) {
			userPrefs.putFloat("video.webcam.size", size);
		}
	}

	public float getWebcamTransparency() {
		synchronized (this) {
			return userPrefs.getFloat("video.webcam.transparency", 0.6666667f);
		}
	}

	public void setWebcamTransparency(float transparency) {
		synchronized (this) {
			userPrefs.putFloat("video.webcam.transparency", transparency);
		}
	}

	public float getWebcamMargin() {
		synchronized (this) {
			return userPrefs.getFloat("video.webcam.margin", 0.05f);
		}
	}

	public void setWebcamMargin(float margin) {
		synchronized (this) {
			userPrefs.putFloat("video.webcam.margin", margin);
		}
	}
	

	/**
	 * Outside the four entertainment editions this returns false without reading the key; default
	 * true.
	 */
	public boolean isVisualizationEnabled() {
		if (!NativePlayer.isProEntertain() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloud() && !NativePlayer.isPrivateCloudDemo())
			return false;		
		return userPrefs.getBoolean("video.visualization", true);
	}
	
	public void setVisualizationEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.visualization", enable);
		}
	}

	/**
	 * Same edition gate as visualization; the flag defaults to true.
	 */
	public boolean isBlurbEnabled() {
		if (!NativePlayer.isProEntertain() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloud() && !NativePlayer.isPrivateCloudDemo())
			return false;		
		return userPrefs.getBoolean("video.blurb.active", true);
	}
	
	public void setBlurbEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.blurb.active", enable);
		}
	}
	
	public boolean isIsAlwaysNoCover() {
		return userPrefs.getBoolean("video.blurb.alwaysnocover", false);
	}

	public void setAlwaysNoCover(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.blurb.alwaysnocover", enable);
		}
	}

	/**
	 * Cache for getVisual, replaced by setVisual.
	 */
	private Visual visual;
	public synchronized Visual getVisual() {
		if (visual == null) {
			String url = userPrefs.get("video.visual.file", null);
			
			if (url != null) {
				URL visualURL = null;
	
				try {
					visualURL = new URL(url);
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
				if (visualURL != null)
					visual = VisualRepository.getInstance().loadVisual(visualURL);
				// Else default will be loaded
			}
	
			// With no usable stored URL, the system visuals are scanned for the name "Abstract 1".
			if (visual == null) {
				
				ArrayList<Visual> vl = VisualRepository.getInstance().loadSystemVisuals();
				
				final String VISUAL_DEFAULT = "Abstract 1";
				
				// The loop does not stop at a match, so if several visuals share that name the
				// last one wins; with none, the first system visual is taken, which requires the
				// list to be non-empty.
				for (Visual v : vl)
					if (v.getName().equals(VISUAL_DEFAULT))
						visual = v;
				
				if (visual == null)
					visual = vl.get(0);
			}
		}
		return visual;
	}

	/**
	 * Stores the visual's XML file URL in external form, the form getVisual parses back, and
	 * replaces the cache.
	 */
	public synchronized void setVisual(Visual visual) {
		userPrefs.put("video.visual.file", visual.getXmlFile().toExternalForm());
		this.visual = visual;
	}


    // ====================================================================================================
    // VIDEO
    // ====================================================================================================

    /**
     * Get the network camera URL
     *
     * @return The URL for a network video
     */
    public String getNetworkcamURL() {
        // Returns null when no URL has been stored, since no default is passed.
        return (userPrefs.get("video.networkcam.url", null));
    }

    /**
     * Get the live stream URL
     *
     * @return The URL for a live video stream
     */
    public String getLiveStreamURL() {
        return (userPrefs.get("video.livestream.url", null));
    }

    /**
     * Set a network camera URL
     *
     * @param url string containing a URL for a network video
     */
    public void setNetworkcamURL(String url) {
        // Preferences.put throws NullPointerException for a null value, so these string setters
        // need non-null input.
        userPrefs.put("video.networkcam.url", url);
    }

    /**
     * Set a live stream URL
     *
     * @param url string containing a URL for a live video stream
     */
    public void setLiveStreamURL(String url) {
        userPrefs.put("video.livestream.url", url);
    }

    /**
     * Get the Network Camera username
     *
     * @return The username for the network camera
     */
    public String getNetworkcamUsername() {
        return userPrefs.get("video.networkcam.username", null);
    }

    /**
     * Set the username for the network camera
     *
     * @param username A username to handle with SolvaTo
     */
    public void setNetworkcamUsername(String username) {
        userPrefs.put("video.networkcam.username", username);
    }

    /**
     * Get the Network Camera password
     *
     * @return The password for the network camera
     */
    public String getNetworkcamPassword() {
        return userPrefs.get("video.networkcam.psw", null);
    }

    /**
     * Set the password for the network camera
     *
     * @param password A password to handle with SolvaTo
     */
    public void setNetworkcamPassword(String password) {
        userPrefs.put("video.networkcam.psw", password);
    }

    /**
     * Classpath resource; null if it is not packaged.
     */
    public URL getDefaultWebcamImage() {
        return this.getClass().getResource("/res/pics/widgets/video/um4-logo.png");
    }

    // ====================================================================================================
    // FileArchive
    // ====================================================================================================

    /**
     * Gibt die Standard Fileexports Directory zurück.
     *
     * @return das Standard Fileexports Directory.
     */
    public File fa_getDefaultMusicLibraryExportDirectory() {
        // Creates the folder under the data directory when missing; the mkdirs result is not
        // checked, so the returned File may still not exist.
        File exportDirectory = new File(getUMDataDirectory(), "musiclibrary-exports");
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }
        return exportDirectory;
    }

    /**
     * Gibt den Pfad für Dateierstellungen zurück.
     *
     * @return der aktuelle Pfad für Dateierstellungen.
     */
    public File fa_getMusicLibraryExportDirectory() {
        String dir = userPrefs.get("famusiclibrary_export_dir", null); //liest den Pfad
        if (dir != null && new File(dir).exists()) {
            return new File(dir);
        } else {
            return fa_getDefaultMusicLibraryExportDirectory(); //wenn der Pfad nicht definiert wurde oder
            // nicht gefunden wird, wird das default zurückgegeben
        }
    }

    /**
     * Speichert den übergebenen Pfad in den Prefs.
     *
     * @param exportDir neuer Exportpfad
     */
    public void fa_setMusicLibraryExportDirectory(File exportDir) {
        // Stores the absolute path; a null directory throws NullPointerException.
        userPrefs.put("famusiclibrary_export_dir", exportDir.getAbsolutePath()); //speichert den Pfad
    }


    // ====================================================================================================
    // INIT
    // ====================================================================================================

    private HashMap<String, String> layoutSettings = new HashMap<String, String>();

    /**
     * Skinning debug flag, set from the solvato.skinning.debug system property in init and changed
     * by setSkinningDebugMode; it is never persisted.
     */
    private boolean initialized2 = false;

    /**
     * Called once from the constructor while this instance's monitor is held; the steps run in
     * order, and load comes last because it needs cachedString, which is set just before it.
     */
    private synchronized void init() {

        //Zuerst wird geschaut ob die locale überhaupt schon definiert wurde und wenn nicht wird die locale auf
        // default gesetzt.
        setLocale(getLocale());

        // Only the exact string "true" switches PlaybackEngine debugging on; "TRUE" does not.
        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            PlaybackEngine.debugEnabled = true;
            logger.info("Switch model off");
        }

        // Boolean.valueOf ignores case, so this property accepts "TRUE" as well, unlike
        // solvato.model.off above.
        try {
            initialized2 = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false")).booleanValue();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // BaseTrack gets its display format and zero padding at start-up, before any track is shown.
        BaseTrack.setTrackOutputFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        // if the system prefs are empty, import prefs from older versions of SolvaTo
        if (isUM503PreferencesIsEmpty()) {
            // Auto-save is off while keys are copied and turned back on after the copy, and flush
            // then writes the copied keys to the backing store.
            setAutoSave(false);
            // Only one source is copied, the newest one found in this order. The SolvaTo5 copy
            // passes false, so ignored keys such as the purchase ID and skin come over too; the
            // older copies go through copyPrefs(prefs), which skips them.
            if (isUM5PreferencesExists()) {
                logger.info("first use of SolvaTo503...sysprefs empty...copy prefs " + "from SolvaTo5...");
                copyPrefsFromSolvaTo5(false);
            } else if (isUM4PreferencesExists()) {
                logger.info("first use of SolvaTo5...sysprefs empty...copy prefs " + "from SolvaTo5...");
                copyPrefsFromSolvaTo4();
            } else if (isUM3PreferencesExists()) {
                logger.info("first use of SolvaTo4...sysprefs empty...copy prefs " + "from SolvaTo4...");
                copyPrefsFromSolvaTo3();
            } else if (isUM2PreferencesExists()) {
                logger.info("first use of SolvaTo3...sysprefs empty...copy prefs " + "from SolvaTo2...");
                copyPrefsFromSolvaTo2();
            }
            setAutoSave(true);
            // Pushes the copied keys to the backing store now instead of leaving them pending.
            flush();
        }

        // The layout file is kept beside the other data, as data/solvato_prefs.xml under the
        // application data directory.
        cachedString = getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
        // Replaces layoutSettings with the map read from the file, or with an empty map if the
        // file is missing or unreadable.
        load();
    }

    // ====================================================================================================
    // GUI
    // ====================================================================================================

    public Locale getLocale() {
        synchronized (this) {
            // A missing or empty value gives a language-only locale from UIManager's default,
            // dropping any country, so a default of en_US reads as en.
            String locale = userPrefs.get("g.locale", null);
            if ((locale == null) || locale.length() <= 0) {
                return new Locale(UIManager.getDefaults().getDefaultLocale().getLanguage());
            }
            // The stored string is split at underscores into language, country and variant, so a
            // value such as "de" or "de_DE" reads back as the same locale.
            String[] parts = locale.split("_", 3);
            if (parts.length == 3) {
                return new Locale(parts[0], parts[1], parts[2]);
            }
            if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            }
            return new Locale(locale);
        }
    }

    /**
     * Stores Locale.toString, whose language_COUNTRY_variant form getLocale splits back. The
     * static setDefaultLocale calls affect components created afterwards; init calls this with
     * getLocale(), which writes the default on first run.
     */
    public void setLocale(Locale locale) {
        synchronized (this) {
            userPrefs.put("g.locale", locale.toString());
            // Set from the value just read back, then set again below from the argument itself.
            JComponent.setDefaultLocale(getLocale());
            Locale.setDefault(locale);
            JLabel.setDefaultLocale(locale);
            JPopupMenu.setDefaultLocale(locale);
            JComponent.setDefaultLocale(locale);
            JMenuItem.setDefaultLocale(locale);
            JMenu.setDefaultLocale(locale);
            JCheckBox.setDefaultLocale(locale);
            JTable.setDefaultLocale(locale);
            JXTable.setDefaultLocale(locale);
            UIManager.getDefaults().setDefaultLocale(locale);
            SearchableTable.setDefaultLocale(locale);
            StripedTree.setDefaultLocale(locale);
            FolderChooser.setDefaultLocale(locale);
            JFontChooser.setDefaultLocale(locale);
        }
    }

    // ====================================================================================================
    // ID3 TAGS
    // ====================================================================================================

    /**
     * Gibt das aktuelle Format für die Tracknummer aus ID3 Tags an.
     *
     * @return das aktuelle Format für die Tracknummer
     */
    public String gui_getID3TrackDisplayFormatPattern() {
        // For the custom format the user's own pattern is returned; for any other format the
        // constant's built-in pattern.
        TrackFormat df = gui_getID3TrackDisplayFormat();
        if (df.equals(TrackFormat.TRACKFORMAT_CUSTOM)) {
            return gui_getID3TrackCustomDisplayFormat();
        } else {
            return df.pattern;
        }
    }

    /**
     * Gibt das aktuelle Format für die Tracknummer aus ID3 Tags an.
     *
     * @return das aktuelle Format für die Tracknummer
     */
    public TrackFormat gui_getID3TrackDisplayFormat() {
        int format = gui_getID3TrackDisplayFormatIndex();
        return TrackFormat.fromCode(format);
    }

    /**
     * Gibt ein eigenes Format für die Tracknummer aus ID3 Tags an
     *
     * @return ein eigenes Format für die Tracknummer aus ID3 Tags
     */
    public String gui_getID3TrackCustomDisplayFormat() {
        // Without a stored custom pattern, the pattern of the selected built-in format is used, or
        // TRACKFORMAT_1's if fromCode returns null.
        String customDisplayFormat = userPrefs.get("gui.id3.track_df", null);
        if (customDisplayFormat == null) {
            TrackFormat df = TrackFormat.fromCode(gui_getID3TrackDisplayFormatIndex());
            if (df == null) {
                df = TrackFormat.TRACKFORMAT_1;
            }
            customDisplayFormat = df.pattern;
        }
        return customDisplayFormat;
    }

    /**
     * Lädt den aktuellen Index des Formats für die Tracknummer aus ID3 Tags aus den Prefs.
     *
     * @return der aktuelle Index des Formats für die Tracknummer aus ID3 Tags aus den Prefs.
     */
    public int gui_getID3TrackDisplayFormatIndex() {
        // Default 0, with bounds 0 and the last index of TrackFormat.getAll(), so the index stays
        // inside the format list.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackFormat.getAll().length - 1);
    }

    /**
     * Gibt die Anzahl der Nullen für das Tracknummerformat an
     *
     * @return die Anzahl der Nullen für das Tracknummerformat
     */
    public int gui_getID3TrackZeroPadding() {
        // Read with default 0 and bounds 1 to 10.
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_zeropadding", 0, 1, 10);
    }

    // ====================================================================================================
    // IMPORT
    // ====================================================================================================

    /**
     * Copies the preferences SolvaTo2.
     */

    public void copyPrefsFromSolvaTo2() {
        copyPrefs(getUM2Preferences());
    }

    /**
     * Copies the preferences SolvaTo3
     */
    public void copyPrefsFromSolvaTo3() {
        copyPrefs(getUM3Preferences());
    }

    /**
     * Copies the preferences SolvaTo4
     */
    public void copyPrefsFromSolvaTo4() {
        copyPrefs(getUM4Preferences());
    }

    /**
     * Copies the preferences SolvaTo5
     */
    public void copyPrefsFromSolvaTo5() {
        // The public no-argument form skips the ignored keys, unlike init's call with false.
        copyPrefsFromSolvaTo5(true);
    }

    /**
     * Copies the preferences SolvaTo5
     */
    public void copyPrefsFromSolvaTo5(boolean applyIgnore) {
        copyPrefs(getUM5Preferences(), applyIgnore);
    }

    private void copyPrefs(Preferences _prefs) {
        copyPrefs(_prefs, true);
    }

    /**
     * A null node, meaning that old version left no preferences, leaves the store unchanged.
     */
    private void copyPrefs(Preferences _prefs, boolean applyColorRulesAndIgnore) {
        if (_prefs == null) {
            return;
        }
        String keyName;
        String value;
        try {
            // Every key is read with get and written with put; java.util.prefs keeps all values as
            // strings, so ints, booleans and byte arrays come over intact.
            String[] keys = _prefs.keys();
            for (String key : keys) {
                keyName = key;
                value = _prefs.get(keyName, null);
                // With the flag false every key is taken; with true the keys in ignoredKeyNames
                // are skipped. A BackingStoreException stops the loop, and keys already copied
                // stay.
                if (!applyColorRulesAndIgnore || !ignoredKeyNames.contains(keyName)) {
                    userPrefs.put(keyName, value);
                }
            }
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Loads the layout settings from the XML file; starts with empty settings if it is missing or unreadable.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        // An absent file is not an error: the FileNotFoundException is swallowed and the method
        // starts from an empty map.
        FileInputStream stream = null;
        XMLDecoder decoder = null;
        try {
            stream = new FileInputStream(cachedString);
        } catch (FileNotFoundException e) {
            // no saved settings yet
        }
        // stream is null only when the file could not be opened.
        if (stream == null) {
            layoutSettings = new HashMap<String, String>();
            return;
        }
        try {
            decoder = new XMLDecoder(new BufferedInputStream(stream));
            // The unchecked cast means a file holding some other object type throws
            // ClassCastException here, which the catch turns into a logged warning and an empty
            // map.
            layoutSettings = (HashMap<String, String>) decoder.readObject();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            layoutSettings = new HashMap<String, String>();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
            if (decoder != null) {
                decoder.close();
            }
        }
    }

    @Override
    public Preferences getUserPrefs() {
        return userPrefs;
    }

    /**
     * Left empty, so changes reported for the node trigger nothing in this class.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
    }

    // ====================================================================================================
    // AUDIO
    // ====================================================================================================

    public FrequencyOption audio_getFrequency() {
        // A stored rate that matches no FrequencyOption falls back to 44100; a stored 48000 is
        // returned only if some option has that sampleRate.
        int frequency = userPrefs.getInt("audio.frequency", 44100);
        for (FrequencyOption option : FrequencyOption.getValues()) {
            if (option.sampleRate == frequency) {
                return option;
            }
        }
        return FrequencyOption.FREQUENCY_44100;
    }

    public MixerQuality audio_getMixerQuality() {
        // Read with the NORMAL level as default and bounded by the LOW and HIGHEST levels; a level
        // in range with no matching constant still falls back to NORMAL.
        int code = Preferences_HC.getInt(userPrefs, "audio.mixer_quality", audio_getMixerQualityDefault().level,
                MixerQuality.MIXER_QUALITY_LOW.level, MixerQuality.MIXER_QUALITY_HIGHEST.level);
        for (MixerQuality quality : MixerQuality.getValues()) {
            if (quality.level == code) {
                return quality;
            }
        }
        return audio_getMixerQualityDefault();
    }

    public MixerQuality audio_getMixerQualityDefault() {
        return MixerQuality.MIXER_QUALITY_NORMAL;
    }

    public int audio_getPreferredASIODriver() {
        return userPrefs.getInt("audio.pref_asio_driver", 0);
    }

    /**
     * A code matching no ScratchQuality value falls back to LOW.
     */
    public ScratchQuality audio_getScratchingQuality() {
        int code = userPrefs.getInt("audio.scratching_quality", audio_getScratchingQualityDefault().value);
        for (ScratchQuality quality : ScratchQuality.getValues()) {
            if (quality.value == code) {
                return quality;
            }
        }
        return audio_getScratchingQualityDefault();
    }

    public ScratchQuality audio_getScratchingQualityDefault() {
        return ScratchQuality.SCRATCHING_QUALITY_LOW;
    }

    /**
     * Returns the silence detection threshold, limited to -95 .. -10
     */
    public double audio_getSilenceDetectionThreshold() {
        // Clamped to -95..-10 on read: a stored -120 reads as -95, a stored 0 as -10, and the
        // default is -42.
        return Math.min(Math.max(userPrefs.getDouble("audio.sd.trh", -42.0), -95.0), -10.0);
    }

    public SoundSystem audio_getSoundSystem() {
        return SoundSystem.fromType(userPrefs.getInt("audio.soundsystem", 0));
    }

    public TimeStretchQuality audio_getTimeStretchingQuality() {
        // The key is spelled "time_strech_quality" here and in the setter; changing that spelling
        // in one place would lose stored values. Unknown codes fall back to COMPROMISE.
        int code = userPrefs.getInt("audio.time_strech_quality", audio_getTimeStretchingQualityDefault().value);
        for (TimeStretchQuality quality : TimeStretchQuality.getValues()) {
            if (quality.value == code) {
                return quality;
            }
        }
        return audio_getTimeStretchingQualityDefault();
    }

    public TimeStretchQuality audio_getTimeStretchingQualityDefault() {
        return TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    }

    public boolean audio_isUseSilenceDetection() {
        synchronized (this) {
            return userPrefs.getBoolean("audio.sd.enabled", true);
        }
    }

    public void audio_setFrequency(FrequencyOption frequency) {
        userPrefs.putInt("audio.frequency", frequency.sampleRate);
    }

    public void audio_setMixerQuality(MixerQuality quality) {
        userPrefs.putInt("audio.mixer_quality", quality.level);
    }

    public void audio_setPreferredASIODriver(int driver) {
        userPrefs.putInt("audio.pref_asio_driver", driver);
    }

    public void audio_setScratchingQuality(ScratchQuality quality) {
        userPrefs.putInt("audio.scratching_quality", quality.value);
    }

    /**
     * The threshold is stored as given; only the getter clamps it.
     */
    public void audio_setSilenceDetectionThreshold(double threshold) {
        synchronized (this) {
            userPrefs.putDouble("audio.sd.trh", threshold);
        }
    }

    public void audio_setSoundSystem(SoundSystem soundSystem) {
        synchronized (this) {
            userPrefs.putInt("audio.soundsystem", soundSystem.typeId);
        }
    }

    public void audio_setTimeStretchingQuality(TimeStretchQuality quality) {
        userPrefs.putInt("audio.time_strech_quality", quality.value);
    }

    public void audio_setUseSilenceDetection(boolean enabled) {
        userPrefs.putBoolean("audio.sd.enabled", enabled);
        // The new value is pushed into BaseTrack at once, so it takes effect without a restart.
        BaseTrack.setUseSilenceDetection(enabled);
    }

    /**
     * Stores the path of the edition's default skin file, converted from the URL of getDefaultSkin
     * by FileUtils.toFile.
     */
    public void chooseDefaultSkin() {
        synchronized (this) {
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    /**
     * Runs exactly the same steps as chooseDefaultSkin.
     */
    public void chooseDefaultUMProfessionalSkin() {
        synchronized (this) {
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    /**
     * Writes the current value of each listed setting back into the store, which creates the keys
     * that were missing with their defaults. The locale, the player soundcards and the skin are
     * reset outright rather than kept.
     */
    @Override
    public void createDefaultPreferences() {
        setLocale(UIManager.getDefaults().getDefaultLocale());

        //audio prefs
        setDebugging(isDebugging());
        audio_setOutputLatency(audio_getOutputLatency());
        audio_setInputLatency(audio_getInputLatency());

        //gui prefs
        setSkin(new File(getSkin().getFile()));
        g_setMainMode(gui_getMainMode());

        //fa prefs
        fa_set_selected_group(fa_get_selected_group());
        setCheckFAConsistencyEnabled(isCheckFAConsistencyEnabled());
        setClearFASearchEnabled(isClearFASearchEnabled());

        //intern prefs
        setPlayerSoundcards(1, 1, 1);
        setPlayerSoundcards(2, 1, 1);

        setToolTipEnabled(isToolTipEnabled());

        setMadrixEnabled(isMadrixEnabled());
        setMadrixHost(getMadrixHost());
        setMadrixPort(getMadrixPort());
    }

    /**
     * Indicates if the debugging option is set
     *
     * @return true or false as configured
     */
    public boolean isDebugging() {
        synchronized (this) {
            return userPrefs.getBoolean("g.debugging", false);
        }
    }

    /**
     * Set the debugging option
     *
     * @param enabled Turn debugging on or off
     */
    public void setDebugging(boolean enabled) {
        synchronized (this) {
            userPrefs.putBoolean("g.debugging", enabled);
        }
    }

    /**
     * Set the audio Output Latency option
     */
    public void audio_setOutputLatency(int latency) {
        synchronized (this) {
            userPrefs.putInt("audio.out.latency", latency);
        }
    }

    /**
     * Returns the output latency
     */
    public int audio_getOutputLatency() {
        // Output latency is read with default 20 and bounds 1 to 100; input latency below uses
        // default 60 and bounds 2 to 200.
        return Preferences_HC.getInt(userPrefs, "audio.out.latency", audio_getLatencyDefault(), 1, 100);
    }

    /**
     * Set the audio input Latency option
     */
    public void audio_setInputLatency(int latency) {
        synchronized (this) {
            userPrefs.putInt("audio.in.latency", latency);
        }
    }

    /**
     * Returns the input latency
     */
    public int audio_getInputLatency() {
        return Preferences_HC.getInt(userPrefs, "audio.in.latency", audio_getInputLatencyDefault(), 2, 200);
    }

    /**
     * Returns the default output latency
     */
    public int audio_getLatencyDefault() {
        return 20;
    }

    /**
     * Returns the default input latency
     */
    public int audio_getInputLatencyDefault() {
        return 60;
    }

    /**
     * Indicates if the skin is anti aliased
     *
     * @return true (at the moment always true)
     */
    public boolean isAntialiased() {
        // Fixed to true; no key backs it.
        return true;
    }

    /**
     * Sets the main mode
     */
    public void g_setMainMode(MainMode mode) {
        userPrefs.putInt("g.switchmode", mode.code);
    }

    /**
     * Gets the main mode
     */
    public MainMode gui_getMainMode() {
        // The stored code is used as an index into MainMode.all(). Codes past the end and the
        // external iTunes code become the mixer; because && binds tighter than ||, the external
        // VST code does so only when the app version compares at or below 4.0.0.
        int old = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.code);
        if (old >= MainMode.all().length || old == MainMode.MAINMODE_EXTERNAL_ITUNES.code || old
                == MainMode.MAINMODE_EXTERNAL_VST.code
                && CryptoLibrary.compareVersions(SystemPreferences.getInstance().getAppVersion(),
                                                 "4.0.0") <= 0) { // fall back to the mixer mode
            old = MainMode.MAINMODE_MIXER.code;
        }
        return MainMode.all()[old];
    }

    /**
     * Set the selected group option
     */
    public void fa_set_selected_group(String value) {
        synchronized (this) {
            userPrefs.put("fa.set_selected_group", value);
        }
    }

    /**
     * Get the selected group
     */
    public String fa_get_selected_group() {
        synchronized (this) {
            return userPrefs.get("fa.set_selected_group", "");
        }
    }

    /**
     * Indicates if the check for FA consitency is set
     *
     * @return true or false as configured
     */
    public boolean isCheckFAConsistencyEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.consistency_check", false);
        }
    }

    /**
     * Set the check for FA consistency option
     *
     * @param value turn consistency check on or off
     */
    public void setCheckFAConsistencyEnabled(boolean value) {
        synchronized (this) {
            userPrefs.putBoolean("fa.consistency_check", value);
        }
    }

    /**
     * Indicates if the Clear Search option is set
     *
     * @return true or false as configured
     */
    public boolean isClearFASearchEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("fa.clear_search", true);
        }
    }

    /**
     * Set the clear search option
     *
     * @param value Turn clear search on or off
     */
    public void setClearFASearchEnabled(boolean value) {
        synchronized (this) {
            userPrefs.putBoolean("fa.clear_search", value);
        }
    }

    /**
     * Sets the player soundcards
     */
    public void setPlayerSoundcards(int player, int main, int monitor) {
        // Only players 1 and 2 have keys; any other player number is ignored.
        synchronized (this) {
            if (player == 1) {
                userPrefs.putInt("audio.player.1.mainsnd", main);
                userPrefs.putInt("audio.player.1.monitorsnd", monitor);
            } else if (player == 2) {
                userPrefs.putInt("audio.player.2.mainsnd", main);
                userPrefs.putInt("audio.player.2.monitorsnd", monitor);
            }
        }
    }

    /**
     * Indicates if the Show Tool Tips option is set
     *
     * @return true or false as configured
     */
    public boolean isToolTipEnabled() {
        synchronized (this) {
            return userPrefs.getBoolean("g.showTooltips", true);
        }
    }

    /**
     * Turns the Show Tool Tips option on or off
     *
     * @param b true or false to turn Show Tool Tips on or off
     */
    public void setToolTipEnabled(final boolean b) {
        // The new flag is applied to the shared ToolTipManager after the lock is released, so
        // tooltips change without a restart.
        synchronized (this) {
            userPrefs.putBoolean("g.showTooltips", b);
        }
        ToolTipManager.sharedInstance().setEnabled(b);
    }

    /**
     * Indicates if the Madrix options are enabled
     */
    public boolean isMadrixEnabled() {
        return userPrefs.getBoolean("madrix.enabled", false);
    }

    /**
     * Turns Madrix options on or off
     */
    public void setMadrixEnabled(boolean b) {
        userPrefs.putBoolean("madrix.enabled", b);
    }

    /**
     * Returns the Madrix hostname
     */
    public String getMadrixHost() {
        return userPrefs.get("madrix.host", "127.0.0.1");
    }

    /**
     * Sets the Madrix hostname
     */
    public void setMadrixHost(String host) {
        userPrefs.put("madrix.host", host);
    }

    /**
     * Returns the Madrix port
     */
    public int getMadrixPort() {
        return userPrefs.getInt("madrix.port", 80);
    }

    /**
     * Sets the Madrix port
     */
    public void setMadrixPort(int port) {
        userPrefs.putInt("madrix.port", port);
    }

    /**
     * Gibt das aktuell gesetzte Datenbankverzeichnis zurück.
     *
     * @return das aktuell gesetzte Datenbankverzeichnis
     */
    public File fa_getCurrentFileArchiveDirectory() {
        // Uses the stored archive folder if it is a directory, otherwise the default
        // data/filearchive, and creates the chosen folder when missing.
        String fileArchiveDirStr = userPrefs.get("fa.db_dir", null);
        File fileArchiveDir;
        if (fileArchiveDirStr == null) {
            fileArchiveDir = fa_getDefaultFileArchiveDirectory();
        } else {
            fileArchiveDir = new File(fileArchiveDirStr);
            // A stored path that now points to a file or to nothing also falls back to the default
            // folder.
            if (!fileArchiveDir.isDirectory()) {
                fileArchiveDir = fa_getDefaultFileArchiveDirectory();
            }
        }
        if (!fileArchiveDir.exists()) {
            fileArchiveDir.mkdirs();
        }
        return fileArchiveDir;
    }

    /**
     * Gibt das Suchindexverzeichnis zurück.
     *
     * @return das Suchindexverzeichnis
     */
    public File fa_getSearchIndexDirectory() {
        // The searchindex subfolder is not created here, although the archive folder itself may
        // be.
        File fileArchiveDir = fa_getCurrentFileArchiveDirectory();
        File indexDir = new File(fileArchiveDir, "searchindex");
        return indexDir;
    }

    /**
     * Gibt das aktuelle Datenbankbackupverzeichnis an.
     *
     * @return das aktuelle Datenbankbackupverzeichnis
     */
    public File fa_getCurrentFileArchiveBackupsDirectory() {
        // The backups subfolder is not created here.
        return new File(fa_getCurrentFileArchiveDirectory(), "backups");
    }

    /**
     * Liefert das Standard-Datenbankverzeichnis.
     *
     * @return das Standard-Datenbankverzeichnis
     */
    public File fa_getDefaultFileArchiveDirectory() {
        return new File(getUMDataDirectory(), "filearchive");
    }

    public File fa_getCoverCacheDirectory() {
        return new File(getCacheDirectory(), "covers");
    }

    public File getSkinCacheDirectory() {
        return new File(getCacheDirectory(), "skins");
    }

    /**
     * Base for most paths in this class: a "data" folder under the inherited application data
     * directory.
     */
    public File getUMDataDirectory() {
        return new File(getApplicationDataDirectory(), "data");
    }

    public int[] fa_getDefaultTableHiddenColumns() {
        // A new array on each call, so callers may change it without affecting later calls.
        return new int[]{23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 26, 22, 25, 24,};
    }

    public int fa_getDividerLocation() {
        synchronized (this) {
            return userPrefs.getInt("fa.set_divider_location", 150);
        }
    }

    /**
     * Without a stored path the library file comes from ITunesManager; a stored path is returned
     * without checking that it exists.
     */
    public File fa_getITunesLocation() {
        String itunesLocation = userPrefs.get("fa.itunes_location", null);
        if (itunesLocation == null) {
            ITunesManager.getInstance();
            return ITunesManager.defaultLibraryFile();
        } else {
            return new File(itunesLocation);
        }
    }

    /**
     * Gibt den Laufwerkbuchstaben an, von dem gemapt werden soll.
     */
    public String fa_getImporterDeviceLetterFrom() {
        synchronized (this) {
            return userPrefs.get("fa.deviceletter_from", "");
        }
    }

    /**
     * Gibt den Laufwerkbuchstaben an auf den gemapt werden soll.
     */
    public String fa_getImporterDeviceLetterTo() {
        synchronized (this) {
            return userPrefs.get("fa.deviceletter_to", "");
        }
    }

    /**
     * Gibt den Pfad an, der ersetzt werden soll.
     */
    public String fa_getImporterFilePathFrom() {
        synchronized (this) {
            return userPrefs.get("fa.filepath_from", "");
        }
    }

	private boolean flag;
	private Boolean cachedValue;

	public String fa_getImporterFilePathTo() {
		synchronized (this) {
			return userPrefs.get("fa.filepath_to", "");
		}
	}

	public String fa_getLastFAImporterFile() {
		synchronized (this) {
			return userPrefs.get("fa.last_faimporter_file", "");
		}
	}

	public int fa_getNumberOfMixingSessionsToSave() {
		synchronized (this) {
			return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
		}
	}

	public KeyStroke fa_getPreviewPlayerKeyStroke() {
		synchronized (this) {
			String defaultValue = "SPACE";
			final KeyStroke keystroke = KeyStroke.getKeyStroke(defaultValue);
			return keystroke;
		}
	}

	public boolean fa_getRenameFilesToArtistMinusTitle() {
		synchronized (this) {
			return userPrefs.getBoolean("fa.filename_equals_artist_minus_title", false);
		}
	}

	public String fa_getRenamePattern() {
		synchronized (this) {
			// The key string itself contains the default pattern text; fa_setRenamePattern uses
			// the identical string, and both have to stay the same.
			return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
		}
	}

	/**
	 * A missing key yields ACTION_PREVIEWPLAYER, but a stored code past the end of
	 * TrackAction.copyValues() yields ACTION_ID3_INLINE.
	 */
	public TrackAction fa_getTableDoubleClickAction() {
		int def = TrackAction.ACTION_ID3_INLINE.code;

		int code = userPrefs.getInt("fa.table.dblclick_action", TrackAction.ACTION_PREVIEWPLAYER.code);
		if (code >= TrackAction.copyValues().length) {
			code = def;
		}

		return TrackAction.copyValues()[code];
	}

	public String fa_getTreeExpandingState() {
		synchronized (this) {
			return userPrefs.get("fa.expanding_state", "");
		}
	}

	public boolean fa_isDisableDnDInFATree() {
		synchronized (this) {
			return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
		}
	}

	public boolean fa_isRenameDeviceLettersOnImport() {
		synchronized (this) {
			return userPrefs.getBoolean("fa.rename_deviceletters", false);
		}
	}

	public boolean fa_isSaveOnlyLastSearchQuery() {
		return userPrefs.getBoolean("fa.solsq", false);
	}

	public boolean fa_isShowGroupAndSubgroups() {
		return userPrefs.getBoolean("fa.group_and_subgroups", false);
	}

	public int fa_leftPanel_getDividerLocation() {
		synchronized (this) {
			return userPrefs.getInt(".set_leftpanel_divider_location", 150);
		}
	}

	public int fa_leftPanel_getHigh() {
		synchronized (this) {
			return userPrefs.getInt(".set_leftpanel_high", 100);
		}
	}

	public void fa_leftPanel_setDividerLocation(final int location) {
		synchronized (this) {
			userPrefs.putInt(".set_leftpanel_divider_location", location);
		}
	}

	public void fa_leftPanel_setHigh(final int high) {
		synchronized (this) {
			userPrefs.putInt(".set_leftpanel_high", high);
		}
	}

	public void fa_saveOnlyLastSearchQuery(final boolean save) {
		userPrefs.putBoolean("fa.solsq", save);
	}

	/**
	 * Accepts the archive folder itself or a folder containing filearchive or data/filearchive;
	 * e.g. choosing /music/um where /music/um/data/filearchive exists stores that inner folder.
	 */
	public boolean fa_setCurrentFileArchiveDirectory(File currentDir) {

		if (currentDir.isDirectory()) {
			File tmp;
			tmp = new File(currentDir, "filearchive");
			if (tmp.isDirectory()) {
				currentDir = tmp;
			} else {
				tmp = new File(currentDir, "data");
				tmp = new File(tmp, "filearchive");
				if (tmp.isDirectory()) {
					currentDir = tmp;
				}
			}
		}

		// mkdirs runs before the checks so a new folder can be created; if it is still not a
		// writable directory, the default path is stored and false returned.
		currentDir.mkdirs();
		if (!currentDir.exists() || !currentDir.isDirectory() || !currentDir.canWrite()) {
			userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
			return false;
		} else {
			userPrefs.put("fa.db_dir", currentDir.getAbsolutePath());
			return true;
		}
	}

	public void fa_setDisableDnDInFATree(final boolean disable) {
		userPrefs.putBoolean("fa.disable_dnd_in_tree", disable);
	}

	public void fa_setDividerLocation(int dividerLocation) {
		synchronized (this) {
			userPrefs.putInt("fa.set_divider_location", dividerLocation);
		}
	}

	public void fa_setITunesLocation(final File theFile) {
		String value = null;
		if (theFile != null) {
			value = theFile.getAbsolutePath();
		}
		// Preferences does not accept null values, so a missing location clears the key
		if (value != null) {
			userPrefs.put("fa.itunes_location", value);
		} else {
			userPrefs.remove("fa.itunes_location");
		}
	}

	public void fa_setImporterDeviceLetterFrom(String deviceLetter) {
		synchronized (this) {
			userPrefs.put("fa.deviceletter_from", deviceLetter);
		}
	}

	public void fa_setImporterDeviceLetterTo(String deviceLetter) {
		synchronized (this) {
			userPrefs.put("fa.deviceletter_to", deviceLetter);
		}
	}

	public void fa_setImporterFilePathFrom(String filePath) {
		userPrefs.put("fa.filepath_from", filePath);
	}

	public void fa_setImporterFilePathTo(String string) {
		userPrefs.put("fa.filepath_to", string);
	}

	public void fa_setLastFAImporterFile(String filePath) {
		synchronized (this) {
			userPrefs.put("fa.last_faimporter_file", filePath);
		}
	}

	public void fa_setNumberOfMixingSessionsToSave(final int count) {
		synchronized (this) {
			userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", count);
		}
	}

	public void fa_setPreviewPlayerKeyStroke(KeyStroke keyStroke) {
		synchronized (this) {
			if (keyStroke != null) {
				userPrefs.put("fa.pp.keystroke", keyStroke.toString());
			}
		}
	}

	public void fa_setRenameDeviceLettersOnImport(boolean rename) {
		synchronized (this) {
			userPrefs.putBoolean("fa.rename_deviceletters", rename);
		}
	}

	public void fa_setRenameFilePathOnImport(final boolean rename) {
		synchronized (this) {
			userPrefs.putBoolean("fa.rename_filepath", rename);
		}
	}

	public boolean fa_isRenameFilePathOnImport() {
		synchronized (this) {
			return userPrefs.getBoolean("fa.rename_filepath", false);
		}
	}

	public void fa_setRenameFilesToArtistMinusTitle(boolean rename) {
		synchronized (this) {
			userPrefs.putBoolean("fa.filename_equals_artist_minus_title", rename);
		}
	}

	/**
	 * A null pattern stores the default "{artist} - {title}".
	 */
	public void fa_setRenamePattern(final String namePattern) {
		synchronized (this) {
			String pattern = namePattern;
			if (pattern == null) {
				pattern = "{artist} - {title}";
			}
			userPrefs.put(".rp.{artist} - {title}", pattern);
		}
	}

	public void fa_setShowGroupAndSubgroups(final boolean value) {
		userPrefs.putBoolean("fa.group_and_subgroups", value);
	}

	public void fa_setTableDoubleClickAction(final TrackAction action) {
		userPrefs.putInt("fa.table.dblclick_action", action.code);
	}

	public void fa_setTreeExpandingState(String state) {
		synchronized (this) {
			userPrefs.put("fa.expanding_state", state);
		}
	}

	public boolean g_getFullscreen() {
		return userPrefs.getBoolean("g.fullscreen", false);
	}

	/**
	 * The default lies in the data directory; neither this nor the dance style path checks that
	 * the file exists.
	 */
	public File g_getGenresListFile() {
		return new File(userPrefs.get("g.genres_list_file", getUMDataDirectory() + File.separator + "genres.xml"));
	}
	
	public File g_getDanceStyleListFile() {
		return new File(userPrefs.get("g.dancestyle_list_file", getUMDataDirectory() + File.separator + "dancesstyles.xml"));
	}

	public void g_setFullscreen(final boolean fullscreen) {
		userPrefs.putBoolean("g.fullscreen", fullscreen);
	}

	public void g_setGenresListFile(final File newListFile) {
		userPrefs.put("g.genres_list_file", newListFile.getAbsolutePath());
	}
	
	public void g_setDanceStyleListFile(final File newListFile) {
		userPrefs.put("g.dancestyle_list_file", newListFile.getAbsolutePath());
	}

	@Override
	public String getAppWebsite() {
		return "http://www.vendor.example";
	}

	/**
	 * Has no default, so it needs g.skin to be set: new File(null) throws NullPointerException.
	 */
	public File getCurrentSkinfile() {
		return new File(userPrefs.get("g.skin", null));
	}

	/**
	 * The key file lives in the inherited user directory, not in the data directory.
	 */
	public File getCurrentUserKey() {

		synchronized (this) {
			return new File(getAppUserDirectory(), "solvato.um5key");
		}
	}

	/**
	 * A new array per call; the wait list and wish list defaults below are built the same way.
	 */
	public int[] getDefaultPlayListTableHiddenColumns() {
		// column ids of the library table
		return new int[] { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24 };
	}

	/**
	 * Picks a skin name by edition group, lets a resolution-specific entry from that edition's map
	 * replace it, and returns the file only if it exists and parses with result 1; otherwise
	 * skinUM50_pro.jar under data/skins is returned unchecked.
	 */
	public File getDefaultSkinAsFile() {
		final File fallbackSkinFile = new File(getSkinDefaultDirectory(), "skinUM50_pro.jar");
		File skinFile;
		if (NativePlayer.isProEdition() || NativePlayer.isProDemo() || NativePlayer.isProTrial() || NativePlayer.isProEducation() || NativePlayer.isProOem()) {
			String skinName = "skinUM50_pro.jar";
			DefaultSkin defaultSkinPro;
			// The map is keyed by the current screen resolution; without an entry the edition's
			// built-in name stays.
			if ((defaultSkinPro = DefaultSkinsMapProfessional.getInstance().get(SwingInvoker.getScreenResolution())) != null) {
				skinName = defaultSkinPro.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else if (NativePlayer.isBasicEdition() || NativePlayer.isBasicDemo()) {
			String skinName = "skinUM50_basic.jar";
			DefaultSkin defaultSkinBasicOrDemo;
			if ((defaultSkinBasicOrDemo = DefaultSkinsMapBasic.getInstance().get(SwingInvoker.getScreenResolution())) != null) {
				skinName = defaultSkinBasicOrDemo.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else if (NativePlayer.isHomeEdition() || NativePlayer.isHomeDemo()) {
			String skinName = "skinUM50_home.jar";
			DefaultSkin defaultSkinHome;
			if ((defaultSkinHome = DefaultSkinsMapHome.getInstance().get(SwingInvoker.getScreenResolution())) != null) {
				skinName = defaultSkinHome.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else {
			String skinName = "skinUM50_free.jar";
			DefaultSkin defaultSkinFree;
			if ((defaultSkinFree = DefaultSkinsMapFree.getInstance().get(SwingInvoker.getScreenResolution())) != null) {
				skinName = defaultSkinFree.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		}
		URL fileUrl = null;
		try {
			fileUrl = skinFile.toURL();
		} catch (final MalformedURLException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		// parseSkin is called only for an existing file, and only a result of 1 counts as success.
		int parseok = 0;
		if (skinFile.exists()) {
			parseok = Skin.getInstance().parseSkin(fileUrl, false);
			if (parseok == 1) {
				return skinFile;
			}

		}
		// Reached when the chosen file is missing or fails to parse, whatever the edition.
		skinFile = fallbackSkinFile;
		return skinFile;
	}

	public File getDefaultUserMusicDir() {
		return DesktopUtils.getMusicDirectory();
	}

	public int[] getDefaultWaitListTableHiddenColumns() {
		// column ids of the library table
		return new int[] { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 25 };
	}

	public int[] getDefaultWishListTableHiddenColumns() {
		// column ids of the library table
		return new int[] { 1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 25 };
	}

	/**
	 * Convienience method: returns the fading duration in seconds
	 * 
	 * @return the fading duration in seconds (double value)
	 */
	public double mixer_getFadingDurationDouble() {
		// Converts milliseconds to seconds: 4000 gives 4.0, 2500 gives 2.5; a negative stored
		// value gives 0.
		double d = mixer_getFadingDurationAsMS() / 1000.0;

		if (d < 0.0) {
			d = 0;
		}

		return d;
	}

	/**
	 * Returns the duration of fading in milliseconds.
	 * 
	 * @return the transition fading duration in milliseconds
	 */
	public long mixer_getFadingDurationAsMS() {
		synchronized (this) {
			return userPrefs.getLong("mixer.fading_duration", 4000);
		}
	}

	public String getFileArchiveGroupsPanelLayout(boolean connected) {
		// layout for connected to server and local file archive are independent of each other
		final String key = "fagp.layout." + connected;
		return userPrefs.get(key, "");
	}

	/**
	 * A missing key reads as -1 and, like any code matching none of the checked values, yields
	 * SEARCH_TYPE_SEARCH.
	 */
	public SearchType getFileArchiveSearchType() {
		SearchType searchType;
		final int type = userPrefs.getInt("fa.search.type", -1);
		if (type == SearchType.SEARCH_TYPE_FILTER.value) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (type == SearchType.SEARCH_TYPE_HIGHLIGHTER.value) {
			searchType = SearchType.SEARCH_TYPE_FILTER;
		} else if (type == SearchType.SEARCH_TYPE_LIVE_SEARCH.value) {
			searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
		} else {
			searchType = SearchType.SEARCH_TYPE_SEARCH;
		}
		return searchType;
	}

	public void setFileArchiveSearchType(SearchType type) {
		userPrefs.putInt("fa.search.type", type.value);
	}

	public int getFrameSearchLength() {
		return userPrefs.getInt("audio.frameSearchLength", 10);
	}

	public void setFrameSearchLength(final int framelength) {
		synchronized (this) {
			userPrefs.putInt("audio.frameSearchLength", framelength);
		}
	}

	/**
	 * Falls back to the running app version when nothing is stored; g.version is in the ignore
	 * lists, so imports do not overwrite it.
	 */
	public String getGVersion() {
		return userPrefs.get("g.version", getAppVersion());
	}

	public void setGVersion(String version) {
		synchronized (this) {
			userPrefs.put("g.version", version);
		}
	}

	public double getGainOffsetWithRG() {
		return userPrefs.getDouble("mixer.rg.gainOffsetWithRG", 0);
	}

	public void setGainOffsetWithRG(double gainOffsetWithRG) {
		synchronized (this) {
			userPrefs.putDouble("mixer.rg.gainOffsetWithRG", gainOffsetWithRG);
		}
	}

	public double getGainOffsetWithoutRG() {
		return userPrefs.getDouble("mixer.rg.gainOffsetWithoutRG", 0);
	}

	public void setGainOffsetWithoutRG(double gainOffsetWithoutRG) {
		synchronized (this) {
			userPrefs.putDouble("mixer.rg.gainOffsetWithoutRG", gainOffsetWithoutRG);
		}
	}

	/**
	 * A stored index past the end of ClockStyle.copyValues() falls back to CLOCK_STYLE_ANALOG_1.
	 */
	public ClockWidget.ClockStyle getGeneralClocktype() {
		int value = userPrefs.getInt("g.clocktype", ClockWidget.ClockStyle.CLOCK_STYLE_ANALOG_1.index);
		if (value >= ClockWidget.ClockStyle.copyValues().length) {
			value = ClockWidget.ClockStyle.CLOCK_STYLE_ANALOG_1.index;
		}

		return ClockWidget.ClockStyle.copyValues()[value];
	}

	public void setGeneralClocktype(ClockWidget.ClockStyle clocktype) {
		userPrefs.putInt("g.clocktype", clocktype.index);
	}

	/**
	 * Returns the constant 11 and reads no key.
	 */
	@Override
	public int getKeyCount() {
		synchronized (this) {
			return 11;
		}
	}

	public int getKnobMode() {
		synchronized (this) {
			return userPrefs.getInt("gui.knobmode", 0);
		}
	}

	public void setKnobMode(int knob) {
		synchronized (this) {
			userPrefs.putInt("gui.knobmode", knob);
		}
	}

	public String getLastCDDevice() {
		synchronized (this) {
			return userPrefs.get("g.last_cddevice", "/");
		}
	}

	public void setLastCDDevice(String theInfo) {
		synchronized (this) {
			userPrefs.put("g.last_cddevice", theInfo);
		}
	}

	/**
	 * This int overload writes a separate index key, which getLastCDDeviceIndex reads; the String
	 * overload keeps the device text.
	 */
	public void setLastCDDevice(int idx) {
		synchronized (this) {
			userPrefs.putInt("g.last_cddevice_index", idx);
		}
	}

	public int getLastCDDeviceIndex() {
		synchronized (this) {
			return userPrefs.getInt("g.last_cddevice_index", 0);
		}
	}

	/**
	 * Returns the last directory used for opening of files.
	 */
	public File getLastDirectory() {
		return getLastDirectory(0);
	}

	/**
	 * Default 0 when no installation time has been stored.
	 */
	public long getLastInstallationTime() {
		return userPrefs.getLong("g.lit", 0l);
	}

	public void setLastInstallationTime(final long time) {
		userPrefs.putLong("g.lit", time);
	}

	/**
	 * Builds data/current_key_map.ukm with a "/" separator and returns a File for it whether or
	 * not the file exists.
	 */
	public File getLastKeyMapping() {

		final String keyMapPath = getUMDataDirectory() + "/current_key_map.ukm";
		File keyMap = null;
		if (keyMapPath != null) {
			keyMap = new File(keyMapPath);
		}
		return keyMap;
	}

	public void setLastKeyMapping(File lastKeyMapping) {

		synchronized (this) {
			userPrefs.put("setup.keymap", lastKeyMapping.getAbsolutePath());
		}
	}

	/**
	 * A missing key or a folder that no longer exists falls back to the data directory.
	 */
	public File getLastKeyMappingDirectory() {
		final String lastDirAsString = userPrefs.get("g.last_keymapping_dir", null);

		File lastDir = null;
		if (lastDirAsString != null) {
			lastDir = new File(lastDirAsString);
		}
		if (lastDir == null || !lastDir.exists()) {
			lastDir = getUMDataDirectory();
		}

		return lastDir;
	}

	public void setLastKeyMappingDirectory(File file) {
		userPrefs.put("g.last_keymapping_dir", file.getAbsolutePath());
	}

	/**
	 * Accepts only classes (or arrays of classes) directly in java.util or java.lang.
	 */
	private static boolean isListClassName(String name) {
		String type = name.replaceFirst("^\\[+L", "");
		int dot = type.lastIndexOf('.');
		String pkg = dot < 0 ? "" : type.substring(0, dot);
		return pkg.equals("java.util") || pkg.equals("java.lang");
	}

	/**
	 * Reads the list serialized by setLastOpenDirectories. A missing key, a refused class or a
	 * read error ends with a new empty ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getLastOpenDirectories() {
		List<String> directories = null;
		final byte[] bytes = userPrefs.getByteArray("g.last_open_dirs", null);
		if (bytes != null) {

			ByteArrayInputStream in = null;
			ObjectInputStream oin = null;
			try {
				in = new ByteArrayInputStream(bytes);
				// resolveClass is consulted for each class in the stream, so this subclass refuses
				// anything outside java.util and java.lang before it is loaded.
				oin = new ObjectInputStream(in) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// The refusal surfaces as InvalidClassException, an IOException, which the
						// catch below logs.
						if (!isListClassName(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class");
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						// Proxy classes are refused outright.
						throw new InvalidClassException("proxy", "unexpected class");
					}
				};
				directories = (List<String>) oin.readObject();
				// Returning here still runs the finally block, which closes both streams.
				return directories;
			} catch (final IOException e) {
				logger.log(Level.WARNING, "", e);
			} catch (final ClassNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				if (oin != null) {
					try {
						oin.close();
					} catch (final IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}
		// Reached when the key is missing or reading failed.
		directories = new ArrayList<String>();

		return directories;
	}

	/**
	 * Serializes the list with Java serialization into g.last_open_dirs; for
	 * getLastOpenDirectories to read it back, the list class must come from java.util and its
	 * elements from java.lang, such as an ArrayList of Strings.
	 */
	public void setLastOpenDirectories(List<String> openDirectories) {

		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(openDirectories);
			oos.flush();
		} catch (final IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (final IOException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}

		// ByteArrayOutputStream.close has no effect, so toByteArray still returns everything
		// written before it.
		final byte[] bytes = bos.toByteArray();
		userPrefs.putByteArray("g.last_open_dirs", bytes);
	}

	/**
	 * Parses the "x - y " text written by setLastPreviewPlayerLocation with spaces removed: "120 -
	 * 340 " gives (120, 340). A missing key or a bad number ends in the catch and returns null.
	 */
	public Point getLastPreviewPlayerLocation() {
		Point p;
		try {
			String value;
			value = userPrefs.get("pp.loc", null);
			String[] split = value.split(" - ");

			p = new Point(100, 100);
			p.x = Integer.valueOf((split[0].replace(" ", "")));
			p.y = Integer.valueOf((split[1].replace(" ", "")));
		} catch (Exception e) {
			p = null;
		}
		return p;
	}

	public void setLastPreviewPlayerLocation(Point location) {
		final String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
		userPrefs.put("pp.loc", value);
	}

	public File getLastSaveDirectory() {
		return getLastSaveDirectory(0);
	}

	/**
	 * Keeps a history of five: entries 0 to 3 move to slots 1 to 4, the new folder goes to slot 0,
	 * and the old slot 4 is dropped. The same folder saved twice appears twice. value must be
	 * non-null, since the indexed setter calls getAbsolutePath.
	 */
	public void setLastSaveDirectory(File value) {

		final File[] lastSave = new File[5];
		// Reads the old entries before any write, so the shift does not overwrite values it still
		// needs.
		for (int i = 0; i < lastSave.length - 1; i++) {
			lastSave[i + 1] = getLastSaveDirectory(i);
		}
		lastSave[0] = value;
		for (int i = 0; i < lastSave.length; i++) {
			setLastSaveDirectory(i, lastSave[i]);
		}
	}

	public File getLastUserKeyMapping() {
		synchronized (this) {

			final String keyMapPath = userPrefs.get("setup.keymap_user", null);
			File keyMap = null;
			if (keyMapPath != null) {
				keyMap = new File(keyMapPath);
			}
			return keyMap;
		}
	}


	public void setLastUserKeyMapping(final File file) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("setup.keymap_user", file.getAbsolutePath());
		}
	}

	/**
	 * Looks the key up in the in-memory layoutSettings map loaded from the XML file, not in
	 * userPrefs; e.g. true with mode code 2 gives "fa.spstate.true - 2". Returns null when nothing
	 * is stored.
	 */
	public String getLayoutSettings(boolean isMinWin, MainMode mode) {
		String key = "fa.spstate." + String.format("%b - %s", isMinWin, mode.code);
		String settings = layoutSettings.get(key);
		if (settings == null) {
			settings = null;
		}
		return settings;
	}

	/**
	 * Returns the stored bytes or the default {0, 0, 100, 50}; the right line uses {100, 0, 0,
	 * 50}.
	 */
	public byte[] getLeftCustomFadingLine() {
		synchronized (SystemPreferences.this) {
			byte[] fadingLine = new byte[] { 0, 0, 100, 50 };
			return userPrefs.getByteArray("mixer.fadingmode.left_custom_fading_line", fadingLine);
		}
	}

	public void setLeftCustomFadingLine(byte[] line) {
		synchronized (SystemPreferences.this) {
			userPrefs.putByteArray("mixer.fadingmode.left_custom_fading_line", line);
		}
	}

	/**
	 * A stored value that LightControllerType.fromValue does not recognise falls back to MADRIX.
	 */
	public LightControllerType getLightController() {
		int lightController = LightControllerType.MADRIX.value;
		LightControllerType controller = LightControllerType.fromValue(userPrefs.getInt("lightcontroller", lightController));

		if (controller == null) {
			controller = LightControllerType.MADRIX;
		}
		return controller;
	}

	/**
	 * Sets the type of the light controller
	 * 
	 * @param controller
	 *            type of the light controller
	 */
	public void setLightController(LightControllerType controller) {

		if (controller == null) {
			return;
		}

		userPrefs.putInt("lightcontroller", controller.value);
	}

	public int getMasterGain() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("master.gain", 100);
		}
	}

	public void setMasterGain(int masterGain) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("master.gain", masterGain);
		}
	}

	public int getMasterVolume() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("master.volume", 200);
		}
	}

	public void setMasterVolume(int masterVolume) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("master.volume", masterVolume);
		}
	}

	/**
	 * Deck 1 reads the p1 key and any other deck the p2 key; without a stored maximum the general
	 * fading duration is returned, so it follows mixer.fading_duration.
	 */
	public long getMaxFadingDurationAsMS(int deck) {
		if (deck == 1) {
			synchronized (SystemPreferences.this) {
				return userPrefs.getLong("mixer.max_fading_duration_p1", mixer_getFadingDurationAsMS());
			}
		}
		synchronized (SystemPreferences.this) {
			return userPrefs.getLong("mixer.max_fading_duration_p2", mixer_getFadingDurationAsMS());
		}

	}

	public String getMiddleConsoleLayout(boolean smallLayout) {
		String key = "mc.mclayout." + smallLayout;
		return userPrefs.get(key, "");
	}

	public String getMiddleConsolePanel1Card() {
		synchronized (SystemPreferences.this) {
			return userPrefs.get("mc.panel1.card", "card.clock");
		}
	}

	public void setMiddleConsolePanel1Card(String card) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("mc.panel1.card", card);
		}
	}

	public boolean isUM5() {
		if (AppInfoImpl.getInstance().getAppMajorVersion() == 5) {
			return true;
		}
		return false;
	}

	/**
	 * The default comes from the live mixer panel, so MainMixerPanel and its crossfader have to be
	 * built before this is called.
	 */
	public int getMixerCrossfader() {
		synchronized (SystemPreferences.this) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel cf = mixerPanel.crossfader;
			// default is the middle of the fader range
			int pos = cf.faderControl.getMaximum() / 2;
			// Integer division: a fader maximum of 201 gives a default of 100.
			return userPrefs.getInt("mixer.crossfader", pos);
		}
	}

	public void setMixerCrossfader(int value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("mixer.crossfader", value);
		}
	}

	/**
	 * Per-deck keys such as "mixer.1.eq.high"; the setters pass the deck as their first argument
	 * and build the same names.
	 */
	public int getMixerEQHigh(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".eq.high", 100);
		}

	}

	public int getMixerEQLow(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".eq.low", 100);
		}
	}

	public int getMixerEQMid(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".eq.mid", 100);
		}
	}

	public int getMixerFadingMode() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer.fadingmode", 0);
		}
	}

	public void setMixerFadingMode(int mode) {
		userPrefs.putInt("mixer.fadingmode", mode);
	}

	public int getMixerGain(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".gain", 100);
		}
	}

	public boolean getMixerMonitorOn(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getBoolean("mixer." + deck + ".monitor.on", false);
		}
	}

	public int getMixerMonitorVolume(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".monitor.volume", 100);
		}
	}

	public boolean getMixerMuteOn(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getBoolean("mixer." + deck + ".mute.on", false);
		}
	}

	public int getMixerPan(int deck) {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("mixer." + deck + ".pan", 100);
		}
	}

	/**
	 * Default 10000.0.
	 */
	public double getMixerVolume(int deck) {
		synchronized (SystemPreferences.this) {
			final double DEFAULT = 10000.0;
			return userPrefs.getDouble("mixer." + deck + ".volume", DEFAULT);
		}
	}

	public int getPID() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("pid", -1);
		}
	}

	public void setPID(int PID) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("pid", PID);
		}
	}

	/**
	 * Capped at 100 on read with no lower bound: 150 reads as 100, while a stored -5 is returned
	 * unchanged.
	 */
	public double getPitchMajorIncrement() {
		synchronized (SystemPreferences.this) {
			double v = userPrefs.getDouble("audio.pitch_majorincrement", 2.0);
			if (v > 100.0) {
				v = 100.0;
			}
			return v;
		}
	}

	public void setPitchMajorIncrement(double increment) {
		synchronized (SystemPreferences.this) {
			userPrefs.putDouble("audio.pitch_majorincrement", increment);
		}
	}

	public double getPitchMinorIncrement() {
		synchronized (SystemPreferences.this) {
			double v = userPrefs.getDouble("audio.pitch_minorincrement", 0.05);
			if (v > 100.0) {
				v = 100.0;
			}
			return v;
		}
	}

	public void setPitchMinorIncrement(double increment) {
		synchronized (SystemPreferences.this) {
			userPrefs.putDouble("audio.pitch_minorincrement", increment);
		}
	}

	/**
	 * -1 reads player 1's key; setPitchRange(-1, range) writes both players' keys.
	 */
	public int getPitchRange() {
		return getPitchRange(-1);
	}

	public void setPitchRange(int range) {
		setPitchRange(-1, range);
	}

	/**
	 * Above 100 becomes 100, and zero or below falls back to the default 32: a stored 120 reads as
	 * 100, a stored 0 as 32.
	 */
	public int getPitchRange(int deck) {
		synchronized (SystemPreferences.this) {
			int device = (deck == -1) ? 1 : deck;
			int range = userPrefs.getInt("audio.pitch_range." + device, 32);

			if (range > 100) {
				range = 100;
			}

			if (range <= 0) {
				range = 32;
			}
			return range;
		}
	}

	public int getPitchSliderMode() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getInt("gui.pitchslidermode", 1);
		}
	}

	public void setPitchSliderMode(int sliderMode) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("gui.pitchslidermode", sliderMode);
		}
	}

	/**
	 * Decks 1 and 2 read their own key, bounded by the number of soundcards; any other deck gets
	 * the preview player's card.
	 */
	public int getPlayerMainSoundcard(int deck) {
		synchronized (SystemPreferences.this) {
			int card = 0;

			switch (deck) {
			case 1:
				card = Preferences_HC.getInt(userPrefs, "audio.player.1.mainsnd", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 2:
				card = Preferences_HC.getInt(userPrefs, "audio.player.2.mainsnd", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			default:
				card = getPreviewPlayerSoundcard();
			}

			return card;
		}
	}

	/**
	 * Decks 6, 7 and 8 map to inputs 1, 2 and 3, so deck 7 reads audio.input.2.mainsnd.out; other
	 * decks get the preview player's card.
	 */
	public int getInputMainSoundcard_out(int deck) {
		synchronized (SystemPreferences.this) {
			int card = 0;

			switch (deck) {
			case 6:
				card = Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 7:
				card = Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 8:
				card = Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			default:
				card = getPreviewPlayerSoundcard();
			}

			return card;
		}
	}

	/**
	 * Like the output lookup, but bounded by the number of recorder devices instead of soundcards.
	 */
	public int getInputMainSoundcard_in(int deck) {
		synchronized (SystemPreferences.this) {
			int card = 0;

			switch (deck) {
			case 6:
				card = Preferences_HC.getInt(userPrefs, "audio.input.1.mainsnd.in", card, 0,
						NativePlayer.getRecorderDevices().length - 1);
				break;
			case 7:
				card = Preferences_HC.getInt(userPrefs, "audio.input.2.mainsnd.in", card, 0,
						NativePlayer.getRecorderDevices().length - 1);
				break;
			case 8:
				card = Preferences_HC.getInt(userPrefs, "audio.input.3.mainsnd.in", card, 0,
						NativePlayer.getRecorderDevices().length - 1);
				break;
			default:
				card = getPreviewPlayerSoundcard();
			}

			return card;
		}
	}

	public int getInputMonitorSoundcard_out(int deck) {
		synchronized (SystemPreferences.this) {

			int card = 0;

			switch (deck) {
			case 6:
				card = Preferences_HC.getInt(userPrefs, "audio.input.1.monitorsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 7:
				card = Preferences_HC.getInt(userPrefs, "audio.input.2.monitorsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 8:
				card = Preferences_HC.getInt(userPrefs, "audio.input.3.monitorsnd.out", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			default:
				card = getPreviewPlayerSoundcard();
			}

			return card;
		}
	}

	/**
	 * Only decks 6, 7 and 8 are stored; any other deck is ignored.
	 */
	public void setInputSoundcards(int deck, int mainOut, int monitorOut, int mainIn) {
		synchronized (SystemPreferences.this) {
			if (deck == 6) {
				userPrefs.putInt("audio.input.1.mainsnd.out", mainOut);
				userPrefs.putInt("audio.input.1.monitorsnd.out", monitorOut);
				userPrefs.putInt("audio.input.1.mainsnd.in", mainIn);
			} else if (deck == 7) {
				userPrefs.putInt("audio.input.2.mainsnd.out", mainOut);
				userPrefs.putInt("audio.input.2.monitorsnd.out", monitorOut);
				userPrefs.putInt("audio.input.2.mainsnd.in", mainIn);
			} else if (deck == 8) {
				userPrefs.putInt("audio.input.3.mainsnd.out", mainOut);
				userPrefs.putInt("audio.input.3.monitorsnd.out", monitorOut);
				userPrefs.putInt("audio.input.3.mainsnd.in", mainIn);
			}
		}
	}

	/**
	 * Default card 0, with bounds 0 and the last soundcard index.
	 */
	public int getPreviewPlayerSoundcard() {
		synchronized (SystemPreferences.this) {
			int card = 0;
			return Preferences_HC.getInt(userPrefs, "pp.soundcard", card, 0, NativePlayer.getSoundcards().length - 1);
		}
	}

	public void setPreviewPlayerSoundcard(int cardIndex) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("pp.soundcard", cardIndex);
		}
	}

	public int getPlayerMonitorSoundcard(int player) {
		synchronized (SystemPreferences.this) {
			int card = 0;

			switch (player) {
			case 1:
				card = Preferences_HC.getInt(userPrefs, "audio.player.1.monitorsnd", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			case 2:
				card = Preferences_HC.getInt(userPrefs, "audio.player.2.monitorsnd", card, 0,
						NativePlayer.getSoundcards().length - 1);
				break;
			default:
				card = getPreviewPlayerSoundcard();
			}

			return card;
		}
	}

	public boolean getPreviewPlayerPinState() {
		return userPrefs.getBoolean("pp.pin_mode", false);
	}

	public void setPreviewPlayerPinState(boolean state) {
		userPrefs.putBoolean("pp.pin_mode", state);
	}

	/**
	 * Default 10000, with bounds 0 and 10000.
	 */
	public double getPreviewPlayerVolume() {
		synchronized (SystemPreferences.this) {
			return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000D, 0, 10000D);
		}
	}

	public void setPreviewPlayerVolume(double value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putDouble("pp.vol", value);
		}
	}

	/**
	 * g.puid is in both ignore lists, and resetPreferences writes it back after clearing.
	 */
	public long getPurchaseID() {
		synchronized (SystemPreferences.this) {
			return userPrefs.getLong("g.puid", 0L);
		}
	}

	public void setPurchaseID(long purchaseID) {
		userPrefs.putLong("g.puid", purchaseID);
	}

	public double getRGReferenceVolume() {
		synchronized (SystemPreferences.this) {
			double defaultVolume = 91.0;
			return userPrefs.getDouble("mixer.rg.refvolume", defaultVolume);
		}
	}

	public void setRGReferenceVolume(double value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putDouble("mixer.rg.refvolume", value);
		}
	}

	/**
	 * On Windows the value comes from WindowsSystemInfo; on any other system the result is an
	 * empty string.
	 */
	public String getRegisteredOrganisation() {
		if (OperatingSystem.isWindows()) {
			return WindowsSystemInfo.getRegisteredOrganization();
		}
		return "";
	}

	public String getRegisteredOwner() {
		if (OperatingSystem.isWindows()) {
			return WindowsSystemInfo.getRegisteredOwner();
		}
		return "";
	}

	public byte[] getRightCustomFadingLine() {
		synchronized (SystemPreferences.this) {
			byte[] fadingLine = new byte[] { 100, 0, 0, 50 };
			return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", fadingLine);
		}
	}

	public void setRightCustomFadingLine(byte[] line) {
		synchronized (SystemPreferences.this) {
			userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", line);
		}
	}

	public String getSamplePlayerDefaultSampleDir() {
		return "data/samples";
	}

	/**
	 * Return the path (String) of the last sample that was used on the
	 * sample-player
	 */
	public String getSamplePlayerLastSample() {
		synchronized (SystemPreferences.this) {
			return userPrefs.get("sampleplayer.last_sample", null);
		}
	}

	public void setSamplePlayerLastSample(File path) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("sampleplayer.last_sample", path.getAbsolutePath());
		}
	}

	/**
	 * Return the stored value of the last sample bank with the given id, or
	 * null if none is stored
	 */
	public String getSamplePlayerLastSampleBank(int bankID) {
		// One key per bank id, e.g. bank 2 reads "sampleplayer.last_sample_bank.2"; null when
		// nothing is stored.
		String key = "sampleplayer.last_sample_bank." + String.valueOf(bankID);
		synchronized (SystemPreferences.this) {
			return userPrefs.get(key, null);
		}
	}

	/**
	 * Default 5000, bounds 0 to 10000; the sample player volume below uses default 100 and bounds
	 * 0 to 100.
	 */
	public int getSamplePlayerPlayOverVolume() {
		synchronized (SystemPreferences.this) {
			return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);
		}
	}

	public void setSamplePlayerPlayOverVolume(int value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("sampleplayer.playover.volume", value);
		}
	}

	public int getSamplePlayerSoundcard() {
		synchronized (SystemPreferences.this) {
			int card = 0;
			return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", card, 0,
					NativePlayer.getSoundcards().length - 1);
		}
	}

	public void setSamplePlayerSoundcard(int cardIndex) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("sampleplayer.soundcard", cardIndex);
		}
	}

	public int getSamplePlayerVolume() {
		synchronized (SystemPreferences.this) {
			return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);
		}
	}

	public void setSamplePlayerVolume(int value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("sampleplayer.volume", value);
		}
	}

	/**
	 * Reads "wc_selected_cb.<panel>.<isMinWin>.<left_or_right>" with bounds 0 and 1;
	 * setSelectedHeaderCB builds the same key.
	 */
	public int getSelectedHeaderCB(String panel, boolean isMinWin, String left_or_right) {
		String key = "wc_selected_cb." + panel + "." + isMinWin + "." + left_or_right;
		return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
	}

	/**
	 * A stored widget id wins. Otherwise a default is chosen by minimal layout, panel and slot
	 * (index 0 or any other) and, for several panels, by whether the edition is an entertainment
	 * one; e.g. minimal wc_mc_1 slot 1 outside those editions gives "fading". An unknown panel
	 * gives null, and defaults are never stored.
	 */
	public String getSelectedWidget(String panel, int index, boolean isMinimal, String left_or_right) {
		String widgetId;

		String key = "wc_selected_widget." + panel + "." + index + "." + isMinimal + "." + left_or_right;
		widgetId = userPrefs.get(key, null);

		if (widgetId == null) {
			// setting default values
			if (isMinimal) {
				if (panel.equals("wc_mc_1")) {
					if (index == 0) {
						widgetId = isSolvaToProEntertain() ? "videospreview" : "sampleplayer";
					} else {
						widgetId = isSolvaToProEntertain() ? "videoMixPreview" : "fading";
					}
				} else if (panel.equals("wc_mc_2")) {
					if (index == 0) {
						widgetId = isSolvaToProEntertain() ? "sampleplayer" : "clock";
					} else {
						widgetId = isSolvaToProEntertain() ? "fading" : "artists";
					}
				} else if (panel.equals("wc_mc_3")) {
					if (index == 0) {
						widgetId = "notes";
					} else {
						widgetId = "midiprefs";
					}
				} else if (panel.equals("wc_fa_left_1")) {
					if (index == 0) {
						widgetId = "fatree";
					} else {
						widgetId = "cover";
					}
				} else if (panel.equals("wc_fa_left_2")) {
					if (index == 0) {
						widgetId = isSolvaToProEntertain() ? "videoMixPreview" : "cover";
					} else {
						widgetId = "info";
					}
				} else if (panel.equals("wc_fa_right_1")) {
					if (index == 0) {
						widgetId = "waitlist";
					} else {
						widgetId = "wishlist";
					}
				} else if (panel.equals("wc_fa_right_2")) {
					if (index == 0) {
						widgetId = "sampleplayer";
					} else {
						widgetId = "notes";
					}
				}
			} else {
				// In the full layout, wc_mc_1's defaults also depend on whether the current main
				// mode is the mixer.
				if (panel.equals("wc_mc_1")) {
					if (index == 0) {
						if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER)) {
							widgetId = isSolvaToProEntertain() ? "sampleplayer" : "artists";
						} else {
							widgetId = isSolvaToProEntertain() ? "fading" : "fading";
						}
					} else {
						if (gui_getMainMode().equals(MainMode.MAINMODE_MIXER)) {
							widgetId = isSolvaToProEntertain() ? "special_effects" : "notes";
						} else {
							widgetId = isSolvaToProEntertain() ? "sampleplayer" : "artists";
						}
					}
				} else if (panel.equals("wc_mc_2")) {
					if (index == 0) {
						widgetId = isSolvaToProEntertain() ? "videoMixPreview" : "sampleplayer";
					} else {
						widgetId = isSolvaToProEntertain() ? "videospreview" : "special_effects";
					}
				} else if (panel.equals("wc_mc_3")) {
					if (index == 0) {
						widgetId = "notes";
					} else {
						widgetId = "midiprefs";
					}
				} else if (panel.equals("wc_fa_left_1")) {
					if (index == 0) {
						widgetId = "fatree";
					} else {
						widgetId = "cover";
					}
				} else if (panel.equals("wc_fa_left_2")) {
					if (index == 0) {
						widgetId = "cover";
					} else {
						widgetId = "info";
					}
				} else if (panel.equals("wc_fa_right_1")) {
					if (index == 0) {
						widgetId = "wishlist";
					} else {
						widgetId = "cover";
					}
				} else if (panel.equals("wc_fa_right_2")) {
					if (index == 0) {
						widgetId = "userpic";
					} else {
						widgetId = "userpic";
					}
				}
			}
		}
		return widgetId;
	}

	public File getSessionHistoryLastSaveDirectory() {
		synchronized (SystemPreferences.this) {
			String dir = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath());
			return (dir != null) ? new File(dir) : null;
		}
	}

	public void setSessionHistoryLastSaveDirectory(File directory) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("g.his.last_file", directory.getAbsolutePath());
		}
	}

	public String getSetupMainNaviItemID() {
		synchronized (SystemPreferences.this) {
			return userPrefs.get("setup.mainnavi_item_id", "userinterface");
		}
	}

	public void setSetupMainNaviItemID(String id) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("setup.mainnavi_item_id", id);
		}
	}

	public String getSetupSubNaviItemID() {
		synchronized (SystemPreferences.this) {
			return userPrefs.get("setup.subnavi_item_id", null);
		}
	}

	public void setSetupSubNaviItemID(String id) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("setup.subnavi_item_id", id);
		}
	}

	/**
	 * Delegates with the check on, so the skin is parsed and may be replaced.
	 */
	public URL getSkin() {
		return getSkin(true);
	}

	public void setSkin(File file) {
		userPrefs.put("g.skin", file.getPath());
	}

  private Integer cachedInteger;

  /**
   * Resolves the stored path, falling back to the default skin when the key is missing, the file
   * does not exist or the URL conversion fails.
   */
  public URL getSkin(boolean checkSkin)
  {
    URL url;
    String skin = userPrefs.get("g.skin", null);

    if (skin == null)
    {
      url = getDefaultSkin();
    }
    else
    {
      File file = new File(skin);
      if (!file.exists())
      {
        url = getDefaultSkin();
      }
      else
      {
        try
        {
          url = file.toURL();
        }
        catch (MalformedURLException e)
        {
          logger.log(Level.WARNING, "", e);
          url = getDefaultSkin();
        }
      }
    }

    // With the check on, the skin is parsed and must suit the edition: e.g. a Basic edition with a
    // stored skin that parses but is not basic gets the default skin.
    if (checkSkin)
    {
      try
      {
        Skin skinParser = Skin.getInstance();
        int i = skinParser.parseSkin(url, false);
        if (i == 1)
        {
          if ((NativePlayer.isProfessionalEdition()) || (NativePlayer.isProfessionalDemo()) || (NativePlayer.isProfessionalTrial()) || (NativePlayer.isProfessionalUpgrade()) || (NativePlayer.isProfessionalVideoEdition()) || (NativePlayer.isProfessionalVideoDemo()))
          {
            if (!skinParser.isProfessional())
              url = getDefaultSkin();
          }
          else if ((NativePlayer.isBasicEdition()) || (NativePlayer.isBasicDemo()))
          {
            if (!skinParser.isBasic())
              url = getDefaultSkin();
          }
          else if ((NativePlayer.isHomeDemo()) || (NativePlayer.isHomeDemoEdition()))
          {
            if (!skinParser.isHome())
              url = getDefaultSkin();
          }
          else {
            // Editions outside the three checked groups always get the default skin.
            url = getDefaultSkin();
          }
        }
        else {
          url = getDefaultSkin();
        }
        // The chosen URL is written back into g.skin, so a refused skin is replaced in the store,
        // not just for this call.
        setSkin(FileUtils.toFile(url)); logger.finest("Loading skin " + url);
      }
      catch (Exception e) {
        logger.log(Level.WARNING, " -> defaultSkin = " + url, e);
        // Any exception during checking returns null instead of a URL.
        url = null;
      }

    }

    return url;
  }

  /**
   * Null when the default skin file cannot be turned into a URL.
   */
  public URL getDefaultSkin()
  {
    try
    {
      return getDefaultSkinAsFile().toURL();
    }
    catch (MalformedURLException e)
    {
      logger.log(Level.WARNING, "", e);
    }return null;
  }

  /**
   * Checks that the stored scheme id exists in the current skin's colour schemes; a scheme such as
   * "dark" that the skin lacks gives "default".
   */
  public String getSkinColorScheme()
  {
    String colorScheme = userPrefs.get("g.skin_colorscheme", "default");
    Skin skin = Skin.getInstance();
    // The id is placed inside single quotes in the XPath text, so the lookup matches the exact id.
    if (skin.selectRootElement("lnf/colorschemes/colorscheme[@id='" + colorScheme + "']") == null) {
      return "default";
    }
    return colorScheme;
  }

  public void setSkinColorScheme(String colorScheme)
  {
    userPrefs.put("g.skin_colorscheme", colorScheme);
  }

  /**
   * A relative path, resolved against the working directory.
   */
  public String getSkinDefaultDirectory()
  {
    return "data/skins";
  }

  /**
   * Read with default 10 and bounds 1 to 120, cached after the first read; the setter writes the
   * given value into both store and cache.
   */
  public int getSoundPlayerSongFinishWarningTime()
  {
    synchronized (this)
    {
      if (cachedInteger == null) {
        cachedInteger = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
      }

      return cachedInteger.intValue();
    }
  }

  public void setSoundPlayerSongFinishWarningTime(int warningTime)
  {
    synchronized (this) {
      userPrefs.putInt("sfwt", warningTime);
      cachedInteger = Integer.valueOf(warningTime);
    }
  }

  /**
   * Default 1 and unbounded; the TOV parameters below are each read with their own default and
   * bounds.
   */
  public int getTOVOutputDevice()
  {
    synchronized (this)
    {
      return userPrefs.getInt("tov.outputDevice", 1);
    }
  }

  public int getTOVParamOutputVolume()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);
    }
  }

  public int getTOVParamReducedValue()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);
    }
  }

  public int getTOVParamReleaseDelay()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);
    }
  }

  public int getTOVParamThreshold()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);
    }
  }

  /**
   * Bounded by the number of recorder devices.
   */
  public int getTOVRecordingDevice()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, NativePlayer.getRecorderDevices().length - 1);
    }
  }

  public String getTOVRecordingPort()
  {
    synchronized (this)
    {
      return userPrefs.get("tov.recordingPort", "mic");
    }
  }

  public File getUMSkinsDirectory()
  {
    return new File(getAppDataDirectory(), "skins");
  }

  public double getUMSwingComponentValue(String key, double defaultValue)
  {
    synchronized (this)
    {
      return userPrefs.getDouble(key, defaultValue);
    }
  }

  public String getSolvaToProgramDir()
  {
    return getClass().getResource("/").getFile();
  }

  /**
   * Without a stored address, Windows takes its default from WindowsSystemInfo; other systems get
   * an empty string.
   */
  public String getUserEmail()
  {
    synchronized (this)
    {
      if (OperatingSystem.isWindows())
      {
        return userPrefs.get("user.email", WindowsSystemInfo.getUnreadMailKey());
      }
      return userPrefs.get("user.email", "");
    }
  }

  public void setUserEmail(String email)
  {
    synchronized (this)
    {
      userPrefs.put("user.email", email);
    }
  }

  /**
   * An empty stored value is returned as null, and setUserImage stores null as "", so null
   * round-trips.
   */
  public String getUserImage()
  {
    synchronized (this) {
      String imagePath = userPrefs.get("gui.user_image", "");
      return imagePath.length() > 0 ? imagePath : null;
    }
  }

  public void setUserImage(String imagePath)
  {
    synchronized (this)
    {
      if (imagePath == null) {
        imagePath = "";
      }
      userPrefs.put("gui.user_image", imagePath);
    }
  }

  /**
   * Uses the playlist key with id 3, the same key setWaitListTableHiddenColumns writes through
   * setPlayListTableHiddenColumns(3, ...).
   */
  public byte[] getWaitListTableHiddenColumns()
  {
    synchronized (this) {
      byte[] defaultHiddenColumns = { 12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 24 };

      // replaceAll turns the key into "playlist_3.table.hidden_columns".
      String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", Integer.toString(3));

      return userPrefs.getByteArray(key, defaultHiddenColumns);
    }
  }

  public void setWaitListTableHiddenColumns(byte[] hiddenColumns)
  {
    setPlayListTableHiddenColumns(3, hiddenColumns);
  }

  public int getWaveformRefreshTime()
  {
    synchronized (this)
    {
      return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);
    }
  }

  /**
   * A missing widget or a stored value outside 0..1 gives 0.5, e.g. 1.3 reads as 0.5;
   * setWidgetAndDividerPos writes the same "wc.<mode>.<widgetKey>" key.
   */
  public double getWidgetChooserPanelDividerPos(String headerMode, WidgetPanel widget)
  {
    if (widget == null) return 0.5D;
    String key = "wc." + headerMode + "." + widget.getWidgetKey();
    if (userPrefs.getDouble(key, 0.5D) > 1.0D) return 0.5D;
    if (userPrefs.getDouble(key, 0.5D) < 0.0D) return 0.5D;
    return userPrefs.getDouble(key, 0.5D);
  }

  /**
   * Default is an empty array, so no columns are hidden until a list is stored.
   */
  public byte[] getWishListTableHiddenColumns()
  {
    synchronized (this)
    {
      byte[] hiddenColumns = new byte[0];
      byte[] paddedCopy = new byte[(hiddenColumns = userPrefs.getByteArray("wl.hidden_cols", hiddenColumns)).length + 1];
      System.arraycopy(hiddenColumns, 0, paddedCopy, 0, hiddenColumns.length);

      return hiddenColumns;
    }
  }

  public void setWishListTableHiddenColumns(byte[] hiddenColumns)
  {
    synchronized (this)
    {
      userPrefs.putByteArray("wl.hidden_cols", hiddenColumns);
    }
  }

  /**
   * This and the following data subfolder getters create the folder when missing without checking
   * whether mkdirs succeeded.
   */
  public File getYoutubeDownloadsDirectory()
  {
    File file = new File(getUMDataDirectory(), "youtube");
    if (!file.exists())
      file.mkdirs();
    return file;
  }

  /**
   * Unlike its neighbours this returns the folder as a path string; it also serves as the default
   * recording folder.
   */
  public String getRecordingsDirectory()
  {
    File file = new File(getUMDataDirectory(), "recordings");
    if (!file.exists())
      file.mkdirs();
    return file.getPath();
  }

  public File getIPodDownloadsDirectory()
  {
    File file = new File(getUMDataDirectory(), "ipod");
    if (!file.exists())
      file.mkdirs();
    return file;
  }

  public File getMidiMapUserDirectory()
  {
    File file = new File(getUMDataDirectory(), "midimaps");
    if (!file.exists())
      file.mkdirs();
    return file;
  }

  /**
   * Uses the theme's table font unless a stored font string exists, which _decodeFont then parses.
   */
  public Font gui_getTableFont()
  {
    ThemeManager.getInstance();
    Font font = ThemeManager.getTableFont();

    String fontString = userPrefs.get("gui.table.font", null);
    if (fontString != null)
    {
      font = _decodeFont(fontString);
    }

    return font;
  }

  /**
   * Default 8.333333333333334, read uncached.
   */
  public double gui_getWaveformZoomLevel()
  {
    return userPrefs.getDouble("gui.waveform.zl", 8.333333333333334D);
  }

  public boolean gui_isShowFALeftPanel()
  {
    return userPrefs.getBoolean("g.fa_left_panel", true);
  }

  public boolean gui_isShowFARightPanel()
  {
    return userPrefs.getBoolean("g.fa_right_panel", true);
  }

  /**
   * Home editions always get false without the key being read.
   */
  public boolean gui_isWaveformEnabled()
  {
    synchronized (this)
    {
      if (isHomeVersion()) {
        return false;
      }
      return userPrefs.getBoolean("gui.waveform.enabled", true);
    }
  }

  /**
   * The key is "gui.<modeCode>.<entryId>.<waitlistMode>". wc_fa_left_2 and wc_fa_right_2 default
   * to expanded, except in waitlist mode when the main mode is neither mixer nor master effects; a
   * null entry gives false.
   */
  public boolean gui_isWidgetChooserExpanded(MainMode mainMode, WidgetChooserEntry widgetChooserEntry)
  {
    if (widgetChooserEntry == null) return false;
    String pref = "gui." + mainMode.code + "." + widgetChooserEntry.id + "." + isWaitlistMode();

    boolean expandDefault = false;
    if (widgetChooserEntry.id.equals("wc_fa_left_2")) expandDefault = true;
    else if (widgetChooserEntry.id.equals("wc_fa_right_2")) {
      expandDefault = true;
    }
    // in waitlist mode only the mixer and master effects modes expand by default
    if (isWaitlistMode())
    {
      if (!(mainMode.equals(MainMode.MAINMODE_MIXER)) && !(mainMode.equals(MainMode.MAINMODE_MASTER_EFFECTS)))
      {
        expandDefault = false;
      }
    }
    return userPrefs.getBoolean(pref, expandDefault);
  }

  public void gui_setID3TrackCustomDisplayFormat(String format)
  {
    userPrefs.put("gui.id3.track_df", format);
  }

  public void gui_setID3TrackDisplayFormatIndex(int index)
  {
    userPrefs.putInt("gui.id3.track_dfindex", index);
  }

  public void gui_setID3TrackZeroPadding(int zeroPadding)
  {
    userPrefs.putInt("gui.id3.track_zeropadding", zeroPadding);
  }

  public void gui_setTableFont(Font font)
  {
    synchronized (this)
    {
      userPrefs.put("gui.table.font", _encodeFont(font));
    }
  }

  public void gui_setUseUpperCaseFontInTable(boolean upperCase)
  {
    synchronized (this) {
      userPrefs.putBoolean("gui.use_uppercase_font", upperCase);
    }
  }

  public void gui_setWaveformEnabled(boolean enabled)
  {
    synchronized (this)
    {
      userPrefs.putBoolean("gui.waveform.enabled", enabled);
    }
  }

  public void gui_setWaveformRefreshTime(int refreshTime)
  {
    synchronized (this)
    {
      userPrefs.putInt("gui.waveform.refreshTime", refreshTime);
    }
  }

  public void gui_setWaveformZoomLevel(double zoomLevel)
  {
    userPrefs.putDouble("gui.waveform.zl", zoomLevel);
  }

  /**
   * The current waitlist mode is part of the key, so the expansion is saved separately for each
   * waitlist state.
   */
  public void gui_setWidgetChooserExpanded(MainMode mainMode, WidgetChooserEntry widgetChooserEntry, boolean expanded)
  {
    String key = "gui." + mainMode.code + "." + widgetChooserEntry.id + "." + isWaitlistMode();
    userPrefs.putBoolean(key, expanded);
  }

  public void gui_showFALeftPanel(boolean show)
  {
    userPrefs.putBoolean("g.fa_left_panel", show);
  }

  public void gui_showFARightPanel(boolean show)
  {
    userPrefs.putBoolean("g.fa_right_panel", show);
  }

  public boolean gui_useUpperCaseFontInTable()
  {
    synchronized (this) {
      return userPrefs.getBoolean("gui.use_uppercase_font", false);
    }
  }

  /**
   * Shares the key gui.show_dates_as_local_time with gui_setShowDatesAsLocalTime; default false.
   */
  public boolean gui_isShowDatesAsUTCTime()
  {
    return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
  }

  public void gui_setShowDatesAsLocalTime(boolean show)
  {
    userPrefs.putBoolean("gui.show_dates_as_local_time", show);
  }

  public boolean gui_useRedDotAs24Hours()
  {
    return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
  }

  public void gui_setRedDotAs24Hours(boolean redDotAs24Hours)
  {
    userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", redDotAs24Hours);
  }

  public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()
  {
    return userPrefs.getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
  }

  public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean warn)
  {
    userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", warn);
  }

  /**
   * Used to gate waveforms, waitlist mode and play order.
   */
  public boolean isHomeVersion()
  {
    return (NativePlayer.isHomeDemo()) || (NativePlayer.isHomeDemoEdition());
  }

  public boolean isAUTO_DJ_JustStart()
  {
    return userPrefs.getBoolean(".autodj_juststart", false);
  }

  public void setAUTO_DJ_JustStart(boolean justStart)
  {
    userPrefs.putBoolean(".autodj_juststart", justStart);
  }

  public boolean isAskOnFrameClosing()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.ask_on_frame_closing", true);
    }
  }

  public void setAskOnFrameClosing(boolean ask)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.ask_on_frame_closing", ask);
    }
  }

  public boolean isAutoBPMEnabled()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
    }
  }

  public void setAutoBPMEnabled(boolean enabled)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.auto_bpm.enabled", enabled);
    }
  }

  public boolean isBackupFileArchive()
  {
    synchronized (this) {
      return userPrefs.getBoolean("fa.backup", true);
    }
  }

  public void setBackupFileArchive(boolean backup)
  {
    synchronized (this) {
      userPrefs.putBoolean("fa.backup", backup);
    }
  }

  /**
   * The caller supplies the key; setButtonSelected writes the same key.
   */
  public boolean isButtonSelected(String btnId)
  {
    synchronized (this)
    {
      return userPrefs.getBoolean(btnId, false);
    }
  }

  public boolean isCheckForUpdatesOnStartup()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.check_for_updates", true);
    }
  }

  public void setCheckForUpdatesOnStartup(boolean check)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.check_for_updates", check);
    }
  }

  public boolean isClearDetailSearchEnabled()
  {
    synchronized (this) {
      return userPrefs.getBoolean("fa.clear_detail_search", false);
    }
  }

  public void setClearDetailSearchEnabled(boolean enabled)
  {
    synchronized (this) {
      userPrefs.putBoolean("fa.clear_detail_search", enabled);
    }
  }

  public boolean isDeleteFilesToTrash()
  {
    synchronized (this)
    {
      return userPrefs.getBoolean("fa.delete_files_to_trash", true);
    }
  }

  public void setDeleteFilesToTrash(boolean trash)
  {
    synchronized (this) {
      userPrefs.putBoolean("fa.delete_files_to_trash", trash);
    }
  }

  public boolean isFCCreateGroupsForDirs()
  {
    synchronized (this) {
      return userPrefs.getBoolean("general.fc.create_groups_for_dirs", true);
    }
  }

  public void setFCCreateGroupsForDirs(boolean createGroups)
  {
    synchronized (this) {
      userPrefs.putBoolean("general.fc.create_groups_for_dirs", createGroups);
    }
  }

  public boolean isFCIncludeSubDirs()
  {
    synchronized (this) {
      return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
    }
  }

  public void setFCIncludeSubDirs(boolean includeSubDirs)
  {
    synchronized (this) {
      userPrefs.putBoolean("general.fc.load_dirs_recursive", includeSubDirs);
    }
  }

  public boolean isMasterEQOnOff()
  {
    synchronized (this) {
      return userPrefs.getBoolean("meqen", true);
    }
  }

  public void setMasterEQOnOff(boolean on)
  {
    synchronized (this) {
      userPrefs.putBoolean("meqen", on);
    }
  }

  public boolean isMinimodeOnFrameClosing()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
    }
  }

  public void setMinimodeOnFrameClosing(boolean minimode)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.minimode_on_frame_closing", minimode);
    }
  }

  /**
   * Home editions always get false.
   */
  public boolean isPlayOrder_DJ_Mode()
  {
    if (isHomeVersion()) {
      return false;
    }
    return userPrefs.getBoolean(".playorder", false);
  }

  public void setPlayOrder_DJ_Mode(boolean djMode)
  {
    userPrefs.putBoolean(".playorder", djMode);
  }

  public boolean isRGSkipAnalysedTracks()
  {
    synchronized (this) {
      return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
    }
  }

  public void setRGSkipAnalysedTracks(boolean skip)
  {
    synchronized (this) {
      userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", skip);
    }
  }

  public boolean isReadFromCDDB()
  {
    synchronized (this)
    {
      return userPrefs.getBoolean("soundplayer.read_from_cddb", true);
    }
  }

  public void setReadFromCDDB(boolean read)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.read_from_cddb", read);
    }
  }

  public boolean isRemovePlayedFiles()
  {
    synchronized (this)
    {
      return userPrefs.getBoolean("soundplayer.remove_played_files", true);
    }
  }

  public void setRemovePlayedFiles(boolean remove)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.remove_played_files", remove);
    }
  }

  public boolean isResetCrossfaderOnQuit()
  {
    synchronized (this) {
      return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
    }
  }

  public void setResetCrossfaderOnQuit(boolean reset)
  {
    synchronized (this) {
      userPrefs.putBoolean("mixer.reset_crossfader_on_quit", reset);
    }
  }

  public boolean isResetEQOnLoad()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
    }
  }

  public void setResetEQOnLoad(boolean reset)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.reset_controllers_on_load", reset);
    }
  }

  public boolean isResetPitchOnLoad()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
    }
  }

  public void setResetPitchOnLoad(boolean reset)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", reset);
    }
  }

  public boolean isSaveMetaInformationToFile()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
    }
  }

  public void setSaveMetaInformationToFile(boolean save)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.save_metainformation_to_file", save);
    }
  }

  public boolean isShowAudioEngineParams()
  {
    synchronized (this) {
      return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
    }
  }

  public void setShowAudioEngineParams(boolean show)
  {
    synchronized (this) {
      userPrefs.putBoolean("setup.audio.show_audioengine_params", show);
    }
  }

  public boolean isShowConfirmationOnQuit()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
    }
  }

  public void setShowConfirmationOnQuit(boolean show)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_confirmation_on_quit", show);
    }
  }

  public boolean isShowEmptyFileArchiveDialog()
  {
    return userPrefs.getBoolean("gui.empty_fa_dialog", true);
  }

  public void setShowEmptyFileArchiveDialog(boolean show)
  {
    userPrefs.putBoolean("gui.empty_fa_dialog", show);
  }

  public boolean isShowErrorReportDialog()
  {
    synchronized (this) {
      return false;
    }
  }

  public void setShowErrorReportDialog(boolean show)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_error_report_dialog", show);
    }
  }

  public boolean isShowInfoPanel()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.show_info_panel", true);
    }
  }

  public void setShowInfoPanel(boolean show)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_info_panel", show);
    }
  }

  public boolean isShowMenusCompletely()
  {
    synchronized (this) {
      return userPrefs.getBoolean("gui.show_menus_completely", false);
    }
  }


	public void setShowMenusCompletely(boolean isShow) {
		synchronized (this) {
			userPrefs.putBoolean("gui.show_menus_completely", isShow);
		}
	}

	/**
	 * The key keeps the literal "{pid}" text, unlike the hidden column keys where it is replaced;
	 * getter and setter use the same string.
	 */
	public boolean isShowPlayTimeInsteadOfPlayDuration() {
		synchronized (this) {
			return userPrefs.getBoolean("playlist_{pid}.table.playtime_instead_playduration", true);
		}
	}

	public void setShowPlayTimeInsteadOfPlayDuration(boolean isShow) {
		synchronized (this) {
			userPrefs.putBoolean("playlist_{pid}.table.playtime_instead_playduration", isShow);
		}
	}

	public boolean isShowPlayerInterruptConfirmation() {
		synchronized (this) {
			return userPrefs.getBoolean("g.player_interrupt_confirmation", false);
		}
	}

	public void setShowPlayerInterruptConfirmation(boolean isShow) {
		synchronized (this) {
			userPrefs.putBoolean("g.player_interrupt_confirmation", isShow);
		}
	}

	/**
	 * Returns whether the silent mode is active.
	 */
	public boolean isSilentMode() {
		return userPrefs.getBoolean("g.sm", false);
	}

	/**
	 * Set the silent mode.
	 */
	public void setSilentMode(boolean isSilentMode) {
		userPrefs.putBoolean("g.sm", isSilentMode);
	}

	/**
	 * Returns the in-memory flag set in init from the system property; nothing is read from the
	 * store.
	 */
	public boolean isSkinningDebugMode() {
		synchronized (this) {
			return initialized2;
		}
	}

	public void setSkinningDebugMode(boolean isSkinningDebugMode) {
		synchronized (this) {
			initialized2 = isSkinningDebugMode;
		}
	}

	/**
	 * Cached after the first read, default true; the setter refreshes the cache.
	 */
	public boolean isSoundPlayerSongFinishWarningEnabled() {
		synchronized (this) {
			if (cachedFlag == null) {
				cachedFlag = userPrefs.getBoolean("sfwe", true);
			}
			return cachedFlag;
		}
	}

	public void setSoundPlayerSongFinishWarningEnabled(boolean isEnabled) {
		synchronized (this) {
			this.userPrefs.putBoolean("sfwe", isEnabled);
			cachedFlag = isEnabled;
		}
	}

	/**
	 * Basic editions always get false.
	 */
	public boolean isTOVAutoMode() {
		synchronized (this) {
			if (NativePlayer.isBasicDemo() || NativePlayer.isBasic()) {
				return false;
			}
			return userPrefs.getBoolean("tov.automode", false);
		}
	}

	public void setTOVAutoMode(boolean autoMode) {
		userPrefs.putBoolean("tov.automode", autoMode);
	}

	public boolean isTrayOnFrameClosing() {
		synchronized (this) {
			return userPrefs.getBoolean("g.tray_on_frame_closing", false);
		}
	}

	public void setTrayOnFrameClosing(boolean isTray) {
		synchronized (this) {
			userPrefs.putBoolean("g.tray_on_frame_closing", isTray);
		}
	}

	public boolean isUse3WidgetsInMiddleConsole() {
		return userPrefs.getBoolean("gui.use_3_widgets_in_mc", false);
	}

	public void setUse3WidgetsInMiddleConsole(boolean use3Widgets) {
		userPrefs.putBoolean("gui.use_3_widgets_in_mc", use3Widgets);
	}

	public boolean isUseFACaching() {
		synchronized (this) {
			return userPrefs.getBoolean("fa.use_caching", false);
		}
	}

	public void setUseFACaching(boolean isUseFA) {
		synchronized (this) {
			userPrefs.putBoolean("fa.use_caching", isUseFA);
		}
	}

	public boolean isUseFAViewCaching() {
		synchronized (this) {
			return false;
		}
	}

	public void setUseFAViewCaching(boolean isUseFAView) {
		synchronized (this) {
			userPrefs.putBoolean("fa.use_view_caching", isUseFAView);
		}
	}

	public boolean isUseLiveSearch() {
		synchronized (this) {
			return userPrefs.getBoolean("gui.use_quick_search", false);
		}
	}

	public void setUseLiveSearch(boolean isUseLiveSearch) {
		synchronized (this) {
			userPrefs.putBoolean("gui.use_quick_search", isUseLiveSearch);
		}
	}

	/**
	 * New PlayList impl
	 */
	public boolean isUseNewPlayListImpl() {
		return true;
	}

	/**
	 * The same four-edition check used inline by the webcam, visualization, blurb and karaoke
	 * settings.
	 */
	public boolean isSolvaToProEntertain() {
		return NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud()
				|| NativePlayer.isPrivateCloudDemo();
	}

	public boolean isVinylMode() {
		return userPrefs.getBoolean("sp.change_vinyl_mode", true);
	}

	public void setVinylMode(boolean vinylMode) {
		userPrefs.putBoolean("sp.change_vinyl_mode", vinylMode);
	}

	public boolean isVolumeNormalization() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.rg.isVolumeNormalization", true);
		}
	}

	public void setVolumeNormalization(boolean isVolumeNormalization) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.rg.isVolumeNormalization", isVolumeNormalization);
		}
	}

	/**
	 * The stored CSV text, or null when nothing is stored, is passed to AGCSetting.fromCsv.
	 */
	public AGCSetting master_getAGCSettings() {
		return AGCSetting.fromCsv(userPrefs.get("master.agc.settings", null));
	}

	/**
	 * Returns null when no values are stored.
	 */
	public int[] master_getMasterEQFaderValues() {
		final String str = userPrefs.get("master.eq.faders", null);
		if (str == null) {
			return null;
		}

		final StringTokenizer st = new StringTokenizer(str, ",");
		// Splits on commas: "10,20,-3" gives {10, 20, -3}, an empty string gives an empty array,
		// and a token that is not a number throws NumberFormatException.
		final int[] result = new int[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens()) {
			result[i] = Integer.valueOf(st.nextToken());
			i++;
		}

		return result;
	}

	public int master_getMixRecordingGain() {
		synchronized (this) {
			return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
		}
	}

	/**
	 * The upper bound is the last entry of the format's bitrate list; with no bitrates, or on an
	 * exception, it is 0. The format's default bitrate is the default.
	 */
	public int master_getMixRecordingOutputBitrate(final MixdownFormat format) {
		int maxBitRate = 0;

		try {
			if (format.hasBitrates()) {
				// Takes the last element of the list as the upper bound.
				maxBitRate = format.getBitrates().get(format.getBitrates().size() - 1);
			}
		} catch (Exception ex) {
			maxBitRate = 0;
			logger.log(Level.WARNING, "", ex);
		}

		return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitRate);
	}

	public String master_getMixRecordingOutputDirectory() {
		return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
	}

	/**
	 * Returns the format whose id matches the stored code, otherwise the first format in the list,
	 * or null if there is no list.
	 */
	public MixdownFormat master_getMixRecordingOutputFormat() {
		final int outputFormatCode = userPrefs.getInt("master.mr.output_format", PlayerNative.defaultMixdownFormatId);
		final ArrayList<MixdownFormat> formatList = NativePlayer.getMixdownFormats().getMixdownFormats();

		if (formatList != null) {
			for (final MixdownFormat pn : formatList) {
				if (pn.getId() == outputFormatCode) {
					return pn;
				}
			}

			// Reached when no format carries the stored id, including a stored id that has since
			// been removed.
			return formatList.get(0);
		}

		return null;
	}

	public String master_getMixRecordingOutputFormatAsString() {
		return this.master_getMixRecordingOutputFormat().getName();
	}

	/**
	 * Joins the output folder and the output name into one File.
	 */
	public File master_getMixRecordingOutputLocation() {
		return new File(this.master_getMixRecordingOutputDirectory(), this.master_getMixRecordingOutputName());
	}

	public String master_getMixRecordingOutputName() {
		String strOutputName = this.master_getMixRecordingUserOutputName();
		// Without a name of the user's the suggested one is taken.
		if (strOutputName == null) {
			strOutputName = this.master_getMixRecordingSuggestedOutputName();
		}
		return strOutputName;
	}

	public String master_getMixRecordingUserOutputName() {
		// Null when the user stored no name; the suggested name, which already ends in "." plus
		// the format name, is then taken without a second extension.
		String strOutputName = userPrefs.get("master.mr.output_name", null);
		// A user name such as "mymix" with format name "mp3" becomes "mymix.mp3".
		if (strOutputName != null)
			strOutputName += ("." + this.master_getMixRecordingOutputFormat().getName());
		return strOutputName;
	}

	/**
	 * Builds "mix_" plus the current local time as yyyyMMdd_HHmmss, a dot and the format name; a
	 * new formatter is made per call.
	 */
	public String master_getMixRecordingSuggestedOutputName() {
		final DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		final StringBuilder builder = new StringBuilder();
		builder.append("mix_");
		builder.append(formatter.format(new Date()));
		builder.append(".");
		builder.append(this.master_getMixRecordingOutputFormat().getName());
		return builder.toString();
	}

	public String master_getMixRecordingUserOutputName_withoutFormat() {
		return userPrefs.get("master.mr.output_name", null);
	}

	/**
	 * The server type name replaces %s in the key; a null type leaves an empty segment there.
	 */
	public String master_getStreamingLogin(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = serverType == null ? "" : serverType.name;
			final String keyStreamingLogin = String.format("master.broadcasting.%s.login", serverLabel);
			return userPrefs.get(keyStreamingLogin, "");
		}
	}

	/**
	 * Non-empty stored values are decrypted with CryptoLibrary; if decryption throws, the stored
	 * text is returned unchanged.
	 */
	public String master_getStreamingPW(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = serverType == null ? "" : serverType.name;
			final String keyStreamingPW = String.format("master.broadcasting.%s.pw", serverLabel);

			String src = userPrefs.get(keyStreamingPW, "");

			String streamPass = src;
			// An empty stored value is returned as is without calling decrypt.
			if (src.length() > 0) {
				try {
					streamPass = CryptoLibrary.getInstance().decrypt(src);
				} catch (final Exception ex) {
					// unable to decrypt
				}
			}
			return streamPass;
		}
	}

	/**
	 * The key is used with its %s text as is, the same literal key master_setStreamingServerType
	 * writes; bounds 0 to the last server type index.
	 */
	public StreamingServerType master_getStreamingServerType() {
		final int serverTypeCode = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type",
				StreamingServerType.SERVER_SHOUTCAST.id, 0, StreamingServerType.getValues().length - 1);
		return StreamingServerType.fromId(serverTypeCode);
	}

	public String master_getStreamingURL(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = serverType == null ? "" : serverType.name;
			final String keyStreamingURL = String.format("master.broadcasting.%s.url", serverLabel);
			return userPrefs.get(keyStreamingURL, "");
		}
	}

	public String master_getStreamingStationURL(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = (serverType == null) ? "http://www.mixsoftware.example" : serverType.name;
			final String keyStreamingStationURL = String.format("master.broadcasting.%s.station_url", serverLabel);
			return userPrefs.get(keyStreamingStationURL, "");
		}
	}

	public boolean master_isAGCEnabled() {
		return userPrefs.getBoolean("master.agc.enable", false);
	}

	public boolean master_isStreaming() {
		synchronized (this) {
			return userPrefs.getBoolean("master.broadcasting.%s", false);
		}
	}

	public void master_setAGCEnabled(boolean agcEnabled) {
		userPrefs.putBoolean("master.agc.enable", agcEnabled);
	}

	public void master_setAGCSettings(AGCSetting agcSettings) {
		userPrefs.put("master.agc.settings", agcSettings == null ? null : agcSettings.toCsv());
	}

	/**
	 * Joins with commas and no trailing comma: {1, 2, 3} becomes "1,2,3", and an empty array
	 * becomes "", which reads back as an empty array.
	 */
	public void master_setMasterEQFaderValues(int[] values) {
		String str = "";
		int i = 0;
		for (int value : values) {
			str += value;
			i++;
			if (i < values.length) {
				str += ",";
			}
		}

		userPrefs.put("master.eq.faders", str);
	}

	public void master_setMixRecordingGain(int percent) {
		synchronized (this) {
			userPrefs.putInt("master.mr.gain", percent);
		}
	}

	public void master_setMixRecordingOutputBitrate(int outputBitrate) {
		userPrefs.putInt("master.mr.output_bitrate", outputBitrate);
	}

	public void master_setMixRecordingOutputDirectory(File outputDirectory) {
		userPrefs.put("master.mr.output_dir", outputDirectory.getAbsolutePath());
	}

	public void master_setMixRecordingOutputFormat(MixdownFormat format) {
		userPrefs.putInt("master.mr.output_format", format.getId());
	}

	public void master_setMixRecordingOutputLocation(String outputLocation) {
		userPrefs.put("master.mr.output_location", outputLocation);
	}

	public void master_setMixRecordingSystem1(int device) {
		synchronized (this) {
			userPrefs.putInt("master.mr.system1", device);
		}
	}

	public void master_setMixRecordingSystem2(int device) {
		synchronized (this) {
			userPrefs.putInt("master.mr.system2", device);
		}
	}

	public void master_setMixRecordingUserOutputName(String outputName) {
		userPrefs.put("master.mr.output_name", outputName);
	}

	public void master_setStreaming(boolean isStreaming) {
		synchronized (this) {
			userPrefs.putBoolean("master.broadcasting.%s", isStreaming);
		}
	}

	public void master_setStreamingLogin(final String strServerLogin, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}
			final String keyStreamingLogin = String.format("master.broadcasting.%s.login", serverType.name);
			userPrefs.put(keyStreamingLogin, strServerLogin);
		}
	}

	/**
	 * A null server type stores nothing; otherwise the password is encrypted before it reaches the
	 * store.
	 */
	public void master_setStreamingPW(final String strServerPW, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}

			final String keyStreamingPW = String.format("master.broadcasting.%s.pw", serverType.name);
			final String cryptedPassword;

			// Only the encrypted text is stored, and master_getStreamingPW decrypts it on read.
			cryptedPassword = CryptoLibrary.getInstance().encrypt(strServerPW);

			userPrefs.put(keyStreamingPW, cryptedPassword);
		}
	}

	public void master_setStreamingServerType(final StreamingServerType serverType) {
		userPrefs.putInt("master.broadcasting.%s.server_type", serverType.id);
	}

	public void master_setStreamingURL(final String strServerURL, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}
			final String keyStreamingURL = String.format("master.broadcasting.%s.url", serverType.name);
			userPrefs.put(keyStreamingURL, strServerURL);
		}
	}

	public void master_setStreamingStationURL(final String strServerURL, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}
			final String keyStreamingStationURL = String.format("master.broadcasting.%s.station_url",
					serverType.name);
			userPrefs.put(keyStreamingStationURL, strServerURL);
		}
	}

	/**
	 * Master effects shares the mixer's layout; the key is "mc.spstate.<waitlist> - <modeCode>",
	 * read from the in-memory layoutSettings and given as "" when absent.
	 */
	public String mc_getMultiSplitPaneState(boolean isWaitlistMode, MainMode mainMode) {
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
		}
		final String strKey = "mc.spstate." + String.format("%b - %s", isWaitlistMode, mainMode.code);
		final String strValue = layoutSettings.get(strKey);
		return strValue == null ? "" : strValue;
	}

	/**
	 * The key comes from the current main and waitlist modes, not from arguments, so it must be
	 * called while the layout to store is showing.
	 */
	public void mc_setMultiSplitPaneState(String multiSplitPaneState) {
		MainMode mainMode = this.gui_getMainMode();
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
		}
		final String strKey = "mc.spstate."
				+ String.format("%b - %s", this.isWaitlistMode(), mainMode.code);
		// Changes only the in-memory map; save writes it to the XML file.
		layoutSettings.put(strKey, multiSplitPaneState);
	}

	/**
	 * Default 20, with bounds 0 and 100.
	 */
	public int mixer_getAutoDJSyncBPMLimit() {
		return Preferences_HC.getInt(userPrefs, "mixer.automix.sync_bpm_limit", 20, 0, 100);
	}

	public boolean mixer_isAutoMixEndlessLoop() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.endless_loop", false);
		}
	}

	public boolean mixer_isBPMCalculationRealtime() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpm.realtime", true);
		}
	}

	public boolean mixer_isBPMCalculationRealtimeWriteToID3() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpm.realtime_write_to_id3", false);
		}
	}

	public boolean mixer_isBPMCalculationSkipAnalysedTracks() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.bpmcalc.skip_analysed_tracks", true);
		}
	}

	public boolean mixer_isMoveCrossfaderOnAutoMixStartStop() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.move_crossfaders", true);
		}
	}

	public boolean mixer_isUseAsynchroniousFadingOnAutoDJ() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.asynchronious_fading", false);
		}
	}

	public boolean mixer_isSyncMode() {
		synchronized (this) {
			return userPrefs.getBoolean("mixer.automix.beatmatched", false);
		}
	}

	public void mixer_setAutoDJEndlessLoop(boolean endLessLoop) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.automix.endless_loop", endLessLoop);
		}
	}

	public void mixer_setAutoDJSyncBPMLimit(int pixelLimit) {
		userPrefs.putInt("mixer.automix.sync_bpm_limit", pixelLimit);
	}

	public void mixer_setResetTempoAfterFadingOnAutoDJ(boolean resetTempoAfterFading) {
		userPrefs.putBoolean("mixer.automix.reset_tempo_after_fading", resetTempoAfterFading);
	}

	public boolean mixer_isResetTempoAfterFadingOnAutoDJ() {
		return userPrefs.getBoolean("mixer.automix.reset_tempo_after_fading", false);
	}

	public void mixer_setAutoDJPauseInMS(int autoDJPauseInMS) {
		userPrefs.putInt("mixer.automix.pause", autoDJPauseInMS);
	}

	public int mixer_getAutoDJPauseInMS() {
		// Default 0, with bounds 0 and 120000.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

	/**
	 * Stores the precision and then pushes range, precision and method to NativePlayer together,
	 * all inside this monitor.
	 */
	public void mixer_setBPMAnalysisPrecision(final BPMAnalysisPrecision bpmAnalysisPrecision) {
		synchronized (this) {
			userPrefs.putInt("mixer.bpm.precision", bpmAnalysisPrecision.value);
			NativePlayer.setBeatOptions(getBPMRange(), bpmAnalysisPrecision, getBPMCalculationMethod());
		}
	}

	/**
	 * Stored by ordinal, as setBPMRange writes it, so reordering BPMRange constants changes how
	 * stored values read.
	 */
	public BPMRange getBPMRange() {
		synchronized (this) {
			return BPMRange.fromIndex(Preferences_HC.getInt(userPrefs, "audio.bpm_range",
					BPMRange.BPM_STANDARD.ordinal(), 0, BPMRange.getValues().length - 1));
		}
	}

	/**
	 * Set the BPM range to search and apply it to the beat options.
	 * 
	 * @param range
	 *            The BPM range to search.
	 */
	public void setBPMRange(final BPMRange range) {
		synchronized (this) {
			// The new range goes to NativePlayer together with the current precision and method.
			userPrefs.putInt("audio.bpm_range", range.ordinal());
			NativePlayer.setBeatOptions(range, mixer_getBPMAnalysisPrecision(), getBPMCalculationMethod());
		}
	}

	public void mixer_setBPMCalculationRealtime(boolean bpmCalculationRealtime) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.bpm.realtime", bpmCalculationRealtime);
		}
	}

	public void mixer_setBPMCalculationRealtimeWriteToID3(boolean realtimeWriteToID3) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.bpm.realtime_write_to_id3", realtimeWriteToID3);
		}
	}

	public void mixer_setBPMCalculationSkipAnalysedTracks(boolean skipAnalysedTracks) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.bpmcalc.skip_analysed_tracks", skipAnalysedTracks);
		}
	}

	public void mixer_setMoveCrossfaderOnAutoDJ(boolean moveCrossfaderOnAutoDJ) {
		userPrefs.putBoolean("mixer.automix.move_crossfaders", moveCrossfaderOnAutoDJ);
	}

	public void mixer_setUseAsynchroniousFadingOnAutoDJ(final boolean useAsynchroniousFadingOnAutoDJ) {
		userPrefs.putBoolean("mixer.automix.asynchronious_fading", useAsynchroniousFadingOnAutoDJ);
	}

	public void mixer_setSyncMode(boolean syncMode) {
		synchronized (this) {
			userPrefs.putBoolean("mixer.automix.beatmatched", syncMode);
		}
	}

	/**
	 * A stored code past the end of DoubleClickAction.copyValues() falls back to
	 * ACTION_LOAD_TRACK.
	 */
	public DoubleClickAction pl_getTableDoubleClickAction() {
		int code = userPrefs.getInt("sp.table.dblclick_action", DoubleClickAction.ACTION_LOAD_TRACK.code);
		if (code >= DoubleClickAction.copyValues().length) {
			code = DoubleClickAction.ACTION_LOAD_TRACK.code;
		}
		return DoubleClickAction.copyValues()[code];
	}

	public void pl_setTableDoubleClickAction(DoubleClickAction actionType) {
		userPrefs.putInt("sp.table.dblclick_action", actionType.code);
	}

	public void save() {
		// private cloud server and client save regardless of the user's rights
		if (!NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
				&& !NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
			if (!UserManager.getInstance().isPermitted(UserRightsEnum.SAVE_PREFERENCES)) {
				return;
			}
		}

		// Writes the in-memory layoutSettings map to the file at cachedString, replacing its
		// contents.
		FileOutputStream fout = null;
		XMLEncoder xmlEncoder = null;
		try {
			fout = new FileOutputStream(cachedString);
			xmlEncoder = new java.beans.XMLEncoder(new BufferedOutputStream(fout));
			// XMLEncoder.close flushes the XML and closes the underlying stream, so the later
			// fout.close only releases it again.
			xmlEncoder.writeObject(layoutSettings);
		} catch (FileNotFoundException ex) {
			logger.log(Level.WARNING, "", ex);
		} finally {

			if (xmlEncoder != null) {
				xmlEncoder.close();
			}

			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
	}

    private boolean active;

    public BPMAnalysisPrecision mixer_getBPMAnalysisPrecision() {
        synchronized (this) {
            return BPMAnalysisPrecision.HIGH;
        }
    }

    public void setButtonSelected(String settingName, boolean selected) {
        synchronized (this) {
            userPrefs.putBoolean(settingName, selected);
        }
    }

    /**
     * Milliseconds are stored as given.
     */
    public void mixer_setFadingDuration(long durationInMS) {
        synchronized (this) {
            userPrefs.putLong("mixer.fading_duration", durationInMS);
        }
    }

    /**
     * Seconds are converted to milliseconds and truncated: 2.5 gives 2500, 0.0015 gives 1.
     */
    public void mixer_setFadingDuration(double duration) {
        synchronized (this) {
            userPrefs.putLong("mixer.fading_duration", (long) (duration * 1000));
        }
    }

    /* Layout paths */
    public void setFileArchiveGroupsPanelLayout(boolean skinDeck, String layoutSettings) {
        synchronized (this) {
            String key = "fagp.layout." + skinDeck;
            userPrefs.put(key, layoutSettings);
        }
    }

    /**
     * Keeps five load folders the same way as setLastSaveDirectory; because getLastDirectory
     * returns the parent of a non-directory, file entries shift down as their folders.
     */
    public void setLastLoadDirectory(File dir) {
        File[] dirs = new File[5];
        for (int i = 0; i < 4; i++) {
            dirs[i + 1] = getLastDirectory(i);
        }

        dirs[0] = dir;
        for (int i = 0; i < 5; i++) {
            setLastLoadDirectory(i, dirs[i]);
        }
    }

    /**
     * Defaults to the working directory; a stored path that is not a directory, such as a file or
     * a removed folder, returns its parent, so "/music/a.mp3" gives "/music".
     */
    public File getLastDirectory(int mode) {
        synchronized (this) {
            String path = userPrefs.get("g.lastloaddir." + mode, new File("").getAbsolutePath());
            if (path != null) {
                File f = new File(path);
                // File.isDirectory is false for paths that no longer exist, so those also return
                // their parent.
                if (!f.isDirectory()) {
                    return f.getParentFile();
                } else {
                    return f;
                }
            }
            return null;
        }
    }

    public void setLastLoadDirectory(int mode, File dir) {
        synchronized (this) {
            userPrefs.put("g.lastloaddir." + mode, dir == null ? null : dir.getAbsolutePath());
        }
    }

    /**
     * Defaults to the data directory and returns the stored path without checking it.
     */
    public File getLastSaveDirectory(int mode) {
        synchronized (this) {
            String path = userPrefs.get("g.lastsavedir." + mode, getUMDataDirectory().getAbsolutePath());
            if (path != null) {
                return new File(path);
            }
            return null;
        }
    }

    public void setLastSaveDirectory(int mode, File dir) {
        synchronized (this) {
            userPrefs.put("g.lastsavedir." + mode, dir.getAbsolutePath());
        }
    }

    /**
     * Stores into the in-memory layout map under the key getLayoutSettings reads, built from the
     * current waitlist and main modes; save writes it to disk.
     */
    public void setLayoutSettings(String layoutSettings) {
        String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().code);
        this.layoutSettings.put(key, layoutSettings);
    }

    /**
     * Home editions are always in waitlist mode.
     */
    public boolean isWaitlistMode() {
        if (isHomeVersion()) return true;

        return userPrefs.getBoolean(".waitlistmode", false);
    }

    public void setWaitlistMode(boolean waitlistMode) {
        userPrefs.putBoolean(".waitlistmode", waitlistMode);
    }

    public boolean isShowRemainingTimeInLCD() {
        if (isHomeVersion()) userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
        return true;
    }

    public void setShowRemainingTimeInLCD(boolean show) {
        userPrefs.putBoolean("sp.show_remaining_time_in_lcd", show);
    }

    /**
     * Converts seconds to milliseconds for player 1 or 2, e.g. 3.5 becomes 3500; any other player
     * is ignored.
     */
    public void setMaxFadingDuration(double duration, int player) {
        if (player == 1) {
            synchronized (this) {
                userPrefs.putLong("mixer.max_fading_duration_p1", (long) (duration * 1000));
            }
        } else if (player == 2) {
            synchronized (this) {
                userPrefs.putLong("mixer.max_fading_duration_p2", (long) (duration * 1000));
            }
        }
    }

    public void setMiddleConsoleLayout(boolean skinDeck, String layoutSettings) {
        synchronized (this) {
            String key = "mc.mclayout." + skinDeck;
            userPrefs.put(key, layoutSettings);
        }
    }

    public void setMiddleConsolePanel2Card(String card) {
        synchronized (this) {
            userPrefs.put("mc.panel2.card", card);
        }
    }

    public void setMiddleConsolePanel3Card(String card) {
        synchronized (this) {
            userPrefs.put("mc.panel3.card", card);
        }
    }

    public void setMixerEQHigh(int key, int value) {
        synchronized (this) {
            userPrefs.putInt("mixer." + key + ".eq.high", value);
        }
    }

    public void setMixerEQLow(int key, int value) {
        synchronized (this) {
            userPrefs.putInt("mixer." + key + ".eq.low", value);
        }
    }

    public void setMixerEQMid(int key, int value) {
        synchronized (this) {
            userPrefs.putInt("mixer." + key + ".eq.mid", value);
        }
    }

    public void setMixerGain(int key, int value) {
        userPrefs.putInt("mixer." + key + ".gain", value);
    }

    public void setMixerMonitorOn(int key, boolean b) {
        userPrefs.putBoolean("mixer." + key + ".monitor.on", b);
    }

    public void setMixerMonitorVolume(int key, int value) {
        userPrefs.putInt("mixer." + key + ".monitor.volume", value);
    }

    public void setMixerMuteOn(int key, boolean b) {
        userPrefs.putBoolean("mixer." + key + ".mute.on", b);
    }

    public void setMixerPan(int key, int value) {
        userPrefs.putInt("mixer." + key + ".pan", value);
    }

    public void setMixerVolume(int key, double value) {
        userPrefs.putDouble("mixer." + key + ".volume", value);
    }

    public void setPitchRange(int player, int range) {
        synchronized (this) {
            if (player == -1) {
                userPrefs.putInt("audio.pitch_range.1", range);
                userPrefs.putInt("audio.pitch_range.2", range);
            } else {
                userPrefs.putInt("audio.pitch_range." + player, range);
            }
        }
    }

    public boolean getPreviewPlayerLoadTrackOnChange() {
        return userPrefs.getBoolean("pp.load_track_on_change", false);
    }

    public void setPreviewPlayerLoadTrackOnChange(boolean value) {
        userPrefs.putBoolean("pp.load_track_on_change", value);
    }

    public boolean getPreviewPlayerKeepPlayingOnChange() {
        return userPrefs.getBoolean("pp.keep_playing_on_change", false);
    }

    public void setPreviewPlayerKeepPlayingOnChange(boolean value) {
        userPrefs.putBoolean("pp.keep_playing_on_change", value);
    }

    public void setSamplePlayerLastSampleBank(File sampleBankFile, int player) {
        String key = "sampleplayer.last_sample_bank." + String.valueOf(player);
        synchronized (this) {
            userPrefs.put(key, sampleBankFile.getAbsolutePath());
        }
    }

    public void setSelectedHeaderCB(String headerMode, int headerId, boolean waitlistMode, String layoutString) {
        String key = "wc_selected_cb." + headerMode + "." + waitlistMode + "." + layoutString;
        userPrefs.putInt(key, headerId);
    }

    public void setSelectedWidget(String headerMode, int headerId, WidgetPanel widget, boolean waitlistMode, String layoutString) {
        if (widget == null) {
            return;
        }
        String key = "wc_selected_widget." + headerMode + "." + headerId + "." + waitlistMode + "." + layoutString;
        userPrefs.put(key, widget.getWidgetKey());
    }

    private String checkMainModeLayout(String layoutString) {
        if (layoutString.equals(MainMode.MAINMODE_MASTER_EFFECTS.label) || layoutString.equals(MainMode.MAINMODE_MIXER.label)) {
            return "gui.mixer_master_widgets";
        } else {
            return layoutString;
        }
    }

    /**
     * All four values are written inside one lock, so a reader holding the same monitor sees them
     * change together.
     */
    public void setTOVParams(int outputVolume, int threshold, int reducedVolume, int delay) {
        synchronized (this) {
            userPrefs.putInt("tov.param.outputVolume", outputVolume);
            userPrefs.putInt("tov.param.threshold", threshold);
            userPrefs.putInt("tov.param.reducedVolume", reducedVolume);
            userPrefs.putInt("tov.param.releaseDelay", delay);
        }
    }

    public void setTOVSoundDevices(int outputDevice, int lineInDevice, String lineInPort) {
        synchronized (this) {
            userPrefs.putInt("tov.outputDevice", outputDevice);
            userPrefs.putInt("tov.recordingDevice", lineInDevice);
            userPrefs.put("tov.recordingPort", lineInPort);
        }
    }

    public void setUMSwingComponentValue(String name, double value) {
        synchronized (this) {
            userPrefs.putDouble(name, value);
        }
    }

    public void setSolvaToVersion(String version) {
        logger.warning("can't set attribut Program-Version because of can't find Manifest-File");
    }

    public void setUseReplayGainValueForSilenceDetection(boolean useRG) {
        synchronized (this) {
            userPrefs.putBoolean("audio.rg_for_sd", useRG);
        }
    }

    /**
     * "{pid}" is replaced by the id, so id 3 writes "playlist_3.table.hidden_columns".
     */
    public void setPlayListTableHiddenColumns(int id, byte[] hiddenColumns) {
        synchronized (this) {
            String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", String.valueOf(id));
            userPrefs.putByteArray(key, hiddenColumns);
        }
    }

    public void setWidgetAndDividerPos(String headerMode, WidgetPanel widget, double dividerPos) {
        if (widget == null) {
            return;
        }
        String key = "wc." + headerMode + "." + widget.getWidgetKey();
        userPrefs.putDouble(key, dividerPos);
    }

    /**
     * One key per player, default 1.
     */
    public int sp_getPitchSliderMode(int player) {
        synchronized (this) {
            return userPrefs.getInt("soundplayerpitchslider_mode." + player, 1);
        }
    }

    /**
     * A stored colour is used only when the override flag is on; otherwise the beatcolor attribute
     * of the skin's "waveform<player>" colour element is used, or "0x00FFFF" if the element is
     * missing.
     */
    public Color sp_getWaveformBeatColor(int player) {
        String hexColor = userPrefs.get("soundplayer.wf.beatcolor." + player, null);

        if (hexColor == null || !sp_isOverrideWaveformSkinColors()) {
            Element pathEl;
            // Player 1 selects color[@id='waveform1'] in the current colour scheme.
            if ((pathEl = XPathHelper.selectPath(Skin.getInstance().getColorSchemeElement(), String.format("color[@id='waveform%s']", player))) != null) {
                hexColor = pathEl.getAttributeValue("beatcolor");
            } else {
                hexColor = "0x00FFFF";
            }
        }

        // If the element exists but lacks the beatcolor attribute, hexColor is null and the beat
        // colour is derived from the main waveform colour with ColorUtils.boostColor.
        if (hexColor != null) {
            return ColorUtils.parseColor(hexColor);
        }

        // fallback
        return ColorUtils.boostColor(sp_getWaveformColor(player), 0.1);
    }

    /**
     * Picks a colour the same way as the beat colour, but from the maincolor attribute with
     * "0xFFFF00" when the element is missing.
     */
    public Color sp_getWaveformColor(int player) {
        String hexColor = userPrefs.get("soundplayer.wf.color." + player, null);

        if (hexColor == null || !sp_isOverrideWaveformSkinColors()) {
            Element pathEl;
            if ((pathEl = XPathHelper.selectPath(Skin.getInstance().getColorSchemeElement(), String.format("color[@id='waveform%s']", player))) != null) {
                hexColor = pathEl.getAttributeValue("maincolor");
            } else {
                hexColor = "0xFFFF00";
            }
        }

        // Reached when the skin element lacks maincolor; players 1 and 2 then get different fixed
        // colours.
        if (hexColor == null) {
            if (player == 1) {
                hexColor = "0xF9C20F";
            } else {
                hexColor = "0xFEE289";
            }
        }

        return ColorUtils.parseColor(hexColor);
    }

    public boolean sp_isOverrideWaveformSkinColors() {
        return userPrefs.getBoolean("sp.override_wf_skin_colors", false);
    }

    /**
     * A missing stored folder, or one that no longer exists, falls back to cache/wavedata, which
     * is created when needed.
     */
    public File sp_getWaveformCacheDirectory() {
        String pathToDir = userPrefs.get("soundplayer.wf.cache_dir", null);
        File waveFormDir = null;
        if (pathToDir != null) {
            waveFormDir = new File(pathToDir);
        }
        if (waveFormDir == null || !waveFormDir.exists()) {
            waveFormDir = new File(getCacheDirectory(), "wavedata");
        }
        if (!waveFormDir.exists()) {
            waveFormDir.mkdirs();
        }
        return waveFormDir;
    }

    public File getCacheDirectory() {
        return new File(getApplicationDataDirectory(), "cache");
    }

    public boolean sp_isBrakePlayersOnQuit() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerbrake_players_on_quit", true);
        }
    }

    public boolean sp_isCueSaveModeEnabled(int player) {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerenable_cue_save_mode." + player, false);
        }
    }

    public boolean sp_isEnableTicker() {
        return userPrefs.getBoolean("soundplayer.enable_ticker", true);
    }

    /**
     * While the AutoDj is active this returns true whatever is stored.
     */
    public boolean sp_isLoadNextTrackWhenSongHasFinished() {
        synchronized (this) {
            if (AutoDj.getInstance().isAutoDjActive()) {
                return true;
            } else {
                return userPrefs.getBoolean("soundplayer.load_next_track", true);
            }
        }
    }

    public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerload_player_only_if_player_is_stopped", false);
        }
    }

    public boolean sp_isLoadFirstCuePoint() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerload_first_cue_point", false);
        }
    }

    public boolean sp_isPlayOnCuePoint() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerplay_on_cue_point", false);
        }
    }

    public boolean sp_isLoadFirstBeat() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerload_first_beat", false);
        }
    }

    public boolean sp_isSnapCuePoints() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.snap_cuepoints", false);
        }
    }

    public boolean sp_isSnapLoops() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.snap_loops", true);
        }
    }

    public boolean sp_isStartPlayerOnDoubleClick() {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayerstart_player_on_doubleclick", false);
        }
    }

    public boolean sp_isTracksModeOn(int player) {
        synchronized (this) {
            return userPrefs.getBoolean("soundplayer.tracks_mode_on." + player, false);
        }
    }

    public void sp_setBrakePlayersOnQuit(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerbrake_players_on_quit", b);
        }
    }

    public void sp_setCueSaveModeEnabled(int player, boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerenable_cue_save_mode." + player, b);
        }
    }

    public void sp_setEnableTicker(boolean b) {
        userPrefs.putBoolean("soundplayer.enable_ticker", b);
    }

    public void sp_setLoadNextTrackWhenSongHasFinished(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.load_next_track", b);
        }
    }

    public void sp_setLoadTracksOnlyIfPlayerIsStopped(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerload_player_only_if_player_is_stopped", b);
        }
    }

    public void sp_setIsLoadFirstCuePoint(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerload_first_cue_point", b);
        }
    }

    public void sp_setIsPlayOnCuePoint(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerplay_on_cue_point", b);
        }
    }

    public void sp_setIsLoadFirstBeat(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerload_first_beat", b);
        }
    }

    public void sp_setOverrideWaveformSkinColors(boolean b) {
        userPrefs.putBoolean("sp.override_wf_skin_colors", b);
    }

    public void sp_setPitchSliderMode(int player, int mode) {
        synchronized (this) {
            userPrefs.putInt("soundplayerpitchslider_mode." + player, mode);
        }
    }

    public void sp_setSnapCuePoints(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.snap_cuepoints", b);
        }
    }

    public void sp_setSnapLoops(boolean cbsnap_loops) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.snap_loops", cbsnap_loops);
        }
    }

    public void sp_setStartPlayerOnDoubleClick(boolean b) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayerstart_player_on_doubleclick", b);
        }
    }

    public void sp_setTracksModeOn(int player, boolean tracksModeOn) {
        synchronized (this) {
            userPrefs.putBoolean("soundplayer.tracks_mode_on." + player, tracksModeOn);
        }
    }

    /**
     * Colours are stored as hex text from ColorUtils.toHex, which the getters parse with
     * ColorUtils.parseColor.
     */
    public void sp_setWaveformBeatColor(int player, Color color) {
        userPrefs.put("soundplayer.wf.beatcolor." + player, ColorUtils.toHex(color, true));
    }

    public void sp_setWaveformColor(int player, Color color) {
        userPrefs.put("soundplayer.wf.color." + player, ColorUtils.toHex(color, true));
    }

    public String test_getWaveformLastFile1() {
        return userPrefs.get("test.wf.lf1", null);
    }

    public String test_getWaveformLastFile2() {
        return userPrefs.get("test.wf.lf2", null);
    }

    public void test_setWaveformLastFile1(String absolutePath) {
        userPrefs.put("test.wf.lf1", absolutePath);
    }

    public void test_setWaveformLastFile2(String absolutePath) {
        userPrefs.put("test.wf.lf2", absolutePath);
    }

    public boolean useReplayGainValueForSilenceDetection() {
        synchronized (this) {
            return userPrefs.getBoolean("audio.rg_for_sd", true);
        }
    }

    /**
     * Splits the stored "major.minor" text: "2.1" gives 2 and 1, and a non-numeric part gives 1.0.
     */
    public VersionNumber wc_getHeaderMode(String skinName) {
        String[] enumString = userPrefs.get("gui.widgetchooser.headermode." + skinName, "1.0").split("\\.");

        VersionNumber vn = new VersionNumber();

        try {
            vn.major = Integer.valueOf(enumString[0]);
            vn.minor = Integer.valueOf(enumString[1]);
        } catch (NumberFormatException ex) {
            vn.major = 1;
            vn.minor = 0;
        }

        return vn;
    }

    /**
     * Writes "major.minor", the form wc_getHeaderMode splits back.
     */
    public void wc_setHeaderMode(String skinPath, int major, int minor) {
        String key = "gui.widgetchooser.headermode." + skinPath;
        String value = major + "." + minor;
        userPrefs.put(key, value);
    }

    public void resetPreferences() {
        // The purchase ID is read before the preferences are cleared, so it survives the reset
        // and is written back into the emptied preferences.
        long oldPurchaseID = getPurchaseID();

        try {
            userPrefs.clear();
            createUserPrefs();
            setPurchaseID(oldPurchaseID);

        } catch (BackingStoreException ex) {
            // If clearing fails, the purchase ID is not written back, but the additional
            // files below are still deleted.
            logger.log(Level.WARNING, "", ex);
        }

        // delete additional prefs and gui properties files
        FileUtils.deleteQuietly(getAdditionalPrefsFile());
        FileUtils.deleteQuietly(getGUIPropertiesFile());
    }

    /**
     * The same file as the layout settings XML that load and save use.
     */
    public File getAdditionalPrefsFile() {
        return new File(cachedString);
    }

    public File getGUIPropertiesFile() {
        return new File(getUMDataDirectory(), "guiproperties.xml");
    }

    /**
     * The stored name goes to ListsEnum.valueOf, which throws IllegalArgumentException for a name
     * that matches no constant.
     */
    public ListsEnum getMusicReceiverList() {
        String ret = userPrefs.get("mr.list", ListsEnum.LIST_NONE.name());
        if (ret == null) {
            ret = ListsEnum.LIST_NONE.name();
        }

        return ListsEnum.valueOf(ret);
    }

    public void setMusicReceiverList(ListsEnum list) {
        userPrefs.put("mr.list", list.name());
    }

    public String getOSCHost() {
        return userPrefs.get("osc.host", "127.0.0.1");
    }

    public String getOSCPort() {
        return userPrefs.get("osc.port", "12345");
    }

    public void automation_setLastPatternFile(File file) {
        userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
    }

    /**
     * Null when no pattern file has been stored.
     */
    public File automation_getLastPatternFile() {
        String ret = userPrefs.get("automation.last_pattern_file", null);
        if (ret == null) {
            return null;
        } else {
            return new File(ret);
        }
    }

    public boolean gui_isUseMultiColumnSort() {
        return userPrefs.getBoolean("gui.use_mcs", false);
    }

    public void gui_setUseMultiColumnSort(boolean ret) {
        userPrefs.putBoolean("gui.use_mcs", ret);
    }

    public void debug_setCPUUsageLogIntervall(long intervall) {
        userPrefs.putLong("debug.cpu_usage_log_intervall", intervall);
    }

    public void debug_setCPUUsageRefreshIntervall(long intervall) {
        userPrefs.putLong("debug.cpu_usage_refresh_intervall", intervall);
    }

    public long debug_getCPUUsageLogIntervall() {
        return userPrefs.getLong("debug.cpu_usage_log_intervall", 5000);
    }

    public boolean debug_isLogCPUUsage() {
        return userPrefs.getBoolean("debug.log_cpu_usage", true);
    }

    public void debug_setLogCPUUSage(boolean logCPUUsage) {
        userPrefs.putBoolean("debug.log_cpu_usage", logCPUUsage);
    }

    public String getControllerWebsite() {
        return "http://www.vendor.example/controller-%s.html";
    }

    public long debug_getCPUUsageRefreshIntervall() {
        return userPrefs.getLong("debug.cpu_usage_refresh_intervall", 1000l);
    }

    public void fa_setAutoSyncedGroups(String groupsAsString) {
        userPrefs.put("fa.synced_groups", groupsAsString);
    }

    public String fa_getAutoSyncedGroups() {
        // Until the user saves a list, the YouTube and iOS groups are auto-synced.
        String ret = userPrefs.get("fa.synced_groups", GroupType.YOUTUBE.code + "," + GroupType.IOS.code);
        return ret;
    }


    /**
     * Built under the inherited app data directory and not created here.
     */
    public File getAppPluginsDirectory(){
        File appDataDirectory = getAppDataDirectory();
        return new File(appDataDirectory.getAbsolutePath() + File.separator +"plugins");
    }

    public File getApplicationExecutableFile(){
        return DesktopUtils.getAppLocation();
    }
    private boolean enabled;

    /**
     * The key keeps its literal %s text, the same as the setter writes; default 21.
     */
    public long master_getMixlrCategoryID(){
          return userPrefs.getLong("master.broadcasting.%s.mixlr.category", 21);
    }

    public void master_setStreamingMixlrCategory(Category category){
        if (category == null){
            return;
        }
        String key = "master.broadcasting.%s.mixlr.category";
        userPrefs.putLong(key, category.id);
    }

    /**
     * A null type leaves an empty segment in the key; default "SolvaTo Broadcast".
     */
    public String master_getBroadcastName(StreamingServerType type) {
        String extension = type == null? "" : type.name;
        String key = String.format("master.broadcasting.%s.name", extension);
        return userPrefs.get(key, "SolvaTo Broadcast");
    }

    /**
     * A null type stores nothing, and a null genre is stored as "".
     */
    public void master_setBroadcastGenre(String broadcastGenre, StreamingServerType type) {
        if (type == null){
            return;
        }
        String trimmedGenre = broadcastGenre == null ? "" : broadcastGenre;
        String key = String.format("master.broadcasting.%s.genre", type.name);
        userPrefs.put(key, trimmedGenre);
    }

    public void master_setBroadcastName(String broadcastGenre, StreamingServerType type) {
        if (type == null){
            return;
        }
        String trimmedGenre = broadcastGenre == null ? "" : broadcastGenre;
        String key = String.format("master.broadcasting.%s.name", type.name);
        userPrefs.put(key, trimmedGenre);
    }

    /**
     * Getter and master_setPublicBroadcast both use the ".private" key, and the setter stores its
     * isPrivate argument as given; default true.
     */
    public boolean master_isPublicBroadcast(StreamingServerType type) {
        String extension = type == null? "" : type.name;
		String key = String.format("master.broadcasting.%s.private", extension);
        return userPrefs.getBoolean(key, true);
    }

    public void master_setPublicBroadcast(boolean isPrivate, StreamingServerType type) {
        if (type == null){
            return;
        }
        String key = String.format("master.broadcasting.%s.private", type.name);
        userPrefs.putBoolean(key, isPrivate);
    }

    /**
     * Default "solvato.mp3" for any server type.
     */
    public String master_getServerMount(StreamingServerType type){
        String extension = type == null? "" : type.name;
		String key = String.format("master.broadcasting.%s.server_mount", extension);
        return userPrefs.get(key, "solvato.mp3");
    }

    public void master_setServerMount(String mount, StreamingServerType type){
        if (type == null){
            return;
        }
        String trimmedGenre = mount == null ? "" : mount;
        String key = String.format("master.broadcasting.%s.server_mount", type.name);
        userPrefs.put(key, trimmedGenre);
    }

    /**
     * Held in memory only and not written to the store.
     */
    private StreamServer mixlrBroadcast;
    public void master_setMixlrBroadcast(StreamServer broadcast){
        this.mixlrBroadcast = broadcast;
    }

    public StreamServer master_getMixlrBroadcast(){
        return this.mixlrBroadcast;
    }

    /**
     * Text that is not a number, or null, stores -1: "8000" stores 8000, "abc" stores -1.
     */
    public void master_setStreamingPort(String port, StreamingServerType type){
        if (type == null){
            return;
        }
        int portNumber = -1;
        try {
            portNumber = Integer.valueOf(port);
        }  catch (NumberFormatException ex){

        }
        String key = String.format("master.broadcasting.%s.port", type.name);
        userPrefs.putInt(key, portNumber);
    }

    /**
     * Default 8000 when nothing is stored for that server type.
     */
    public int master_getStreamingPort(StreamingServerType type){
        String extension = type == null? "" : type.name;
		String enc_key = String.format("master.broadcasting.%s.port", extension);
        int defaultPort = 8000;
        return userPrefs.getInt(enc_key, defaultPort);
    }

    public String fa_getServerAddress(){
        return userPrefs.get("fa.server_address", "127.0.0.1");
    }

    public boolean isSolvaTo5S(){
        return true;
    }

    public void fa_setServerAddress(String address){
        userPrefs.put("fa.server_address", address);
    }

    /**
     * Basic and Home editions always get false.
     */
    public boolean fa_isMultiInstanceMode(){
        if (!NativePlayer.isBasic() && !NativePlayer.isBasicDemo() && !NativePlayer.isHomeDemo() && !NativePlayer.isHomeDemoEdition()){
            return userPrefs.getBoolean("fa.multi_instance_mode", false);
        }
        return false;
    }

    public void fa_setMultiInstanceMode(boolean use){
        userPrefs.putBoolean("fa.multi_instance_mode", use);
    }

    public void fa_setJukeBoxAutoFillEnabled(boolean use){
        userPrefs.putBoolean("fa.jukebox.autofill.enable", use);
    }

    public boolean fa_isJukeBoxAutoFillEnabled(){
        return userPrefs.getBoolean("fa.jukebox.autofill.enable", false);
    }

    public void fa_setJukeBoxAutoFillGroup(String group){
        userPrefs.put("fa.jukebox.autofill.group", group);
    }

    public String fa_getJukeBoxAutoFillGroup(){
        return userPrefs.get("fa.jukebox.autofill.group", "");
    }

    public boolean fa_isServerInstance(){
        // a private cloud client without the server feature is never a server instance
        if ((NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) &&
            (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) && NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) != true )){
            return false;
        }
        // A value set in ConfigProperties takes precedence over the stored key; null there means
        // it is not configured, and the key, default true, decides.
        Boolean isServerInstance;
		if ((isServerInstance = ConfigProperties.getBooleanOrNull("settings.solvato.multiinstance.server", null)) != null){
           return isServerInstance;
        }        
        return userPrefs.getBoolean("fa.server_instance", true);        
    }
    
    public void fa_setServerInstance(boolean use){
        userPrefs.putBoolean("fa.server_instance", use);
    }

    public void fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(int intervallInMinutes)
    {
        userPrefs.putInt("fa.auto_update.refresh_time", intervallInMinutes);
    }

    public int fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes()
    {
        return userPrefs.getInt("fa.auto_update.refresh_time", 10);
    }

    public void fa_setMusicLibraryUpdateCheckerEnabled(boolean use){
        userPrefs.putBoolean("fa.auto_update.enable", use);
    }

    public boolean fa_isMusicLibraryUpdateCheckerEnabled(){
        return userPrefs.getBoolean("fa.auto_update.enable", false);
    }

    public void fa_setMusicLibraryUpdateCheckerUpdateDirectory(String path){
        userPrefs.put("fa.auto_update.path", path);
    }

    public String fa_getMusicLibraryUpdateCheckerUpdateDirectory(){
        return userPrefs.get("fa.auto_update.path", "");
    }

    public void fa_autoUpdate_setCurrentAutoUpdateFile(String f) {
        userPrefs.put("fa.auto_update.current_file", f);
    }

    public String fa_autoUpdate_getCurrentAutoUpdateFile() {
        return userPrefs.get("fa.auto_update.current_file", "");
    }

    public void fa_autoUpdate_setCurrentAutoUpdateFileTime(long l) {
        userPrefs.putLong("fa.auto_update.current_file_time", l);
    }

    public long fa_autoUpdate_getCurrentAutoUpdateFileTime() {
        return userPrefs.getLong("fa.auto_update.current_file_time", 0l);
    }

    public void fa_setMusicLibraryUpdateCheckerMusicDirectry(String path){
        userPrefs.put("fa.auto_update.target_file_path", path);
    }

    public String fa_getMusicLibraryUpdateCheckerMusicDirectory(){
        return userPrefs.get("fa.auto_update.target_file_path", "");
    }

    public void fa_setMusicLibrarySilentUpdateImportEnabled(boolean enabled){
        userPrefs.putBoolean("fa.auto_update.silent", enabled);
    }

    public boolean fa_isMusicLibrarySilentUpdateImportEnabled(){
        return userPrefs.getBoolean("fa.auto_update.silent", false);
    }

    public void fa_setAutoBackupTime(long backupTime){
        userPrefs.putLong("fa.auto_backup.start_time", backupTime);
    }

    public long fa_getAutoBackupTime(){
        // The default works out to 14,400,000, four hours when read as milliseconds.
        return userPrefs.getLong("fa.auto_backup.start_time", 1000 * 60 * 60 * 4);
    }

    public void fa_setAutoBackupEnabled(boolean use){
        userPrefs.putBoolean("fa.auto_backup.enable", use);
    }

    public boolean fa_isAutoBackupEnabled(){
        return userPrefs.getBoolean("fa.auto_backup.enable", false);
    }

    public void fa_setMusicRootDirectory(File path){
        userPrefs.put("fa.music_root_dir", path.getAbsolutePath());
    }

    public File fa_getMusicRootDirectory(){
        String path = userPrefs.get("fa.music_root_dir", null);
        if (path == null){
            return DesktopUtils.getMusicDirectory();
        }
        return new File(path);
    }

    /**
     * In increments of kilobits per second
     */
    public void master_setStreamingBitrate(int bitrate, StreamingServerType type){
        String key = String.format("master.broadcasting.%s.bitrate", type.name);
        userPrefs.putInt(key, bitrate);
    }

    /**
     * Mixlr always gets 96 regardless of the key; other types read their own key with default 128.
     */
    public int master_getStreamingBitrate(StreamingServerType type){
        if (type != null && type.equals(StreamingServerType.SERVER_MIXLR)){
            return 96;
        }

        String extension = type == null? "" : type.name;
        String key = String.format("master.broadcasting.%s.bitrate", extension);
        int defaultBitRate = 128;
        return userPrefs.getInt(key, defaultBitRate);
    }

    /**
     * A true config property forces the feature on; otherwise the stored flag decides.
     */
    public boolean fa_isIntelligentFALoading() {
        boolean result = false;
        if (ConfigProperties.getBooleanProperty("settings.fa.use_intelligent_fa_loading",
                false))
        {
            result = true;
        } else {
            result = userPrefs.getBoolean("fa.i_fa_loading", false);
        }
        return result;
    }
    public void fa_useIntelligentFALoading(boolean use) {
        userPrefs.putBoolean("fa.i_fa_loading", use);
    }

    public String master_getBroadcastGenre(StreamingServerType type){
        String extension = type == null? "" : type.name;
		String enc_key = String.format("master.broadcasting.%s.genre", extension);
        return userPrefs.get(enc_key, "");
    }

    /**
     * Writes pending changes to the backing store; a BackingStoreException is only logged.
     */
    public void flush() {
        try {
            userPrefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

     /**
      * The stored text, or "" when nothing is stored, is passed to CryptoLibrary.decrypt.
      */
     public String getRemoteControlPassword() {
        String psw = userPrefs.get("remotecontrol.psw", "");
        return CryptoLibrary.getInstance().decrypt(psw);
    }

    /**
     * Null is stored as an encrypted empty string.
     */
    public void setRemoteControlPassword(String password) {
        if (password == null) {
            password = "";
        }
        userPrefs.put("remotecontrol.psw", CryptoLibrary.getInstance().encrypt(password));
    }

    /**
     * The default is the system user name followed by " (SolvaTo)".
     */
    public String getRemoteControlName() {
        return userPrefs.get("remotecontrol.name", System.getProperty("user.name") + " (SolvaTo)");
    }

    public void setRemoteControlName(String password) {
        userPrefs.put("remotecontrol.name", password);
    }

    public boolean isRemoteControlEnabled() {
        return userPrefs.getBoolean("remotecontrol.enabled", false);
    }

    public void setRemoteControlEnabled(boolean enable) {
        userPrefs.putBoolean("remotecontrol.enabled", enable);
    }


    /**
     * Stores the state under "user_defined_action.<deck>.<key>" and then sends it out through the
     * LED listener manager; changeUserCondition below does exactly the same.
     */
    public void refreshUserCondition(String userDefinedSystemKey, int deck, int state) {
        String key = "user_defined_action." + deck + "." + userDefinedSystemKey;
        userPrefs.putInt(key, state);
        LEDComponentsListenersManager.getInstance().sendMessageOut(userDefinedSystemKey, deck);
    }

    public void changeUserCondition(String userDefinedSystemKey, int deck, int state) {
        String key = "user_defined_action." + deck + "." + userDefinedSystemKey;
        userPrefs.putInt(key, state);
        LEDComponentsListenersManager.getInstance().sendMessageOut(userDefinedSystemKey, deck);
    }

    /**
     * A null key gives 0 without reading the store.
     */
    public int getUserConditionState(String userDefinedSystemKey, int deck) {
        if (userDefinedSystemKey == null) {
            return 0;
        }
        String key = "user_defined_action." + deck + "." + userDefinedSystemKey;
        int state = userPrefs.getInt(key, 0);
        return state;
    }

    public boolean mixer_isUseFaderStart() {
        return userPrefs.getBoolean("mixer.use_fader_start", false);
    }

    public void mixer_setUseFaderStart(boolean use) {
        userPrefs.putBoolean("mixer.use_fader_start", use);
    }

    public boolean sp_isShowTPMInLCD() {
        return userPrefs.getBoolean("sp.show_tpm_in_lcd", false);
    }

    public void sp_setShowTPMInLCD(boolean showTPM) {
        userPrefs.putBoolean("sp.show_tpm_in_lcd", showTPM);
    }

    public void sp_setRestorePositionAfterLoop(boolean restore) {
        userPrefs.putBoolean("sp.restore_pos_after_loop", restore);
    }

    public boolean sp_isRestorePositionAfterLoop() {
        return userPrefs.getBoolean("sp.restore_pos_after_loop", false);
    }

    /**
     * Hands the fixed ignoredKeys list to the inherited export, so the same keys importPreferences
     * skips are also left out of the file.
     */
    @Override
    public boolean exportPreferences(File file) {
        return exportPreferences(file, ignoredKeys);
    }

    /**
     * Takes the entries of an exported file over into this settings store (Preferences.importPreferences
     * would put them into the Java preferences store instead); the keys in ignoredKeyNames are not taken over.
     */
    @Override
    public void importPreferences(File file) {
        try {
            // External DTD loading and external general and parameter entities are switched off,
            // so the file is parsed from its own content only.
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Expects the Preferences export layout, root element then root then map then entry
            // elements with key and value attributes; only entries in that top map are read, not
            // those of child nodes.
            for (Object entry : builder.build(file).getRootElement().getChild("root").getChild("map").getChildren("entry")) {
                String key = ((Element) entry).getAttributeValue("key");
                // Every value is stored as a string, which the typed getters parse later.
                if (!ignoredKeyNames.contains(key)) {
                    userPrefs.put(key, ((Element) entry).getAttributeValue("value"));
                }
            }
        } catch (IOException | JDOMException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Stored as milliseconds; fa_refreshLastImportDateTime writes the current time.
     */
    public void fa_setLastImportDateTime(long milis){
        userPrefs.putLong("fa.last_import_time", milis);
    }

    public long fa_getLastImportDateTime(){
        return userPrefs.getLong("fa.last_import_time", 0);
    }

    public void fa_refreshLastImportDateTime(){
        fa_setLastImportDateTime(System.currentTimeMillis());
    }

    public void gui_setMidiMapEditorFontSize(float fontSize){
        userPrefs.putFloat("gui.midi.mapeditor.fontsize", fontSize);
    }

    public float gui_getMidiMapEditorFontSize(){
        return userPrefs.getFloat("gui.midi.mapeditor.fontsize", 14);
    }

    /**
     * This folder contains the system midi maps
     */
    public String getMidiMapSystemDirectory(){
        // These system folders are relative paths, resolved against the working directory or
        // classpath by their callers.
        return "res/midi/midimaps";
    }

    /**
     * This folder contains the system video blurbs
     */
    public String getVideoBlurbsSystemDirectory(){
        return "res/video/blurbs";
    }

    /**
     * This folder contains the system karaoke design template files
     */
    public String getKaraokeDesignDirectory(){
        return "res/video/karaoke/design";
    }

     /**
     * This folder contains the custom blurbs which the user can add to the SolvaTo data directory
     */
    public File getVideoBlurbsUserDirectory(){
        File blurbsDir = new File(getUMDataDirectory(), "blurbs");
        if (!blurbsDir.exists()){
            blurbsDir.mkdirs();
        }

        return blurbsDir;
    }

    /**
     * This folder contains the system video visuals
     */
    public String getVideoVisualsSystemDirectory(){
        return "res/video/visuals";
    }

    /**
     * This folder contains the custom visuals which the user can add to the SolvaTo data directory
     */
    public File getVideoVisualsUserDirectory(){
        File visualsDir = new File(getUMDataDirectory(), "visuals");
        if (!visualsDir.exists()){
            visualsDir.mkdirs();
        }

        return visualsDir;
    }

    /**
     * Installed, the program's jar lib/Solvato.jar (relative to the working directory); otherwise
     * the jar or folder the program's classes and resources were loaded from.
     */
    public File getSolvaToJarFile(){
        File jar = new File("lib/Solvato.jar");
        return jar.exists() ? jar : FileUtils.toFile(SystemPreferences.class.getProtectionDomain().getCodeSource().getLocation());
    }

    /**
     * Decided only by whether a "libs" folder exists in the working directory.
     */
    public boolean isDevelopementVersion(){
        return new File("libs").exists();
    }

    /**
     * In a development run resources come from src/main/resources; otherwise from the program's
     * jar.
     */
    public File getResJarFile(){
        if (isDevelopementVersion()){
            return new File("src/main/resources");
        } else {
            return getSolvaToJarFile();
        }
    }

    public synchronized BpmMethod getBPMCalculationMethod() {
        return BpmMethod.fromIndex(Preferences_HC.getInt(userPrefs, "audio.bpm_method", BpmMethod.BPM_STANDARD.ordinal(), 0, BPMRange.getValues().length - 1));
    }

    /**
     * Stored by ordinal, so reordering BpmMethod constants changes how stored values read.
     */
    public void setBPMCalculationMethod(BpmMethod method) {
        userPrefs.putInt("audio.bpm_method", method.ordinal());
    }

    public void gui_setBPMTapperUseAutoSave(boolean use) {
        userPrefs.putBoolean("gui.bpmtapper.use_autosave", use);
    }

    public boolean gui_isBPMTapperUseAutoSave() {
        return userPrefs.getBoolean("gui.bpmtapper.use_autosave", false);
    }

    /**
     * The first call derives an id from the GSystem UUID bytes, or on GException from new
     * ResourceHelper().toString(), and stores it, so later calls return the same id.
     */
    public String getUserID(){
        String userID = userPrefs.get("user.id", null);
        if (userID == null){
            try {
                GSystem gotchaSystem = Gotcha.GetGotchaSystemInstance();
                userID = new String(gotchaSystem.getUUID());
            } catch (GException ex){
                logger.log(Level.WARNING, "", ex);
                userID = new ResourceHelper().toString();
            }
            // Storing the generated id keeps it fixed across runs.
            setUserID(userID);
        }
        return userID;
    }

    public void setUserID(String userID){
        userPrefs.put("user.id", userID);
    }

    public void gui_setTurboBoost(boolean turboBoost) {
        userPrefs.putBoolean("gui.use_turbo_boost", turboBoost);
    }

    public boolean gui_isTurboBoost() {
        return userPrefs.getBoolean("gui.use_turbo_boost", false);
    }

    /**
     * A derived name is not stored, so it is worked out again on each call until setUserName
     * stores one.
     */
    public String getUserName(){
        String userName = userPrefs.get("user.name", null);
        if (userName == null){
            if (OperatingSystem.isWindows()){
                userName = WindowsSystemInfo.getComputerName();
            } else if (OperatingSystem.isMac()){
                userName = JNativeMacJava7.GetComputerName();
            } else {
                userName = "SolvaTo";
            }
        }

        return userName;
    }

    public void setUserName(String userName){
        userPrefs.put("user.name", userName);
    }

    public Integer getNoAppStarts(){
        return userPrefs.getInt("app.no_starts", 0);
    }

    public void setNoAppStarts(int startNr){
        userPrefs.putInt("app.no_starts", startNr);
    }

    public void resetNoAppStarts(){
        setNoAppStarts(0);
    }

    /**
     * Adds one to the stored count, e.g. 4 becomes 5.
     */
    public void increaseNoAppStarts(){
        Integer nrStarts = getNoAppStarts();
        setNoAppStarts(nrStarts + 1);
    }

    /**
     * Without a stored path this returns a File with an empty path.
     */
    public File fa_getMusicLibraryFile(){
        File lastMusicLibraryFile = new File(userPrefs.get("fa.last_music_library_file", ""));
        return lastMusicLibraryFile;
    }

    public void fa_setMusicLibraryFile(File file){
        userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
    }

    /**
     * These three music-sharing folders are created under the data directory when missing.
     */
    public File ms_getEncryptedFilesDirectory(){
        File encryptedDir = new File(getUMDataDirectory(), encryptedDirectory);
        if (!encryptedDir.exists()){
            encryptedDir.mkdirs();
        }

        return encryptedDir;
    }

    public File ms_getEncryptedFilesTempDirectory(){
        File encryptedDir = new File(getUMDataDirectory(), encryptedDirectory + File.separator + "temp");
        if (!encryptedDir.exists()){
            encryptedDir.mkdirs();
        }

        return encryptedDir;
    }

    public File ms_getDecryptedFileDirectory(){
        File decryptedDir = new File(getUMDataDirectory(), decryptedDirectory);
        if (!decryptedDir.exists()){
            decryptedDir.mkdirs();
        }

        return decryptedDir;
    }

    /**
     * Each constant carries its stored code, a localized label, a classpath image path, text
     * position percentages and a vertical scale; all three constants use 10, 30 and 6.
     */
    public static enum BlurbImage {
        YELLOW (0, VideoSettingsPanel.localize("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png", 10f, 30f, 6f),
        RED     (1, VideoSettingsPanel.localize("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png", 10f, 30f, 6f),
        GREEN   (2, VideoSettingsPanel.localize("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png", 10f, 30f, 6f);

        /**
         * The constructor replaces these initial values for every constant with the ones listed
         * above.
         */
        private float textPosXPercentage = 6; // from left in %
        private float textPosYPercentage = 10; // from top in %

        /**
         * An unknown code falls back to YELLOW.
         */
        public static BlurbImage valueOf(int value) {
            for(BlurbImage scale : values()) {
                if (scale.value == value)
                    return scale;
            }
            return YELLOW;
        }

        private int value;
        private String label;
        private String path;

        private float scaleY = 5f;

        private BlurbImage(int value, String label, String path, float textPosXPercentage, float textPosYPercentage, float scaleY) {
            this.value = value;
            this.label = label;
            this.path = path;
            this.textPosXPercentage = textPosXPercentage;
            this.textPosYPercentage = textPosYPercentage;
            this.scaleY = scaleY;
        }

        public final String toString() {
            return label;
        }
        public final String getPath() {
            return path;
        }
        public final float getTextPosXPercentage() {
            return textPosXPercentage;
        }
        public final float getTextPosYPercentage() {
            return textPosYPercentage;
        }
        public final float getScaleY() {
            return scaleY;
        }
    }

    /**
     * Only the four entertainment editions read the key; others always get false.
     */
    public boolean isKaraoke_Mode(){
         if (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()){  
            return userPrefs.getBoolean(".karaokemode", false);
         }
         
         return false;
    }
    
    public void setKaraoke_Mode(boolean use){
        userPrefs.putBoolean(".karaokemode", use);
    }
    
    public void fa_setShowHiddenGroups(boolean show){
        userPrefs.putBoolean("fa.show_hidden_groups", show);
    }

    public boolean fa_isShowHiddenGroups(){
        return userPrefs.getBoolean("fa.show_hidden_groups", false);
    }
    
    /**
     * Default false; the count to keep comes from fa_getNumberOfMixingSessionsToSave, default 100.
     */
    public boolean fa_isLimitSavedMixingSessions(){
        return userPrefs.getBoolean("fa.limit_nr_of_mixing_sessions_to_save", false);
    }
    
    public void fa_setLimitSavedMixingSessions(boolean val){
        userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", val);
    }
}
