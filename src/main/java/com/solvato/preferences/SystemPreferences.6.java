package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.master.agc.AGCSetting;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;

import model.PlayerNative;
import model.playernative.gotcha.GFeature;
import solvato.BPMAnalysisPrecision;
import solvato.BPMRange;
import solvato.NativePlayer;
import solvato.StreamingServerType;
import solvato.ActionType2;
import solvato.MainMode;
import solvato.CryptoLibrary;

public class SystemPreferences extends SolvaToPreferences {

	// **********************************************************
	// Fields
	// **********************************************************
	static private SystemPreferences instance;

	private HashMap<String, String> layoutSettings = new HashMap<String, String>();
	private Boolean cachedFlag;
	private boolean initialized2 = false;
	private String cachedString = null;
	private boolean autoSave;

	public void setShowMenusCompletely(boolean isShow) {
		synchronized (this) {
			userPrefs.putBoolean("gui.show_menus_completely", isShow);
		}
	}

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

	public boolean isSkinningDebugMode() {
		synchronized (this) {
			// Held only in memory and never written to userPrefs, so the flag resets to false
			// whenever a new instance is created.
			return initialized2;
		}
	}

	public void setSkinningDebugMode(boolean isSkinningDebugMode) {
		synchronized (this) {
			initialized2 = isSkinningDebugMode;
		}
	}

	public boolean isSoundPlayerSongFinishWarningEnabled() {
		synchronized (this) {
			// The value is read from userPrefs once and then kept in memory. Writes made to "sfwe"
			// directly through userPrefs are not seen here after the first call; only the setter
			// below keeps the cache in step.
			if (cachedFlag == null) {
				cachedFlag = userPrefs.getBoolean("sfwe", true);
			}
			return cachedFlag;
		}
	}

	public void setSoundPlayerSongFinishWarningEnabled(boolean isEnabled) {
		synchronized (this) {
			SystemPreferences prefs = this;
			prefs.userPrefs.putBoolean("sfwe", isEnabled);
			// Updates the cache together with the stored value so the getter does not return the
			// value it saw before the change.
			cachedFlag = isEnabled;
		}
	}

	public boolean isTOVAutoMode() {
		synchronized (this) {
			// The Basic and Basic demo editions always report false, whatever value is stored.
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
			// Always returns false. The value written by the setter below is never read here.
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
		// Always returns true.
		return true;
	}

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

	public AGCSetting master_getAGCSettings() {
		return AGCSetting.fromCsv(userPrefs.get("master.agc.settings", null));
	}

	public int[] master_getMasterEQFaderValues() {
		final String str = userPrefs.get("master.eq.faders", null);
		// Returns null, not an empty array, when no fader values have been stored.
		if (str == null) {
			return null;
		}

		final StringTokenizer st = new StringTokenizer(str, ",");
		// The array is sized from the token count, so empty fields between commas are skipped:
		// "1,,2" gives {1, 2}. A non-numeric token throws NumberFormatException.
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
			// The default 100 and bounds 0 and 100 are passed to Preferences_HC.getInt.
			return Preferences_HC.getInt(userPrefs, "master.mr.gain", 100, 0, 100);
		}
	}

	public int master_getMixRecordingOutputBitrate(final MixdownFormat format) {
		int maxBitRate = 0;

		try {
			if (format.hasBitrates()) {
				// The last entry of the format's bitrate list is taken as the upper bound of the
				// stored bitrate. This assumes the list is sorted in ascending order. When the
				// format has no bitrates, or reading them fails, the bound stays 0.
				maxBitRate = (Integer) format.getBitrates().get(format.getBitrates().size() - 1);
			}
		} catch (Exception ex) {
			maxBitRate = 0;
			logger.log(Level.WARNING, "", ex);
		}

		// The stored value is passed through Preferences_HC.getInt together with the bounds 0 and
		// maxBitRate and with the format's default bitrate.
		return Preferences_HC.getInt(userPrefs, "master.mr.output_bitrate", format.getDefaultBitrate(), 0, maxBitRate);
	}

	public String master_getMixRecordingOutputDirectory() {
		return userPrefs.get("master.mr.output_dir", getRecordingsDirectory());
	}

	public MixdownFormat master_getMixRecordingOutputFormat() {
		final int outputFormatCode = userPrefs.getInt("master.mr.output_format", PlayerNative.defaultMixdownFormatId);
		final ArrayList<MixdownFormat> formatList = NativePlayer.getMixdownFormats2().getMixdownFormats();

		if (formatList != null) {
			for (final MixdownFormat pn : formatList) {
				if (pn.getId() == outputFormatCode) {
					return pn;
				}
			}

			// If no format with the stored id exists, the first available format is used. If the
			// list is empty, get(0) throws IndexOutOfBoundsException. The method returns null only
			// when the list itself is null.
			return formatList.get(0);
		}

		return null;
	}

	public String master_getMixRecordingOutputFormatAsString() {
		// Throws NullPointerException when master_getMixRecordingOutputFormat returns null.
		return this.master_getMixRecordingOutputFormat().getName();
	}

