package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.widgets.video.blurb.Blurb;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import solvato.WindowsSystemInfo;
import solvato.Skin;
import solvato.ThemeManager;
import solvato.NativePlayer;
import solvato.MainMode;
import solvato.OperatingSystem;
import solvato.WidgetPanel;
import solvato.WidgetChooserEntry;

public class SystemPreferences extends SolvaToPreferences
{
  private static SystemPreferences instance;
  private Blurb blurb;
  private Integer cachedInteger;
  private Boolean cachedBoolean2;

  public URL getSkin(boolean checkSkin)
  {
    URL url;
    // A stored path that is missing, points to a file that no longer exists, or cannot be turned
    // into a URL all resolve to the default skin before any check is made.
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

    // When checkSkin is set, the resolved skin is parsed and checked against the running edition.
    // Any mismatch falls back to the default skin, and the outcome is always written back through
    // setSkin.
    if (checkSkin)
    {
      try
      {
        Skin skinParser = Skin.getInstance();
        // Only a parse result of 1 counts as success. Any other value sends the method to the
        // default skin without an edition check.
        int i = skinParser.parseSkin(url, false);
        if (i == 1)
        {
          // Each group of edition flags accepts only skins marked for that edition. An edition
          // outside all three groups always gets the default skin.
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
            url = getDefaultSkin();
          }
        }
        else {
          url = getDefaultSkin();
        }
        // This runs for every path inside the check, so a skin that failed the check is replaced
        // in storage by the default and is not parsed again on the next call.
        setSkin(FileUtils.toFile(url)); logger.finest("Loading skin " + url);
      }
      catch (Exception e) {
        // A thrown exception anywhere in parsing, in the edition checks or in setSkin makes the
        // method return null. Callers passing true must handle a null URL.
        logger.log(Level.WARNING, " -> defaultSkin = " + url, e);
        url = null;
      }

    }

