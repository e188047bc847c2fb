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

/**
 * Preferences for the video engine. Each setter writes the value to userPrefs under the monitor of
 * this instance. Setters that touch VideoRenderer call it after releasing the monitor, so the
 * renderer is not entered while this lock is held.
 */
@SuppressWarnings("unchecked")
public class SystemPreferences extends SolvaToPreferences {
	/* Background scaling mode, stored in the preferences by its numeric value. */
	public static enum Scale {
		NORMAL(0, VideoSettingsPanel.localize("scale/normal")), STRETCH(1, VideoSettingsPanel.localize("scale/stretch")), FILL(2, VideoSettingsPanel.localize("scale/fill"));
		public int value;
		private String label;
		Scale(int value, String label) {
			this.value = value;
			this.label = label;
		}
		
		/**
		 * Unknown stored values map to FILL, the same value used as the stored default for the
		 * background scale.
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

	private static ArrayList<String> ignoredKeyNames;
	private static String encryptedDirectory = "musicsharing" + File.separator + "encrypted";
	private static String decryptedDirectory = "musicsharing" + File.separator + "decrypted";
	

	private static IgnoredPreferencesKey ignoredKeys[];
	
	private static SystemPreferences instance;

	private static boolean initialized = false;

	private Boolean cachedFlag;
	private Integer cachedNumber;
	private boolean stateFlag = false;
	private HashMap<String, String> stringValues = new HashMap<>();
	private StreamServer streamServer;

	// keys that are not taken over when preferences are imported
	static {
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
	
	private SystemPreferences(AppInfo appInfo) {
		// call super constructor
		super(appInfo);
		init();	
	}
	
	/**
	 * Lazy singleton. The instance is built on first call with the application's AppInfo, and
	 * synchronized so concurrent first calls create only one.
	 */
	public static synchronized SystemPreferences getInstance() {
		if (instance == null)
			instance = new SystemPreferences(AppInfoImpl.getInstance());
		return instance;
	}
	
	/**
	 * Reports the static flag set by refreshShortcuts. It is shared by all callers, not per
	 * instance.
	 */
	public static boolean isRefreshShortcuts() {
		return initialized;
	}

	public static void refreshShortcuts(boolean initialized) {
		SystemPreferences.initialized = initialized;
	}
	
	/**
	 * The input is "name,style,size" as written by _encodeFont. If style or size is missing or not
	 * a number, the parsing of both stops, so style stays 0 or size stays 10. "Arial,1" gives
	 * style 1 and size 10.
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
	
	private static String _encodeFont(Font font) {
		// A null font is written as the bare name "sans serif". _decodeFont reads that back as a
		// plain 10-point font.
		if (font == null)
			return "sans serif";
		return font.getName() + "," + font.getStyle() + "," + font.getSize();
	}

	// =============================== Video engine settings ===============================

	private String cachedString = null;
	private Boolean cachedBoolean;

	public int getMaximumFPS() {
		synchronized (this) {
			return userPrefs.getInt("video.fps", 25);
		}
	}

	public void setMaximumFPS(int fps) {
		synchronized (this) {
			userPrefs.putInt("video.fps", fps);
		}
		VideoRenderer.getInstance().setMaxFps(fps);
	}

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
	
	private Boolean cachedBoolean2;
	/**
	 * The value is read once and then served from cachedBoolean2. Only setContextSharing updates
	 * the cache, so outside edits to the key are not seen until restart.
	 */
	public boolean isContextSharing() {
		synchronized (this) {
			if (cachedBoolean2 == null)
				cachedBoolean2 = userPrefs.getBoolean("video.contextsharing", true);
			return cachedBoolean2;
		}
	}

	public void setContextSharing(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.contextsharing", enable);
			cachedBoolean2 = enable;
		}
		VideoRenderer.getInstance().updatePanelVisibility();
	}

	public boolean isBlendingEnabled() {
		synchronized (this) {
			return userPrefs.getBoolean("video.blending", true);
		}
	}

