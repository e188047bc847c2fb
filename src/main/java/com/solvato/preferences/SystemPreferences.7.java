package com.solvato.preferences;

import com.solvato.main.ListsEnum;
import com.solvato.widgets.video.blurb.Blurb;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;

import org.apache.commons.io.FileUtils;
import org.jdom.Element;
import solvato.AutoDj;
import solvato.BPMAnalysisPrecision;
import solvato.ColorUtils;
import solvato.GroupType;
import solvato.MainMode;
import solvato.Skin;
import solvato.VersionNumber;
import solvato.WidgetPanel;
import solvato.XPathHelper;

public class SystemPreferences extends SolvaToPreferences{

    private static SystemPreferences instance;
    private String cachedString = null;
    private boolean active;
    private Blurb blurb;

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

    public void mixer_setFadingDuration(long durationInMS) {
        synchronized (this) {
            userPrefs.putLong("mixer.fading_duration", durationInMS);
        }
    }

    public void mixer_setFadingDuration(double duration) {
        synchronized (this) {
            // Same key as the long overload, but the value is given in seconds and truncated to
            // milliseconds; for example 1.25 becomes 1250.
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

    public void setLastLoadDirectory(File dir) {
        // Keeps a most-recent-first history of five directories: the new directory goes into slot
        // 0 and the entries stored under modes 0..3 shift to slots 1..4, so whatever was under
        // mode 4 is dropped. All four old values are read before any write, otherwise each write
        // would overwrite the value the next slot still needs.
        File[] dirs = new File[5];
        for (int i = 0; i < 4; i++) {
            dirs[i + 1] = getLastDirectory(i);
        }

        dirs[0] = dir;
        // Writes every slot, including slots that came back null from getLastDirectory, so the
        // stored history always matches the array built above.
        for (int i = 0; i < 5; i++) {
            setLastLoadDirectory(i, dirs[i]);
        }
    }

    public File getLastDirectory(int mode) {
        synchronized (this) {
            // Falls back to the process working directory when nothing is stored. A stored path
            // that is not a directory (a file, or a path that no longer exists) resolves to its
            // parent, which can be null for a bare name with no parent.
            String path = userPrefs.get("g.lastloaddir." + mode, new File("").getAbsolutePath());
            if (path != null) {
                File f = new File(path);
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
            // A null dir is passed straight to put as a null value, so callers that clear a slot
            // depend on how the backing preferences store handles that.
            userPrefs.put("g.lastloaddir." + mode, dir == null ? null : dir.getAbsolutePath());
        }
    }

    public File getLastSaveDirectory(int mode) {
        synchronized (this) {
            // Without a stored value this returns the data directory rather than null; unlike
            // getLastDirectory, a stored file path is returned as is and is not reduced to its
            // parent.
            String path = userPrefs.get("g.lastsavedir." + mode, getUMDataDirectory().getAbsolutePath());
            if (path != null) {
                return new File(path);
            }
            return null;
        }
    }

    public void setLastSaveDirectory(int mode, File dir) {
        synchronized (this) {
            // dir must not be null, because its absolute path is taken before anything is stored.
            userPrefs.put("g.lastsavedir." + mode, dir.getAbsolutePath());
        }
    }

    private HashMap<String, String> layoutSettings = new HashMap<String, String>();

    public void setLayoutSettings(String layoutSettings) {
        // The key combines waitlist mode and main-mode code, e.g. "fa.spstate.true - X", so each
        // combination keeps its own layout. These settings live only in this in-memory map and are
        // never written to userPrefs.
        String key = "fa.spstate." + String.format("%b - %s", isWaitlistMode(), gui_getMainMode().code);
        this.layoutSettings.put(key, layoutSettings);
    }

    public boolean isWaitlistMode() {
        // The home version always reports waitlist mode, whatever is stored under ".waitlistmode".
        if (isHomeVersion()) return true;

        return userPrefs.getBoolean(".waitlistmode", false);
    }

    public void setWaitlistMode(boolean waitlistMode) {
        userPrefs.putBoolean(".waitlistmode", waitlistMode);
    }

    public boolean isShowRemainingTimeInLCD() {
        // The stored value is read here but its result is discarded, so this method returns true
        // in every case.
        if (isHomeVersion()) userPrefs.getBoolean("sp.show_remaining_time_in_lcd", false);
        return true;
    }

    public void setShowRemainingTimeInLCD(boolean show) {
        userPrefs.putBoolean("sp.show_remaining_time_in_lcd", show);
    }

    /**
     * Seconds are stored as whole milliseconds; for example 2.5 becomes 2500. The cast truncates,
     * so 0.0015 is stored as 1. Players other than 1 and 2 are ignored without any error.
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
            // A player of -1 writes the same range to both players 1 and 2; any other number
            // writes only its own key.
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

    public void setPlayListTableHiddenColumns(int id, byte[] hiddenColumns) {
        synchronized (this) {
            // The "{pid}" placeholder is replaced by the numeric id, e.g. id 3 gives
            // "playlist_3.table.hidden_columns".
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

    public int sp_getPitchSliderMode(int player) {
        synchronized (this) {
            return userPrefs.getInt("soundplayerpitchslider_mode." + player, 1);
        }
    }

    public Color sp_getWaveformBeatColor(int player) {
        String hexColor = userPrefs.get("soundplayer.wf.beatcolor." + player, null);

        // The skin colour wins whenever override is off, even if a user colour is stored. The skin
        // element for a player is looked up as "waveform" plus the player number, e.g.
        // "waveform1".
        if (hexColor == null || !sp_isOverrideWaveformSkinColors()) {
            Element pathEl;
            if ((pathEl = XPathHelper.selectPath(Skin.getInstance().getColorSchemeElement(), String.format("color[@id='waveform%s']", player))) != null) {
                hexColor = pathEl.getAttributeValue("beatcolor");
            } else {
                hexColor = "0x00FFFF";
            }
        }

        // hexColor is null here only when the skin element exists but has no beatcolor attribute.
        // In that case the beat colour is derived by brightening the main waveform colour by 0.1.
        if (hexColor != null) {
            return ColorUtils.parseColor(hexColor);
        }

        // fallback
        return ColorUtils.boostColor(sp_getWaveformColor(player), 0.1);
    }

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

        // This fallback is reached only when the skin element exists but lacks a maincolor
        // attribute. Player 1 gets one colour and every other player number gets the second.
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

    public File sp_getWaveformCacheDirectory() {
        String pathToDir = userPrefs.get("soundplayer.wf.cache_dir", null);
        File waveFormDir = null;
        if (pathToDir != null) {
            waveFormDir = new File(pathToDir);
        }
        // A stored directory that no longer exists is replaced by "wavedata" under the cache
        // directory. The directory is then created if missing, and the result of mkdirs is not
        // checked, so the returned directory may still not exist.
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

    public boolean sp_isLoadNextTrackWhenSongHasFinished() {
        synchronized (this) {
            // While the AutoDj is active this always returns true, whatever the stored user
            // choice.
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

    public VersionNumber wc_getHeaderMode(String skinName) {
        // The stored value has the form "major.minor" and defaults to "1.0". A non-numeric part
        // falls back to 1.0, but a value without a dot throws ArrayIndexOutOfBoundsException,
        // which is not caught here.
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
     * The value is written in the "major.minor" format that wc_getHeaderMode parses.
     */
    public void wc_setHeaderMode(String skinPath, int major, int minor) {
        String key = "gui.widgetchooser.headermode." + skinPath;
        String value = major + "." + minor;
        userPrefs.put(key, value);
    }

    public void resetPreferences() {
        // The purchase ID is read before the preference node is removed, so it survives the reset
        // and is written back into the recreated preferences.
        long oldPurchaseID = getPurchaseID();

        try {
            userPrefs.removeNode();
            createUserPrefs();
            setPurchaseID(oldPurchaseID);

        } catch (BackingStoreException ex) {
            // If removing the node fails, the purchase ID is not written back, but the additional
            // files below are still deleted.
            logger.log(Level.WARNING, "", ex);
        }

        // delete additional prefs and gui properties files
        FileUtils.deleteQuietly(getAdditionalPrefsFile());
        FileUtils.deleteQuietly(getGUIPropertiesFile());
    }

    public File getAdditionalPrefsFile() {
        // Builds the file from cachedString, which this class initialises to null and never
        // assigns.
        return new File(cachedString);
    }

    public File getGUIPropertiesFile() {
        return new File(getUMDataDirectory(), "guiproperties.xml");
    }

    public ListsEnum getMusicReceiverList() {
        // A stored name that matches no ListsEnum constant makes valueOf throw
        // IllegalArgumentException.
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
        // The port is kept and returned as a String, not as an int.
        return userPrefs.get("osc.port", "12345");
    }

    public void automation_setLastPatternFile(File file) {
        userPrefs.put("automation.last_pattern_file", file.getAbsolutePath());
    }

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
        // The "%s" placeholder is meant to be filled with String.format by the caller.
        return "http://www.vendor.example/controller-%s.html";
    }

    public long debug_getCPUUsageRefreshIntervall() {
        return userPrefs.getLong("debug.cpu_usage_refresh_intervall", 1000l);
    }

    public void fa_setAutoSyncedGroups(String groupsAsString) {
        userPrefs.put("fa.synced_groups", groupsAsString);
    }

    public String fa_getAutoSyncedGroups() {
        // This ignores the value saved by fa_setAutoSyncedGroups and always returns the YouTube
        // and iOS group values joined by a comma.
        String ret = GroupType.YOUTUBE.value + "," + GroupType.IOS.value;
        return ret;
    }
}
