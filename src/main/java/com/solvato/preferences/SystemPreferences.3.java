package com.solvato.preferences;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.widgets.video.blurb.Blurb;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import javax.swing.KeyStroke;
import solvato.SwingInvoker;
import solvato.ClockWidget;
import solvato.Skin;
import solvato.SearchType;
import solvato.NativePlayer;
import solvato.TrackAction;
import solvato.DesktopUtils;

/**
 * Facade over userPrefs for file archive, general, mixer and skin settings; most getters fall back
 * to a fixed default when the key is absent.
 */
public class SystemPreferences extends SolvaToPreferences {

	private static SystemPreferences instance;
	private boolean flag;
	private Blurb blurb;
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

	/**
	 * Always returns SPACE. Values stored by fa_setPreviewPlayerKeyStroke are not read here.
	 */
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
			return userPrefs.get(".rp.{artist} - {title}", "{artist} - {title}");
		}
	}

	/**
	 * Stored codes are used directly as an index into copyValues(). A code at or above the array
	 * length falls back to ACTION_ID3_INLINE, which differs from the ACTION_PREVIEWPLAYER default
	 * used when the key is absent. A negative code is not caught here.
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
	 * Prefers an existing "filearchive" subdirectory, then "data/filearchive", then the given
	 * directory itself. If the result cannot be created or written, the default directory is
	 * stored instead and false is returned.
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

		// Creates the directory first, so the check below sees the directory that will actually be
		// used.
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

	/**
	 * A null file removes the key rather than storing an empty string.
	 */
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

	/**
	 * A null keystroke leaves the stored value unchanged.
	 */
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
	 * A null pattern is stored as the default "{artist} - {title}", because Preferences does not
	 * accept null values.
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
	 * The key has no string default, so a missing key passes null to the File constructor.
	 */
	public File getCurrentSkinfile() {
		return new File(userPrefs.get("g.skin", null));
	}

	public File getCurrentUserKey() {

		synchronized (this) {
			return new File(getAppUserDirectory(), "solvato.um5key");
		}
	}

	public int[] getDefaultPlayListTableHiddenColumns() {
		// column ids of the library table
		return new int[] { 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24 };
	}

	/**
	 * Picks the edition-specific default skin, taking the name from the edition's skin map when it
	 * has an entry for the current map key. The file is returned only if it exists and parseSkin
	 * returns 1; otherwise the pro skin is used, without parsing it.
	 */
	public File getDefaultSkinAsFile() {
		final File fallbackSkinFile = new File(getSkinDefaultDirectory(), "skinUM50_pro.jar");
		File skinFile;
		if (NativePlayer.isProEdition() || NativePlayer.isProDemo() || NativePlayer.isProTrial() || NativePlayer.isProEducation() || NativePlayer.isProOem()) {
			String skinName = "skinUM50_pro.jar";
			DefaultSkin defaultSkinPro;
			if ((defaultSkinPro = DefaultSkinsMapProfessional.getInstance().get(SwingInvoker.getSkinMapKey())) != null) {
				skinName = defaultSkinPro.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else if (NativePlayer.isBasicEdition() || NativePlayer.isBasicDemo()) {
			String skinName = "skinUM50_basic.jar";
			DefaultSkin defaultSkinBasicOrDemo;
			if ((defaultSkinBasicOrDemo = DefaultSkinsMapBasic.getInstance().get(SwingInvoker.getSkinMapKey())) != null) {
				skinName = defaultSkinBasicOrDemo.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else if (NativePlayer.isHomeEdition() || NativePlayer.isHomeDemo()) {
			String skinName = "skinUM50_home.jar";
			DefaultSkin defaultSkinHome;
			if ((defaultSkinHome = DefaultSkinsMapHome.getInstance().get(SwingInvoker.getSkinMapKey())) != null) {
				skinName = defaultSkinHome.getSkinURL();
			}
			skinFile = new File(getSkinDefaultDirectory(), skinName);
		} else {
			String skinName = "skinUM50_free.jar";
			DefaultSkin defaultSkinFree;
			if ((defaultSkinFree = DefaultSkinsMapFree.getInstance().get(SwingInvoker.getSkinMapKey())) != null) {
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
		int parseok = 0;
		if (skinFile.exists()) {
			// Parsing also loads the skin into the Skin singleton as a side effect. If toURL
			// failed, fileUrl is null here.
			parseok = Skin.getInstance().parseSkin(fileUrl, false);
			if (parseok == 1) {
				return skinFile;
			}

		}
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

	/**
	 * The key includes the boolean, e.g. "fagp.layout.true" or "fagp.layout.false".
	 */
	public String getFileArchiveGroupsPanelLayout(boolean connected) {
		// layout for connected to server and local file archive are independent of each other
		final String key = "fagp.layout." + connected;
		return userPrefs.get(key, "");
	}

	/**
	 * Any unknown or absent value (default -1) maps to SEARCH_TYPE_SEARCH.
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
	 * Until a version is stored, the current application version is returned.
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
	 * Like the double-click action, the stored index is only checked against the upper bound
	 * before indexing copyValues().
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

	@Override
	protected int getKeyCount() {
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

	public long getLastInstallationTime() {
		return userPrefs.getLong("g.lit", 0l);
	}

	public void setLastInstallationTime(final long time) {
		userPrefs.putLong("g.lit", time);
	}

	/**
	 * The path is always the fixed file in the data directory. The stored "setup.keymap" value is
	 * not read here.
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
	 * Falls back to the data directory when the key is missing or the stored directory no longer
	 * exists.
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
	 * Reads the directory list as a serialized Java object. Any read or class error is logged and
	 * gives an empty list, never null.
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
				oin = new ObjectInputStream(in);
				directories = (List<String>) oin.readObject();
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
		directories = new ArrayList<String>();

		return directories;
	}

	/**
	 * Stores the list as a serialized Java object, so every element must be serializable.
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

		// If writing failed, the bytes written so far are still stored, because bos is created
		// before oos.
		final byte[] bytes = bos.toByteArray();
		userPrefs.putByteArray("g.last_open_dirs", bytes);
	}

	/**
	 * Parses the "x - y" text written by setLastPreviewPlayerLocation. A missing key, a wrong
	 * format or a non-numeric part all end in the catch, so callers must handle a null result.
	 */
	public Point getLastPreviewPlayerLocation() {
		Point p;
		try {
			String value;
			value = userPrefs.get("pp.loc", null);
			String[] split = value.split(" - ");

			p = new Point(100, 100);
			// Spaces are stripped because the stored text has a trailing space, e.g. "120 - 340 "
			// splits into "120" and "340 ".
			p.x = Integer.valueOf((split[0].replace(" ", "")));
			p.y = Integer.valueOf((split[1].replace(" ", "")));
		} catch (Exception e) {
			p = null;
		}
		return p;
	}

	public void setLastPreviewPlayerLocation(Point location) {
		// The format must stay "%d - %d" to match the split on " - " in
		// getLastPreviewPlayerLocation.
		final String value = String.format("%d - %d ", (int) location.getX(), (int) location.getY());
		userPrefs.put("pp.loc", value);
	}

	public File getLastSaveDirectory() {
		return getLastSaveDirectory(0);
	}

	/**
	 * Shifts the history of save directories down by one and puts the new value first; five slots
	 * are kept, so the oldest entry (index 4) is dropped. For example, with history [A, B, C, D,
	 * E], saving X gives [X, A, B, C, D].
	 */
	public void setLastSaveDirectory(File value) {

		final File[] lastSave = new File[5];
		// Reads slots 0 to 3 into positions 1 to 4 before anything is written, so no slot is
		// overwritten before it has been read.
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
}