	public void setBlendingEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.blending", enable);
		}
		VideoRenderer.getInstance().blendingEnabled = enable;
	}

	/**
	 * Cached in cachedBoolean after the first read, the same as context sharing.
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

	private boolean autoSave;
	/**
	 * Kept only in memory in the autoSave field. It is never written to userPrefs, so it resets to
	 * false on each start.
	 */
	public boolean isBeatEffectEnabled() {
		return autoSave;
	}

	public void setBeatEffectEnabled(boolean rate) {
		autoSave = rate;
		VideoRenderer.getInstance().updatePanelVisibility();
	}

	private LockMode lockMode;
	public LockMode getLockMode() {
		synchronized (this) {
			// A stored value unknown to LockMode falls back to LOCK_VIDEO. The cache is filled
			// only here; setLockMode writes the key but does not refresh lockMode.
			if (lockMode == null) {
				lockMode = LockMode.fromValue(userPrefs.getInt("video.lock", LockMode.LOCK_VIDEO.value));
				if (lockMode == null)
					lockMode = LockMode.LOCK_VIDEO;
			}
			return lockMode;
		}
	}

	public void setLockMode(LockMode lockMode) {
		synchronized (this) {
			userPrefs.putInt("video.lock", lockMode.value);
		}
		VideoRenderer.getInstance().updateLockMode();
	}

	public boolean isCrossfaderLocked() {
		synchronized (this) {
			return userPrefs.getBoolean("video.crossfader.locked", true);
		}
	}

	public void setCrossfaderLocked(boolean locked) {
		synchronized (this) {
			userPrefs.putBoolean("video.crossfader.locked", locked);
		}
	
		// Lock crossfader to value = NaN and hide it
		VideoMixWidget.crossfader.setVisible(!locked);
		// NaN marks the crossfader as locked for the renderer. Unlocking copies the widget's
		// current fader value, so the video takes the fader position at the moment of unlocking.
		VideoRenderer.getInstance().crossfaderValue = locked ? Float.NaN : VideoMixWidget.crossfader.getFaderValue();
	}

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

	public URL getBackgroundFile() {
		synchronized (this) {
			URL file = null;
	
			// A missing key or a malformed path falls back to the bundled default image. Callers
			// always get a URL unless that resource itself is missing.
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
			// A missing or nonexistent file is stored as null, so the next getBackgroundFile
			// returns the default image.
			if (file != null && file.exists())
				userPrefs.put("video.background.file", file.getPath());
			else
				userPrefs.put("video.background.file", null);
		}
		VideoRenderer.getInstance().loadBackground();
	}

	public URL getDefaultBackgroundFile() {
		return getClass().getResource("/res/pics/widgets/video/video_default_bg.png");
	}

	private Blurb blurb;
	public synchronized Blurb getBlurb() {
		// A stored URL that fails to parse or load falls back to the first resource blurb. The
		// result is cached for later calls.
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
				blurb = (Blurb) BlurbLoader.getInstance().getResourceBlurbs().get(0);
			}
		}
		return blurb;
	}

	public synchronized void setBlurb(Blurb blurb) {
		// A null blurb is ignored, and the stored file and the cache stay as they were.
		if (blurb == null) {
			return;
		}
		userPrefs.put("video.blurb.file", blurb.getXmlFile().toExternalForm());
		this.blurb = blurb;
	}
	
	
	private Scale backgroundScale;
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

	private TransitionType slideshowTransition;
	public TransitionType getSlideshowTransition() {
		synchronized (this) {
			if (slideshowTransition == null) {
				// Filled once from the stored code, with LAYER as the default.
				slideshowTransition = TransitionType.fromCode(userPrefs.getInt("video.slideshow.transition", TransitionType.LAYER.code));
			}
			return slideshowTransition;
		}
	}
	
	public void setSlideshowTransition(TransitionType transition) {
		synchronized (this) {
			slideshowTransition = transition;
			userPrefs.putInt("video.slideshow.transition", transition.code);
		}
	}

	public File getSlideshowDirectory() {
		synchronized (this) {
			// If nothing is stored, the user's home directory is used.
			return new File(userPrefs.get("video.slideshow.dir", System.getProperty("user.home")));
		}
	}

	public void setSlideshowDirectory(File directory) {
		synchronized (this) {
			if (directory != null && directory.exists())
				userPrefs.put("video.slideshow.dir", directory.getPath());
			else
				userPrefs.put("video.slideshow.dir", null);
		}
		VideoRenderer.getInstance().loadSlideshow();
	}

	public boolean isShowLogo() {
		synchronized (this) {
			// In Home, ProDemo and PrivateCloudDemo modes the logo is always shown, whatever is
			// stored.
			return NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo() || userPrefs.getBoolean("video.logo.show", true);
		}
	}

	public void setShowLogo(boolean show) {
		synchronized (this) {
			userPrefs.putBoolean("video.logo.show", show || NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo());
		}
		VideoRenderer.getInstance().loadLogo();
	}

	public URL getLogoFile() {
		URL file = null;
	
		// In those modes the stored logo file is ignored, so the default logo is always used.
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

	public void setLogoFile(File file) {
		synchronized (this) {
			if (file != null && file.exists() && !NativePlayer.isHome() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloudDemo())
				userPrefs.put("video.logo.file", file.getPath());
			else
				userPrefs.put("video.logo.file", "");
		}
		VideoRenderer.getInstance().loadLogo();
	}

	public URL getDefaultLogoFile() {
		return getClass().getResource("/res/pics/main/um5-logo-big.png");
	}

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
	public float getLogoSize() {
		synchronized (this) {
			if (logoSize == null) {
				logoSize = userPrefs.getFloat("video.logo.size", 0.3f);
				// In those modes the size is held at 0.4 or more. A stored 0.3 is read as 0.4.
				if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
					logoSize = Math.max(logoSize, 0.4f);
			}
			return logoSize;
		}
	}

	public void setLogoSize(float logoSize) {
		synchronized (this) {
			if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
				logoSize = Math.max(logoSize, 0.4f);
			userPrefs.putFloat("video.logo.size", logoSize);
			this.logoSize = logoSize;
		}
	}

	private Float logoTransparency;
	public float getLogoTransparency() {
		synchronized (this) {
			if (logoTransparency == null) {
				logoTransparency = userPrefs.getFloat("video.logo.transparency", 1.0f);
				// In those modes the transparency is held at 0.6666667 or more, the same floor the
				// setter applies.
				if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
					logoTransparency = Math.max(logoTransparency, 0.6666667f);
			}
			return logoTransparency;
		}
	}

	public void setLogoTransparency(float logoTransparency) {
		synchronized (this) {
			if (NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo())
				logoTransparency = Math.max(logoTransparency, 0.6666667f);
			userPrefs.putFloat("video.logo.transparency", logoTransparency);
			this.logoTransparency = logoTransparency;
		}
	}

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
	
	public Font getLivetextFont() {
		return getLivetextFont(false);
	}

	public void setLivetextFont(Font font) {
		synchronized (this) {
			userPrefs.put("video.livetext.font.name", font.getName());
			userPrefs.putInt("video.livetext.font.style", font.getStyle());
			userPrefs.putInt("video.livetext.font.size", font.getSize());
		}
		VideoRenderer.getInstance().refreshPanels();
	}

	
	public Font getLivetextFont(boolean forScene) {
		Font font;
		synchronized (this) {
			String name = userPrefs.get("video.livetext.font.name", null);
			int style = userPrefs.getInt("video.livetext.font.style", Font.BOLD);
			int size = userPrefs.getInt("video.livetext.font.size", 24);
			if (forScene)
				size = Math.min(size, 24);
			if (name == null || name.length() <= 0) {
				name = "Arial Black";
				// Probes with PLAIN style: if the platform resolves "Arial Black" to that exact
				// face, the face is already heavy, so the stored style (BOLD by default) is
				// dropped to PLAIN. If the name falls back to another font, the stored style is
				// kept.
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
	public Color getLivetextColor() {
		synchronized (this) {
			if (livetextColor == null) {
				livetextColor = new Color(userPrefs.getInt("video.livetext.color", Color.WHITE.getRGB()));
			}
			return livetextColor;
		}
	}
	
	public void setLivetextColor(Color color) {
		synchronized (this) {
			userPrefs.putInt("video.livetext.color", color.getRGB());
			this.livetextColor = color;
		}
		VideoRenderer.getInstance().refreshPanels();
	}

	public boolean isShowWebcam() {
		// The webcam counts as shown only in ProEntertain, ProDemo, PrivateCloud and
		// PrivateCloudDemo modes. In other modes a stored true is ignored.
		if (userPrefs.getBoolean("video.webcam.show", false) &&	(NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()))
			return true;
		return false;
	}

	public void setShowWebcam(boolean show) {
		synchronized (this) {
			// In other modes the call is dropped without any change.
			if (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
				userPrefs.putBoolean("video.webcam.show", show);
		}
	}
	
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
	

	public boolean isVisualizationEnabled() {
		// Visualizations are reported off outside the four pro/cloud modes, but the setter still
		// stores the flag in every mode.
		if (!NativePlayer.isProEntertain() && !NativePlayer.isProDemo() && !NativePlayer.isPrivateCloud() && !NativePlayer.isPrivateCloudDemo())
			return false;		
		return userPrefs.getBoolean("video.visualization", true);
	}
	
	public void setVisualizationEnabled(boolean enable) {
		synchronized (this) {
			userPrefs.putBoolean("video.visualization", enable);
		}
	}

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

	private Visual visual;
	public synchronized Visual getVisual() {
		// The default is the system visual named "Abstract 1". If it is absent, the first system
		// visual is used, so an empty list throws.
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
	
			if (visual == null) {
				
				ArrayList<Visual> vl = VisualRepository.getInstance().loadSystemVisuals();
				
				final String VISUAL_DEFAULT = "Abstract 1";
				
				// There is no break, so if several visuals share the name, the last one found
				// wins.
				for (Visual v : vl)
					if (v.getName().equals(VISUAL_DEFAULT))
						visual = v;
				
				if (visual == null)
					visual = vl.get(0);
			}
		}
		return visual;
	}

	public synchronized void setVisual(Visual visual) {
		// The stored key and the cache are updated together, so a later getVisual returns this
		// object without reloading it.
		userPrefs.put("video.visual.file", visual.getXmlFile().toExternalForm());
		this.visual = visual;
	}
}