	public File master_getMixRecordingOutputLocation() {
		return new File(this.master_getMixRecordingOutputDirectory(), this.master_getMixRecordingOutputName());
	}

	public String master_getMixRecordingOutputName() {
		String strOutputName = this.master_getMixRecordingUserOutputName();
		// master_getMixRecordingUserOutputName never returns null, because it appends the format
		// name in every case. That means this fallback is never taken.
		if (strOutputName == null) {
			strOutputName = this.master_getMixRecordingSuggestedOutputName();
		}
		return strOutputName;
	}

	public String master_getMixRecordingUserOutputName() {
		// The suggested name already ends in "." plus the format name, so when no user name is
		// stored the extension appears twice. For example, "mix_20240101_120000.mp3" becomes
		// "mix_20240101_120000.mp3.mp3".
		String strOutputName = userPrefs.get("master.mr.output_name", master_getMixRecordingSuggestedOutputName());
		strOutputName += ("." + this.master_getMixRecordingOutputFormat().getName());
		return strOutputName;
	}

	public String master_getMixRecordingSuggestedOutputName() {
		// Produces names such as "mix_20240101_120000.wav", using local time and a 24-hour clock
		// with seconds. Two calls in the same second give the same name.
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

	public String master_getStreamingLogin(final StreamingServerType serverType) {
		synchronized (this) {
			// A null server type yields the key "master.broadcasting..login", which the setters
			// never write because they return early on null. Reads with null therefore get the
			// stored value for that key, which is "" unless it was written elsewhere.
			final String serverLabel = serverType == null ? "" : serverType.label;
			final String keyStreamingLogin = String.format("master.broadcasting.%s.login", serverLabel);
			return userPrefs.get(keyStreamingLogin, "");
		}
	}

	public String master_getStreamingPW(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = serverType == null ? "" : serverType.label;
			final String keyStreamingPW = String.format("master.broadcasting.%s.pw", serverLabel);

			String src = userPrefs.get(keyStreamingPW, "");

			String streamPass = src;
			// An empty stored value is returned as it is, without a decrypt attempt. If decryption
			// fails, the raw stored string is returned unchanged.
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

	public StreamingServerType master_getStreamingServerType() {
		// The key holds a literal "%s" because it is never passed through String.format, so one
		// server type is stored for all servers. Values outside 0..count-1 go through
		// Preferences_HC.getInt with the SHOUTCAST code as the default.
		final int serverTypeCode = Preferences_HC.getInt(userPrefs, "master.broadcasting.%s.server_type",
				StreamingServerType.SERVER_SHOUTCAST.code, 0, StreamingServerType.copyValues().length - 1);
		return StreamingServerType.fromIndex(serverTypeCode);
	}

	public String master_getStreamingURL(final StreamingServerType serverType) {
		synchronized (this) {
			final String serverLabel = serverType == null ? "" : serverType.label;
			final String keyStreamingURL = String.format("master.broadcasting.%s.url", serverLabel);
			return userPrefs.get(keyStreamingURL, "");
		}
	}

	public String master_getStreamingStationURL(final StreamingServerType serverType) {
		synchronized (this) {
			// With a null server type, the fallback text becomes part of the key rather than the
			// returned value. The returned value is still "" unless something has been stored
			// under that key.
			final String serverLabel = (serverType == null) ? "http://www.mixsoftware.example" : serverType.label;
			final String keyStreamingStationURL = String.format("master.broadcasting.%s.station_url", serverLabel);
			return userPrefs.get(keyStreamingStationURL, "");
		}
	}

	public boolean master_isAGCEnabled() {
		return userPrefs.getBoolean("master.agc.enable", false);
	}

	public boolean master_isStreaming() {
		synchronized (this) {
			// The key holds a literal "%s" and is used unformatted, so one flag is shared by all
			// server types.
			return userPrefs.getBoolean("master.broadcasting.%s", false);
		}
	}

	public void master_setAGCEnabled(boolean agcEnabled) {
		userPrefs.putBoolean("master.agc.enable", agcEnabled);
	}

	public void master_setAGCSettings(AGCSetting agcSettings) {
		// Passing null here sends a null value to userPrefs.put.
		userPrefs.put("master.agc.settings", agcSettings == null ? null : agcSettings.toCsv());
	}

	public void master_setMasterEQFaderValues(int[] values) {
		String str = "";
		int i = 0;
		for (int value : values) {
			str += value;
			i++;
			// Joins the values with commas and no trailing separator: {3, -2, 0} becomes "3,-2,0".
			// An empty array stores "", and a null array throws NullPointerException.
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
			final String keyStreamingLogin = String.format("master.broadcasting.%s.login", serverType.label);
			userPrefs.put(keyStreamingLogin, strServerLogin);
		}
	}

	public void master_setStreamingPW(final String strServerPW, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}

			final String keyStreamingPW = String.format("master.broadcasting.%s.pw", serverType.label);
			final String cryptedPassword;

			// The password is encrypted before storage, and the getter decrypts it when reading it
			// back.
			cryptedPassword = CryptoLibrary.getInstance().encrypt(strServerPW);

			userPrefs.put(keyStreamingPW, cryptedPassword);
		}
	}

