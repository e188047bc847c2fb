package com.solvato.preferences;
import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.midi.midi_learn.LEDComponentsListenersManager;
import java.io.File;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;
import solvato.ConfigProperties;
import solvato.ResourceHelper;
import solvato.WindowsSystemInfo;
import solvato.BpmMethod;
import solvato.BPMRange;
import solvato.NativePlayer;
import solvato.StreamingServerType;
import solvato.StreamServer;
import solvato.Category;
import solvato.CryptoLibrary;
import solvato.OperatingSystem;
import solvato.VideoSettingsPanel;
import solvato.DesktopUtils;

public class SystemPreferences extends SolvaToPreferences {

    /**
     * Plugins live in a "plugins" folder under the app data directory; the folder is not created
     * here.
     */
    public File getAppPluginsDirectory(){
        File appDataDirectory = getAppDataDirectory();
        return new File(appDataDirectory.getAbsolutePath() + File.separator +"plugins");
    }

    public File getApplicationExecutableFile(){
        return DesktopUtils.getAppLocation();
    }

    private static String encryptedDirectory = "musicsharing" + File.separator + "encrypted";
    private static String decryptedDirectory = "musicsharing" + File.separator + "decrypted";

    private static IgnoredPreferencesKey[] ignoredKeys;

    private static SystemPreferences instance;
    private static boolean initialized = false;
    private String cachedValue = null;
    private Boolean cachedFlag;
    private boolean enabled;

    /**
     * Defaults to category 21 when nothing is stored.
     */
    public long master_getMixlrCategoryID(){
          return userPrefs.getLong("master.broadcasting.%s.mixlr.category", 21);
    }

    /**
     * A null category is ignored and leaves the stored value unchanged.
     */
    public void master_setStreamingMixlrCategory(Category category){
        if (category == null){
            return;
        }
        // The key is used as written without String.format, and matches the key read by
        // master_getMixlrCategoryID.
        String key = "master.broadcasting.%s.mixlr.category";
        userPrefs.putLong(key, category.id);
    }

    /**
     * A null type reads the key with an empty segment, which no setter writes, so the default name
     * is returned unless that key was set elsewhere.
     */
    public String master_getBroadcastName(StreamingServerType type) {
        String extension = type == null? "" : type.key;
        String key = String.format("master.broadcasting.%s.name", extension);
        return userPrefs.get(key, "SolvaTo Broadcast");
    }

    /**
     * A null type is ignored so no entry with an empty type segment is written; a null genre is
     * stored as an empty string.
     */
    public void master_setBroadcastGenre(String broadcastGenre, StreamingServerType type) {
        if (type == null){
            return;
        }
        String trimmedGenre = broadcastGenre == null ? "" : broadcastGenre;
        String key = String.format("master.broadcasting.%s.genre", type.key);
        userPrefs.put(key, trimmedGenre);
    }

    /**
     * A null type is ignored; a null name is stored as an empty string.
     */
    public void master_setBroadcastName(String broadcastGenre, StreamingServerType type) {
        if (type == null){
            return;
        }
        String trimmedGenre = broadcastGenre == null ? "" : broadcastGenre;
        String key = String.format("master.broadcasting.%s.name", type.key);
        userPrefs.put(key, trimmedGenre);
    }

    public boolean master_isPublicBroadcast(StreamingServerType type) {
        String extension = type == null? "" : type.key;
		String key = String.format("master.broadcasting.%s.private", extension);
        return userPrefs.getBoolean(key, true);
    }

    /**
     * The flag is stored under the "private" key, and master_isPublicBroadcast reads the same key
     * with default true.
     */
    public void master_setPublicBroadcast(boolean isPrivate, StreamingServerType type) {
        if (type == null){
            return;
        }
        String key = String.format("master.broadcasting.%s.private", type.key);
        userPrefs.putBoolean(key, isPrivate);
    }

    public String master_getServerMount(StreamingServerType type){
        String extension = type == null? "" : type.key;
		String key = String.format("master.broadcasting.%s.server_mount", extension);
        return userPrefs.get(key, "solvato.mp3");
    }

    /**
     * A null type is ignored; a null mount is stored as an empty string.
     */
    public void master_setServerMount(String mount, StreamingServerType type){
        if (type == null){
            return;
        }
        String trimmedGenre = mount == null ? "" : mount;
        String key = String.format("master.broadcasting.%s.server_mount", type.key);
        userPrefs.put(key, trimmedGenre);
    }

