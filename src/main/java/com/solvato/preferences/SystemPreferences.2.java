package com.solvato.preferences;

import com.jidesoft.swing.FolderChooser;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.app.Preferences_HC;
import com.solvato.widgets.video.blurb.Blurb;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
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
import org.jdesktop.swingx.JXTable;
import solvato.ITunesManager;
import solvato.Track3;
import solvato.TrackFormat;
import solvato.SearchableTable;
import solvato.FrequencyOption;
import solvato.MixerQuality;
import solvato.ScratchQuality;
import solvato.SoundSystem;
import solvato.TimeStretchQuality;
import solvato.StripedTree;
import solvato.Player2;
import solvato.MainMode;
import solvato.CryptoLibrary;

public class SystemPreferences extends SolvaToPreferences {
    private static SystemPreferences instance;

    private String cachedString = null;
    private boolean autoSave;
    private Blurb blurb;

    // ====================================================================================================
    // VIDEO
    // ====================================================================================================

    /**
     * Get the network camera URL
     *
     * @return The URL for a network video
     */
    public String getNetworkcamURL() {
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
        // The default directory is created on first request, so callers get a folder that exists.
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
        // A stored path is used only while it still exists; otherwise the default export directory
        // is returned.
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
        // The absolute path is stored, so the setting does not depend on the working directory.
        userPrefs.put("famusiclibrary_export_dir", exportDir.getAbsolutePath()); //speichert den Pfad
    }


    // ====================================================================================================
    // INIT
    // ====================================================================================================

    private HashMap<String, String> layoutSettings = new HashMap<String, String>();

    private boolean initialized2 = false;