    return url;
  }

  public URL getDefaultSkin()
  {
    try
    {
      // Returns null if the default skin file cannot be expressed as a URL. getSkin can then pass
      // null on to the parser.
      return getDefaultSkinAsFile().toURL();
    }
    catch (MalformedURLException e)
    {
      logger.log(Level.WARNING, "", e);
    }return null;
  }

  public String getSkinColorScheme()
  {
    String str1 = userPrefs.get("g.skin_colorscheme", "default");
    Skin skin = Skin.getInstance();
    // The stored scheme id is only kept while the currently loaded skin defines a colorscheme
    // element with that id. Otherwise "default" is returned, and the stored value is left as it
    // is.
    if (skin.selectRootElement("lnf/colorschemes/colorscheme[@id='" + str1 + "']") == null) {
      return "default";
    }
    return str1;
  }

  public void setSkinColorScheme(String paramString)
  {
    userPrefs.put("g.skin_colorscheme", paramString);
  }

  public String getSkinDefaultDirectory()
  {
    return "data/skins";
  }

  /**
   * The value is read once and kept in cachedInteger. Later changes must go through the setter, or
   * the cache goes stale.
   */
  public int getSoundPlayerSongFinishWarningTime()
  {
    // Most accessors lock on this instance, but several gui_ and skin methods read and write
    // without the lock.
    synchronized (this)
    {
      if (cachedInteger == null) {
        // The stored value is held to the range 1 to 120, with 10 as the default. The setter
        // stores and caches its argument without that limit, so a value outside the range stays in
        // effect until the cache is rebuilt.
        cachedInteger = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
      }

      return cachedInteger.intValue();
    }
  }

  public void setSoundPlayerSongFinishWarningTime(int paramInt)
  {
    synchronized (this) {
      userPrefs.putInt("sfwt", paramInt);
      cachedInteger = Integer.valueOf(paramInt);
    }
  }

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
      // The volume percentage is held to 0..100 and defaults to 100. The reduced volume below uses
      // the same range.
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
      // The release delay is held to 0..1000 and the threshold below to 0..128.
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

  public int getTOVRecordingDevice()
  {
    synchronized (this)
    {
      // The upper bound depends on how many recorder devices are present right now. With three
      // devices the index is held to 0..2. With no devices the bound becomes -1, below the lower
      // bound of 0.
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

  /**
   * This is a generic double lookup keyed by the caller, so the caller chooses both the key and
   * the default.
   */
  public double getUMSwingComponentValue(String paramString, double paramDouble)
  {
    synchronized (this)
    {
      return userPrefs.getDouble(paramString, paramDouble);
    }
  }

  public String getSolvaToProgramDir()
  {
    // This is the path of the classpath root resource, taken as a URL file string. It can contain
    // URL escapes such as %20 for spaces.
    return getClass().getResource("/").getFile();
  }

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

  public void setUserEmail(String paramString)
  {
    synchronized (this)
    {
      userPrefs.put("user.email", paramString);
    }
  }

  public String getUserImage()
  {
    synchronized (this) {
      String str = userPrefs.get("gui.user_image", "");
      // An empty stored string stands for "no image", and the getter turns it into null. The
      // setter maps null back to "", so both directions stay consistent.
      return str.length() > 0 ? str : null;
    }
  }

  public void setUserImage(String paramString)
  {
    synchronized (this)
    {
      if (paramString == null) {
        paramString = "";
      }
      userPrefs.put("gui.user_image", paramString);
    }
  }

  public byte[] getWaitListTableHiddenColumns()
  {
    synchronized (this) {
      // These are the column indices hidden by default when nothing has been stored yet.
      byte[] arrayOfByte1 = { 12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 24 };

      // The key is the playlist pattern with the id 3 filled in, giving
      // "playlist_3.table.hidden_columns". The setter writes through setPlayListTableHiddenColumns
      // with the same id, so both sides must keep using 3.
      String str = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", Integer.toString(3));

      return userPrefs.getByteArray(str, arrayOfByte1);
    }
  }

  public void setWaitListTableHiddenColumns(byte[] paramArrayOfByte)
  {
    setPlayListTableHiddenColumns(3, paramArrayOfByte);
  }

  public int getWaveformRefreshTime()
  {
    synchronized (this)
    {
      // The refresh time is held to 0..500 and defaults to 10. The setter stores its value without
      // that limit.
      return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);
    }
  }

  /**
   * The position is a fraction from 0.0 to 1.0. A missing panel, a missing key or a stored value
   * outside that range all give 0.5.
   */
  public double getWidgetChooserPanelDividerPos(String paramString, WidgetPanel paramWidgetPanel)
  {
    if (paramWidgetPanel == null) return 0.5D;
    String str = "wc." + paramString + "." + paramWidgetPanel.getWidgetKey();
    // The preference is read again for each test and for the return value, so a concurrent write
    // between reads can change which value comes back.
    if (userPrefs.getDouble(str, 0.5D) > 1.0D) return 0.5D;
    if (userPrefs.getDouble(str, 0.5D) < 0.0D) return 0.5D;
    return userPrefs.getDouble(str, 0.5D);
  }

  public byte[] getWishListTableHiddenColumns()
  {
    synchronized (this)
    {
      byte[] arrayOfByte1 = new byte[0];
      byte[] arrayOfByte2 = new byte[(arrayOfByte1 = userPrefs.getByteArray("wl.hidden_cols", arrayOfByte1)).length + 1];
      System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte1.length);

      return arrayOfByte1;
    }
  }

  public void setWishListTableHiddenColumns(byte[] paramArrayOfByte)
  {
    synchronized (this)
    {
      userPrefs.putByteArray("wl.hidden_cols", paramArrayOfByte);
    }
  }

  /**
   * The directory is created on first access. A failed mkdirs is not detected, so the returned
   * path may not exist yet.
   */
  public File getYoutubeDownloadsDirectory()
  {
    File localFile = new File(getUMDataDirectory(), "youtube");
    if (!localFile.exists())
      localFile.mkdirs();
    return localFile;
  }

  /**
   * This returns a path string rather than a File, unlike the other data-directory getters. The
   * directory is created if it is missing.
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

  public Font gui_getTableFont()
  {
    // The instance is fetched before the static font lookup, so the theme manager exists by the
    // time its font is read.
    ThemeManager.getInstance();
    Font font = ThemeManager.getTableFont();

    // A stored font string overrides the theme's table font. Without one, the theme font is
    // returned unchanged.
    String fontString = userPrefs.get("gui.table.font", null);
    if (fontString != null)
    {
      font = _decodeFont(fontString);
    }

    return font;
  }

  public double gui_getWaveformZoomLevel()
  {
    // The default zoom level is 8.333333333333334, which is 25 divided by 3.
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

  public boolean gui_isWaveformEnabled()
  {
    synchronized (this)
    {
      // Home editions always report the waveform as disabled, whatever is stored.
      if (isHomeVersion()) {
        return false;
      }
      return userPrefs.getBoolean("gui.waveform.enabled", true);
    }
  }

  public boolean gui_isWidgetChooserExpanded(MainMode mainMode, WidgetChooserEntry widgetChooserEntry)
  {
    if (widgetChooserEntry == null) return false;
    // The key includes the waitlist-mode flag as "true" or "false", so each mode keeps its own
    // expansion state. For example, "gui.<code>.wc_fa_left_2.false". The setter builds the same
    // key and must stay in step with this one.
    String pref = "gui." + mainMode.code + "." + widgetChooserEntry.widgetId + "." + isWaitlistMode();

    boolean expandDefault = false;
    // Only the two file-archive chooser entries start expanded when nothing has been stored.
    if (widgetChooserEntry.widgetId.equals("wc_fa_left_2")) expandDefault = true;
    else if (widgetChooserEntry.widgetId.equals("wc_fa_right_2")) {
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

  public void gui_setID3TrackCustomDisplayFormat(String paramString)
  {
    userPrefs.put("gui.id3.track_df", paramString);
  }

  public void gui_setID3TrackDisplayFormatIndex(int paramInt)
  {
    userPrefs.putInt("gui.id3.track_dfindex", paramInt);
  }

  public void gui_setID3TrackZeroPadding(int paramInt)
  {
    userPrefs.putInt("gui.id3.track_zeropadding", paramInt);
  }

  public void gui_setTableFont(Font paramFont)
  {
    synchronized (this)
    {
      userPrefs.put("gui.table.font", _encodeFont(paramFont));
    }
  }

  public void gui_setUseUpperCaseFontInTable(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("gui.use_uppercase_font", paramBoolean);
    }
  }

  public void gui_setWaveformEnabled(boolean paramBoolean)
  {
    synchronized (this)
    {
      userPrefs.putBoolean("gui.waveform.enabled", paramBoolean);
    }
  }

  public void gui_setWaveformRefreshTime(int paramInt)
  {
    synchronized (this)
    {
      userPrefs.putInt("gui.waveform.refreshTime", paramInt);
    }
  }

  public void gui_setWaveformZoomLevel(double paramDouble)
  {
    userPrefs.putDouble("gui.waveform.zl", paramDouble);
  }

  public void gui_setWidgetChooserExpanded(MainMode mainMode, WidgetChooserEntry widgetChooserEntry, boolean paramBoolean)
  {
    // Unlike the getter there is no null check, so a null entry raises a NullPointerException
    // here.
    String str = "gui." + mainMode.code + "." + widgetChooserEntry.widgetId + "." + isWaitlistMode();
    userPrefs.putBoolean(str, paramBoolean);
  }

  public void gui_showFALeftPanel(boolean paramBoolean)
  {
    userPrefs.putBoolean("g.fa_left_panel", paramBoolean);
  }

  public void gui_showFARightPanel(boolean paramBoolean)
  {
    userPrefs.putBoolean("g.fa_right_panel", paramBoolean);
  }

  public boolean gui_useUpperCaseFontInTable()
  {
    synchronized (this) {
      return userPrefs.getBoolean("gui.use_uppercase_font", false);
    }
  }

  public boolean gui_isShowDatesAsUTCTime()
  {
    return userPrefs.getBoolean("gui.show_dates_as_local_time", false);
  }

  public void gui_setShowDatesAsLocalTime(boolean paramBoolean)
  {
    userPrefs.putBoolean("gui.show_dates_as_local_time", paramBoolean);
  }

  public boolean gui_useRedDotAs24Hours()
  {
    return userPrefs.getBoolean("gui.show.use_red_dot_as_24h_indicator", false);
  }

  public void gui_setRedDotAs24Hours(boolean paramBoolean)
  {
    userPrefs.putBoolean("gui.show.use_red_dot_as_24h_indicator", paramBoolean);
  }

  public boolean gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()
  {
    return userPrefs.getBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", false);
  }

  public void gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(boolean paramBoolean)
  {
    userPrefs.putBoolean("gui.show.warn_user_song_played_last3_days_at_the_same_time", paramBoolean);
  }

  public boolean isHomeVersion()
  {
    return (NativePlayer.isHomeDemo()) || (NativePlayer.isHomeDemoEdition());
  }

  public boolean isAUTO_DJ_JustStart()
  {
    return userPrefs.getBoolean(".autodj_juststart", false);
  }

  public void setAUTO_DJ_JustStart(boolean paramBoolean)
  {
    userPrefs.putBoolean(".autodj_juststart", paramBoolean);
  }

  public boolean isAskOnFrameClosing()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.ask_on_frame_closing", true);
    }
  }

  public void setAskOnFrameClosing(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.ask_on_frame_closing", paramBoolean);
    }
  }

  public boolean isAutoBPMEnabled()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.auto_bpm.enabled", true);
    }
  }

  public void setAutoBPMEnabled(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.auto_bpm.enabled", paramBoolean);
    }
  }

  public boolean isBackupFileArchive()
  {
    synchronized (this) {
      return userPrefs.getBoolean("fa.backup", true);
    }
  }

  public void setBackupFileArchive(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("fa.backup", paramBoolean);
    }
  }

  /**
   * The button id is used directly as the preference key, and unknown ids read as false.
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

  public void setCheckForUpdatesOnStartup(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.check_for_updates", paramBoolean);
    }
  }

  public boolean isClearDetailSearchEnabled()
  {
    synchronized (this) {
      return userPrefs.getBoolean("fa.clear_detail_search", false);
    }
  }

  public void setClearDetailSearchEnabled(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("fa.clear_detail_search", paramBoolean);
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

  public void setFCCreateGroupsForDirs(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("general.fc.create_groups_for_dirs", paramBoolean);
    }
  }

  public boolean isFCIncludeSubDirs()
  {
    synchronized (this) {
      return userPrefs.getBoolean("general.fc.load_dirs_recursive", true);
    }
  }

  public void setFCIncludeSubDirs(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("general.fc.load_dirs_recursive", paramBoolean);
    }
  }

  public boolean isMasterEQOnOff()
  {
    synchronized (this) {
      return userPrefs.getBoolean("meqen", true);
    }
  }

  public void setMasterEQOnOff(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("meqen", paramBoolean);
    }
  }

  public boolean isMinimodeOnFrameClosing()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.minimode_on_frame_closing", false);
    }
  }

  public void setMinimodeOnFrameClosing(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.minimode_on_frame_closing", paramBoolean);
    }
  }

  public boolean isPlayOrder_DJ_Mode()
  {
    // Home editions never use this play order, whatever is stored.
    if (isHomeVersion()) {
      return false;
    }
    return userPrefs.getBoolean(".playorder", false);
  }

  public void setPlayOrder_DJ_Mode(boolean paramBoolean)
  {
    userPrefs.putBoolean(".playorder", paramBoolean);
  }

  public boolean isRGSkipAnalysedTracks()
  {
    synchronized (this) {
      return userPrefs.getBoolean("mixer.rg.skip_analysed_tracks", true);
    }
  }

  public void setRGSkipAnalysedTracks(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("mixer.rg.skip_analysed_tracks", paramBoolean);
    }
  }

  public boolean isReadFromCDDB()
  {
    synchronized (this)
    {
      return userPrefs.getBoolean("soundplayer.read_from_cddb", true);
    }
  }

  public void setReadFromCDDB(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.read_from_cddb", paramBoolean);
    }
  }

  public boolean isRemovePlayedFiles()
  {
    synchronized (this)
    {
      return userPrefs.getBoolean("soundplayer.remove_played_files", true);
    }
  }

  public void setRemovePlayedFiles(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.remove_played_files", paramBoolean);
    }
  }

  public boolean isResetCrossfaderOnQuit()
  {
    synchronized (this) {
      return userPrefs.getBoolean("mixer.reset_crossfader_on_quit", true);
    }
  }

  public void setResetCrossfaderOnQuit(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("mixer.reset_crossfader_on_quit", paramBoolean);
    }
  }

  public boolean isResetEQOnLoad()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.reset_controllers_on_load", false);
    }
  }

  public void setResetEQOnLoad(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.reset_controllers_on_load", paramBoolean);
    }
  }

  public boolean isResetPitchOnLoad()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.reset_pitchfader_on_load", true);
    }
  }

  public void setResetPitchOnLoad(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.reset_pitchfader_on_load", paramBoolean);
    }
  }

  public boolean isSaveMetaInformationToFile()
  {
    synchronized (this) {
      return userPrefs.getBoolean("soundplayer.save_metainformation_to_file", true);
    }
  }

  public void setSaveMetaInformationToFile(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("soundplayer.save_metainformation_to_file", paramBoolean);
    }
  }

  public boolean isShowAudioEngineParams()
  {
    synchronized (this) {
      return userPrefs.getBoolean("setup.audio.show_audioengine_params", false);
    }
  }

  public void setShowAudioEngineParams(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("setup.audio.show_audioengine_params", paramBoolean);
    }
  }

  public boolean isShowConfirmationOnQuit()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.show_confirmation_on_quit", false);
    }
  }

  public void setShowConfirmationOnQuit(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_confirmation_on_quit", paramBoolean);
    }
  }

  public boolean isShowEmptyFileArchiveDialog()
  {
    return userPrefs.getBoolean("gui.empty_fa_dialog", true);
  }

  public void setShowEmptyFileArchiveDialog(boolean paramBoolean)
  {
    userPrefs.putBoolean("gui.empty_fa_dialog", paramBoolean);
  }

  public boolean isShowErrorReportDialog()
  {
    synchronized (this) {
      return false;
    }
  }

  public void setShowErrorReportDialog(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_error_report_dialog", paramBoolean);
    }
  }

  public boolean isShowInfoPanel()
  {
    synchronized (this) {
      return userPrefs.getBoolean("g.show_info_panel", true);
    }
  }

  public void setShowInfoPanel(boolean paramBoolean)
  {
    synchronized (this) {
      userPrefs.putBoolean("g.show_info_panel", paramBoolean);
    }
  }

  public boolean isShowMenusCompletely()
  {
    synchronized (this) {
      return userPrefs.getBoolean("gui.show_menus_completely", false);
    }
  }
}