    /**
     * Held only in memory on this instance; it is not persisted to preferences.
     */
    private StreamServer mixlrBroadcast;
    public void master_setMixlrBroadcast(StreamServer broadcast){
        this.mixlrBroadcast = broadcast;
    }

    public StreamServer master_getMixlrBroadcast(){
        return this.mixlrBroadcast;
    }

    public void master_setStreamingPort(String port, StreamingServerType type){
        if (type == null){
            return;
        }
        // A port that is null or does not parse as an integer is stored as -1 rather than keeping
        // the previous value.
        int portNumber = -1;
        try {
            portNumber = Integer.valueOf(port);
        }  catch (NumberFormatException ex){

        }
        String key = String.format("master.broadcasting.%s.port", type.key);
        userPrefs.putInt(key, portNumber);
    }

    /**
     * A null type formats the key with an empty segment ("master.broadcasting..port"), so it reads
     * a separate entry that no setter writes; the default is 8000.
     */
    public int master_getStreamingPort(StreamingServerType type){
        String extension = type == null? "" : type.key;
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
     * Basic, basic demo and home demo editions always report false, whatever is stored.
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

    /**
     * Returns false when exactly the client feature is available without the server feature;
     * otherwise a config property, if set, overrides the stored preference, which defaults to
     * true.
     */
    public boolean fa_isServerInstance(){
        // a private cloud client without the server feature is never a server instance
        if ((NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) || NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) &&
            (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) && NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) != true )){
            return false;
        }
        Boolean isServerInstance;
		// getBooleanOrNull yields null when the property is absent, so only an explicit config
		// value bypasses the user preference.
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

    /**
     * Default is 4 hours in milliseconds: 1000 * 60 * 60 * 4 = 14,400,000.
     */
    public long fa_getAutoBackupTime(){
        return userPrefs.getLong("fa.auto_backup.start_time", 1000 * 60 * 60 * 4);
    }

    public void fa_setAutoBackupEnabled(boolean use){
        userPrefs.putBoolean("fa.auto_backup.enable", use);
    }

    public boolean fa_isAutoBackupEnabled(){
        return userPrefs.getBoolean("fa.auto_backup.enable", false);
    }

    /**
     * path must not be null; its absolute path is stored.
     */
    public void fa_setMusicRootDirectory(File path){
        userPrefs.put("fa.music_root_dir", path.getAbsolutePath());
    }

    /**
     * Falls back to the platform music directory when no root has been stored.
     */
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
        String key = String.format("master.broadcasting.%s.bitrate", type.key);
        userPrefs.putInt(key, bitrate);
    }

    /**
     * Mixlr always reports 96 kbps regardless of any stored value; other types default to 128.
     */
    public int master_getStreamingBitrate(StreamingServerType type){
        if (type != null && type.equals(StreamingServerType.SERVER_MIXLR)){
            return 96;
        }

        String extension = type == null? "" : type.key;
        String key = String.format("master.broadcasting.%s.bitrate", extension);
        int defaultBitRate = 128;
        return userPrefs.getInt(key, defaultBitRate);
    }

    /**
     * The config property, when true, forces intelligent loading on; the user preference only
     * matters when the property is false or absent.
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
        String extension = type == null? "" : type.key;
		String enc_key = String.format("master.broadcasting.%s.genre", extension);
        return userPrefs.get(enc_key, "");
    }

    /**
     * A failure to write the backing store is only logged; callers are not told that changes may
     * be lost.
     */
    public void flush() {
        try {
            userPrefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

     /**
      * The stored value is encrypted; an unset password decrypts from an empty string.
      */
     public String getRemoteControlPassword() {
        String psw = userPrefs.get("remotecontrol.psw", "");
        return CryptoLibrary.getInstance().decrypt(psw);
    }

    /**
     * Null is stored as an encrypted empty string so the getter always has a value to decrypt.
     */
    public void setRemoteControlPassword(String password) {
        if (password == null) {
            password = "";
        }
        userPrefs.put("remotecontrol.psw", CryptoLibrary.getInstance().encrypt(password));
    }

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
     * Stores the state per deck and key, then notifies LED listeners so controller lights follow
     * the new state.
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
     * A null key returns 0 without touching the preferences; unset entries also return 0.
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
     * Exports with the ignoredKeys array, which is static and not assigned in this class.
     */
    @Override
    public boolean exportPreferences(File file) {
        return exportPreferences(file, ignoredKeys);
    }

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
     * Relative path, resolved against the working directory.
     */
    public File getSolvaToJarFile(){
        return new File("lib/Solvato.jar");
    }

    /**
     * Decided by whether a "libs" folder exists relative to the working directory.
     */
    public boolean isDevelopementVersion(){
        return new File("libs").exists();
    }

    /**
     * In development, resources are read from the source tree instead of the jar.
     */
    public File getResJarFile(){
        if (isDevelopementVersion()){
            return new File("src/main/resources");
        } else {
            return getSolvaToJarFile();
        }
    }

    /**
     * The stored index is read through Preferences_HC with bounds 0 to BPMRange.getValues().length
     * - 1, defaulting to the standard method.
     */
    public synchronized BpmMethod getBPMCalculationMethod() {
        return BpmMethod.fromIndex(Preferences_HC.getInt(userPrefs, "audio.bpm_method", BpmMethod.BPM_STANDARD.ordinal(), 0, BPMRange.getValues().length - 1));
    }

    /**
     * Stored by ordinal, so reordering BpmMethod constants changes the meaning of saved values.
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
     * Generates the ID once and stores it, so later calls return the same ID even if the Gotcha
     * system becomes unavailable.
     */
    public String getUserID(){
        String userID = userPrefs.get("user.id", null);
        if (userID == null){
            try {
                GSystem gotchaSystem = Gotcha.GetGotchaSystemInstance();
                // Builds the ID from the bytes returned by the Gotcha system UUID using the
                // platform default charset.
                userID = new String(gotchaSystem.getUUID());
            } catch (GException ex){
                logger.log(Level.WARNING, "", ex);
                // Fallback when the Gotcha system throws: the toString of a new ResourceHelper
                // instance is stored as the ID.
                userID = new ResourceHelper().toString();
            }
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
     * Unlike getUserID, a computed name is not stored, so the lookup runs again on each call until
     * setUserName is used.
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
     * Read and write are separate calls, so concurrent increments can count once.
     */
    public void increaseNoAppStarts(){
        Integer nrStarts = getNoAppStarts();
        setNoAppStarts(nrStarts + 1);
    }

    /**
     * When nothing is stored this returns a File for the empty path, not null.
     */
    public File fa_getMusicLibraryFile(){
        File lastMusicLibraryFile = new File(userPrefs.get("fa.last_music_library_file", ""));
        return lastMusicLibraryFile;
    }

    /**
     * file must not be null; its absolute path is stored.
     */
    public void fa_setMusicLibraryFile(File file){
        userPrefs.put("fa.last_music_library_file", file.getAbsolutePath());
    }

    /**
     * Directories under the data directory are created on first access; mkdirs failures are not
     * reported.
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
     * Each image carries the text position as percentages and a vertical scale; all three
     * currently use 10, 30 and 6.
     */
    public static enum BlurbImage {
        YELLOW (0, VideoSettingsPanel.localize("blurbimage/yellow"), "/res/pics/widgets/video/blurb_yellow.png", 10f, 30f, 6f),
        RED     (1, VideoSettingsPanel.localize("blurbimage/red"), "/res/pics/widgets/video/blurb_red.png", 10f, 30f, 6f),
        GREEN   (2, VideoSettingsPanel.localize("blurbimage/green"), "/res/pics/widgets/video/blurb_green.png", 10f, 30f, 6f);

        /**
         * These initial values are replaced by the constructor arguments for every constant.
         */
        private float textPosXPercentage = 6; // from left in %
        private float textPosYPercentage = 10; // from top in %

        /**
         * Unknown values fall back to YELLOW so stored indices outside 0..2 still load.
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
     * The int value, not the ordinal, identifies a scale in stored settings.
     */
    public static enum Scale {
        NORMAL(0, VideoSettingsPanel.localize("scale/normal")),
        STRETCH(1, VideoSettingsPanel.localize("scale/stretch")),
        FILL   (2, VideoSettingsPanel.localize("scale/fill"));

        public int value;

        /**
         * Unknown values fall back to FILL.
         */
        public static Scale valueOf(int value) {
            for(Scale scale : values()) {
                if (scale.value == value)
                    return scale;
            }
            return FILL;
        }

        private String label;

        private Scale(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public final String toString() {
            return label;
        }
    }

    /**
     * Karaoke mode is only honoured for Pro Entertain, Pro demo and private cloud editions; all
     * others report false regardless of the stored flag.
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
    
    public boolean fa_isLimitSavedMixingSessions(){
        return userPrefs.getBoolean("fa.limit_nr_of_mixing_sessions_to_save", false);
    }
    
    public void fa_setLimitSavedMixingSessions(boolean val){
        userPrefs.putBoolean("fa.limit_nr_of_mixing_sessions_to_save", val);
    }
}