    /**
     * The order matters: the locale is written first so it is set before anything else runs, the
     * old-version import runs before the layout file path is set, and cachedString must be
     * assigned before load(), which opens that path.
     */
    private synchronized void init() {

        //Zuerst wird geschaut ob die locale überhaupt schon definiert wurde und wenn nicht wird die locale auf
        // default gesetzt.
        setLocale(getLocale());

        String modelOff = System.getProperty("solvato.model.off", "false");
        if (modelOff.equals("true")) {
            Player2.debugEnabled = true;
            logger.info("Switch model off");
        }

        try {
            // Only the exact text "true" (case ignored) turns this on; anything else, or no
            // property at all, gives false.
            initialized2 = Boolean.valueOf(System.getProperty("solvato.skinning.debug", "false")).booleanValue();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // Track3 gets its display format and zero padding at start-up, before any track is shown.
        Track3.setTrackOutputFormat(gui_getID3TrackDisplayFormatPattern(), gui_getID3TrackZeroPadding());

        // if the system prefs are empty, import prefs from older versions of SolvaTo
        if (isUM503PreferencesIsEmpty()) {
            // Auto-save is off during the bulk copy and back on before the single flush, so the
            // copied keys are written in one go.
            setAutoSave(false);
            if (isUM5PreferencesExists()) {
                logger.info("first use of SolvaTo503...sysprefs empty...copy prefs " + "from SolvaTo5...");
                // Passing false copies every key, including the ones in ignoredKeyNames; the other
                // imports filter them out.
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
            flush();
        }

        // The layout file is kept beside the other data, as data/solvato_prefs.xml under the
        // application data directory.
        cachedString = getUMDataDirectory().getAbsolutePath() + File.separator + "solvato_prefs.xml";
        load();
    }

    // ====================================================================================================
    // GUI
    // ====================================================================================================

    public Locale getLocale() {
        synchronized (this) {
            // A missing or empty value falls back to the language of the Swing default locale,
            // without its country.
            String locale = userPrefs.get("g.locale", null);
            if ((locale == null) || locale.length() <= 0) {
                return new Locale(UIManager.getDefaults().getDefaultLocale().getLanguage());
            }
            // The stored string is read back whole as the language argument, so a value saved as
            // language only, such as "de", reads back as the same locale.
            return new Locale(locale);
        }
    }

    public void setLocale(Locale locale) {
        synchronized (this) {
            // The locale is stored first, because the next line reads it back through getLocale().
            userPrefs.put("g.locale", locale.toString());
            JComponent.setDefaultLocale(getLocale());
            // Every Swing class that keeps its own default locale is set here, so components made
            // later all start out in the same language.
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
        TrackFormat df = gui_getID3TrackDisplayFormat();
        // The custom format takes its pattern from its own key; every other format carries its
        // pattern itself.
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
        // With no custom pattern stored, the pattern of the chosen preset format is used, or the
        // first format when the index maps to none.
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
        return Preferences_HC.getInt(userPrefs, "gui.id3.track_dfindex", 0, 0, TrackFormat.getAll().length - 1);
    }

    /**
     * Gibt die Anzahl der Nullen für das Tracknummerformat an
     *
     * @return die Anzahl der Nullen für das Tracknummerformat
     */
    public int gui_getID3TrackZeroPadding() {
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
     * A null source does nothing. When applyColorRulesAndIgnore is false every key is copied; when
     * it is true, keys listed in ignoredKeyNames are skipped. A failing backing store is logged
     * and stops the copy, so keys already copied stay in place.
     */
    private void copyPrefs(Preferences _prefs, boolean applyColorRulesAndIgnore) {
        if (_prefs == null) {
            return;
        }
        String keyName;
        String value;
        try {
            String[] keys = _prefs.keys();
            for (String key : keys) {
                keyName = key;
                value = _prefs.get(keyName, null);
                if (!applyColorRulesAndIgnore || !ignoredKeyNames.contains(keyName)) {
                    userPrefs.put(keyName, value);
                }
            }
        } catch (BackingStoreException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    private static ArrayList<String> ignoredKeyNames;

    /**
     * Loads the layout settings from the XML file; starts with empty settings if it is missing or unreadable.
     */
    @SuppressWarnings("unchecked")
    public void load() {
        FileInputStream stream = null;
        XMLDecoder decoder = null;
        try {
            // A missing file is the normal first-run case and is not logged.
            stream = new FileInputStream(cachedString);
        } catch (FileNotFoundException e) {
            // no saved settings yet
        }
        // With no file, the layout settings start out empty rather than null, so callers can
        // always use the map.
        if (stream == null) {
            layoutSettings = new HashMap<String, String>();
            return;
        }
        try {
            // Any decode failure, including content that is not a HashMap, is logged and replaced
            // by an empty map, so a corrupt file never stops start-up.
            decoder = new XMLDecoder(new BufferedInputStream(stream));
            layoutSettings = (HashMap<String, String>) decoder.readObject();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            layoutSettings = new HashMap<String, String>();
        } finally {
            // The stream is closed even when decoding failed; the decoder is closed only if it was
            // created.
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

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
    }

    // ====================================================================================================
    // AUDIO
    // ====================================================================================================

    public FrequencyOption audio_getFrequency() {
        // A stored rate that matches no FrequencyOption falls back to 44100.
        int frequency = userPrefs.getInt("audio.frequency", 44100);
        for (FrequencyOption option : FrequencyOption.all()) {
            if (option.frequency == frequency) {
                return option;
            }
        }
        return FrequencyOption.FREQUENCY_44100;
    }

    public MixerQuality audio_getMixerQuality() {
        int code = Preferences_HC.getInt(userPrefs, "audio.mixer_quality", audio_getMixerQualityDefault().code,
                MixerQuality.MIXER_QUALITY_LOW.code, MixerQuality.MIXER_QUALITY_HIGHEST.code);
        // A code that matches no quality falls back to the default, normal quality.
        for (MixerQuality quality : MixerQuality.all()) {
            if (quality.code == code) {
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

    public ScratchQuality audio_getScratchingQuality() {
        int code = userPrefs.getInt("audio.scratching_quality", audio_getScratchingQualityDefault().code);
        // An unknown stored code falls back to the low scratching quality.
        for (ScratchQuality quality : ScratchQuality.all()) {
            if (quality.code == code) {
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
        // The stored value is limited to -95 .. -10, for example -120 gives -95 and 0 gives -10;
        // with nothing stored the result is -42.
        return Math.min(Math.max(userPrefs.getDouble("audio.sd.trh", -42.0), -95.0), -10.0);
    }

    public SoundSystem audio_getSoundSystem() {
        return SoundSystem.fromCode(userPrefs.getInt("audio.soundsystem", 0));
    }

    public TimeStretchQuality audio_getTimeStretchingQuality() {
        int code = userPrefs.getInt("audio.time_strech_quality", audio_getTimeStretchingQualityDefault().code);
        // An unknown stored code falls back to the compromise quality.
        for (TimeStretchQuality quality : TimeStretchQuality.all()) {
            if (quality.code == code) {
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
        userPrefs.putInt("audio.frequency", frequency.frequency);
    }

    public void audio_setMixerQuality(MixerQuality quality) {
        userPrefs.putInt("audio.mixer_quality", quality.code);
    }

    public void audio_setPreferredASIODriver(int driver) {
        userPrefs.putInt("audio.pref_asio_driver", driver);
    }

    public void audio_setScratchingQuality(ScratchQuality quality) {
        userPrefs.putInt("audio.scratching_quality", quality.code);
    }

    public void audio_setSilenceDetectionThreshold(double threshold) {
        synchronized (this) {
            userPrefs.putDouble("audio.sd.trh", threshold);
        }
    }

    public void audio_setSoundSystem(SoundSystem soundSystem) {
        synchronized (this) {
            userPrefs.putInt("audio.soundsystem", soundSystem.code);
        }
    }

    public void audio_setTimeStretchingQuality(TimeStretchQuality quality) {
        userPrefs.putInt("audio.time_strech_quality", quality.code);
    }

    public void audio_setUseSilenceDetection(boolean enabled) {
        userPrefs.putBoolean("audio.sd.enabled", enabled);
        // The new value is pushed into Track3 at once, so it takes effect without a restart.
        Track3.setUseSilenceDetection(enabled);
    }

    public void chooseDefaultSkin() {
        synchronized (this) {
            // Both default-skin choices set the same skin.
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    public void chooseDefaultUMProfessionalSkin() {
        synchronized (this) {
            setSkin(FileUtils.toFile(getDefaultSkin()));
        }
    }

    /**
     * Each setting is read and written back, so any missing key gets its default value stored.
     */
    @Override
    protected void createDefaultPreferences() {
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
        int old = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.code);
        // The && binds tighter than the ||, so the stored mode falls back to the mixer whenever it
        // is past the end of MainMode.all() or is the external iTunes mode, while the external VST
        // mode falls back only when the app version compares at or below 4.0.0. The first test
        // keeps the array lookup below from going past the end.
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
            // An empty string means no group is selected.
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
        // Only players 1 and 2 are stored; any other player number is ignored.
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
        synchronized (this) {
            userPrefs.putBoolean("g.showTooltips", b);
        }
        // The tooltip manager is switched outside the lock, right after the value is stored.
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
        String fileArchiveDirStr = userPrefs.get("fa.db_dir", null);
        File fileArchiveDir;
        // With no stored path, or one that is not a directory, the default data/filearchive is
        // used. Whichever is chosen is created if it is missing.
        if (fileArchiveDirStr == null) {
            fileArchiveDir = fa_getDefaultFileArchiveDirectory();
        } else {
            fileArchiveDir = new File(fileArchiveDirStr);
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
        File fileArchiveDir = fa_getCurrentFileArchiveDirectory();
        // Only the archive directory is created; the searchindex folder under it is not.
        File indexDir = new File(fileArchiveDir, "searchindex");
        return indexDir;
    }

    /**
     * Gibt das aktuelle Datenbankbackupverzeichnis an.
     *
     * @return das aktuelle Datenbankbackupverzeichnis
     */
    public File fa_getCurrentFileArchiveBackupsDirectory() {
        // The backups folder is not created here.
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

    public File getUMDataDirectory() {
        return new File(getApplicationDataDirectory(), "data");
    }

    public int[] fa_getDefaultTableHiddenColumns() {
        // A new array is returned on each call, so a caller can change it without affecting
        // others.
        return new int[]{23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 26, 22, 25, 24,};
    }

    public int fa_getDividerLocation() {
        synchronized (this) {
            return userPrefs.getInt("fa.set_divider_location", 150);
        }
    }

    public File fa_getITunesLocation() {
        String itunesLocation = userPrefs.get("fa.itunes_location", null);
        if (itunesLocation == null) {
            // The manager instance is requested before its static default-location lookup is used.
            ITunesManager.getInstance();
            // With no stored path, the iTunes library's default location is returned, whether or
            // not that file exists.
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
            // The empty-string default means no drive mapping has been set.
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

}