	public void master_setStreamingServerType(final StreamingServerType serverType) {
		userPrefs.putInt("master.broadcasting.%s.server_type", serverType.code);
	}

	public void master_setStreamingURL(final String strServerURL, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}
			final String keyStreamingURL = String.format("master.broadcasting.%s.url", serverType.label);
			userPrefs.put(keyStreamingURL, strServerURL);
		}
	}

	public void master_setStreamingStationURL(final String strServerURL, final StreamingServerType serverType) {
		synchronized (this) {
			if (serverType == null) {
				return;
			}
			final String keyStreamingStationURL = String.format("master.broadcasting.%s.station_url",
					serverType.label);
			userPrefs.put(keyStreamingStationURL, strServerURL);
		}
	}

	public String mc_getMultiSplitPaneState(boolean isWaitlistMode, MainMode mainMode) {
		// The master-effects mode shares the mixer's split-pane state, so both modes read and
		// write the same key.
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
		}
		// Example key: "mc.spstate.true - " followed by the mode code. The setter builds the key
		// from the current main mode and waitlist mode, so the two must format identically.
		final String strKey = "mc.spstate." + String.format("%b - %s", isWaitlistMode, mainMode.code);
		final String strValue = layoutSettings.get(strKey);
		// Returns "" rather than null when no state has been stored for this mode combination.
		return strValue == null ? "" : strValue;
	}

	public void mc_setMultiSplitPaneState(String multiSplitPaneState) {
		MainMode mainMode = this.gui_getMainMode();
		if (mainMode == MainMode.MAINMODE_MASTER_EFFECTS) {
			mainMode = MainMode.MAINMODE_MIXER;
		}
		final String strKey = "mc.spstate."
				+ String.format("%b - %s", this.isWaitlistMode(), mainMode.code);
		layoutSettings.put(strKey, multiSplitPaneState);
	}

	public int mixer_getAutoDJSyncBPMLimit() {
		// The default 20 and bounds 0 and 100 are passed to Preferences_HC.getInt.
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
		// Pause length in milliseconds; the default 0 and bounds 0 and 120000 are passed to
		// Preferences_HC.getInt.
		return Preferences_HC.getInt(userPrefs, "mixer.automix.pause", 0, 0, 120000);
	}

	public void mixer_setBPMAnalysisPrecision(final BPMAnalysisPrecision bpmAnalysisPrecision) {
		synchronized (this) {
			userPrefs.putInt("mixer.bpm.precision", bpmAnalysisPrecision.code);
			// Pushes the full beat configuration to the native player right after storing. The new
			// precision is passed directly, while the range and method are read from the stored
			// preferences.
			NativePlayer.setBeatOptions(getBPMRange(), bpmAnalysisPrecision, getBPMCalculationMethod());
		}
	}

	public BPMRange getBPMRange() {
		synchronized (this) {
			// Stored ordinals outside 0..count-1 are passed through Preferences_HC.getInt with
			// BPM_STANDARD's ordinal as the default.
			return BPMRange.fromIndex(Preferences_HC.getInt(userPrefs, "audio.bpm_range",
					BPMRange.BPM_STANDARD.ordinal(), 0, BPMRange.copyValues().length - 1));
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

	public ActionType2 pl_getTableDoubleClickAction() {
		int code = userPrefs.getInt("sp.table.dblclick_action", ActionType2.ACTION_LOAD_TRACK.code);
		// Only codes that are too high are reset to LOAD_TRACK. A negative stored code still
		// reaches the array index and throws ArrayIndexOutOfBoundsException.
		if (code >= ActionType2.copyValues().length) {
			code = ActionType2.ACTION_LOAD_TRACK.code;
		}
		return ActionType2.copyValues()[code];
	}

	public void pl_setTableDoubleClickAction(ActionType2 actionType) {
		userPrefs.putInt("sp.table.dblclick_action", actionType.code);
	}

	@Override
	public void save() {
		// private cloud server and client save regardless of the user's rights
		if (!NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
				&& !NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
			if (!UserManager.getInstance().isPermitted(UserRightsEnum.SAVE_PREFERENCES)) {
				return;
			}
		}

		FileOutputStream fout = null;
		XMLEncoder xmlEncoder = null;
		try {
			// Writes to the path held in cachedString, which is null unless it is set elsewhere. A
			// FileOutputStream on a null path throws NullPointerException, which is not a
			// FileNotFoundException and so escapes this catch.
			fout = new FileOutputStream(cachedString);
			xmlEncoder = new java.beans.XMLEncoder(new BufferedOutputStream(fout));
			// Only the in-memory split-pane layout map is written to the XML file. Every other
			// setting in this class goes straight into userPrefs.
			xmlEncoder.writeObject(layoutSettings);
		} catch (FileNotFoundException ex) {
			logger.log(Level.WARNING, "", ex);
		} finally {

			// The encoder is closed first so its buffered XML is flushed through the
			// BufferedOutputStream before the underlying stream is closed. Closing fout first
			// would drop the buffered output.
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
}
