package com.solvato.preferences;

import com.solvato.app.Preferences_HC;
import com.solvato.widgets.video.blurb.Blurb;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import solvato.AppInfoImpl;
import solvato.CrossfaderPanel;
import solvato.LightControllerType;
import solvato.MainMixerPanel;
import solvato.MainMode;
import solvato.NativePlayer;
import solvato.OperatingSystem;
import solvato.WindowsSystemInfo;

public class SystemPreferences extends SolvaToPreferences {

	private Integer logoAlignment;

	private Float logoSize;

	private Blurb blurb;

	private HashMap<String, String> layoutSettings = new HashMap<String, String>();

	/**
	 * The absolute path is stored, so the setting stays valid when the working directory changes.
	 * A null file throws.
	 */
	public void setLastUserKeyMapping(final File file) {
		synchronized (SystemPreferences.this) {
			userPrefs.put("setup.keymap_user", file.getAbsolutePath());
		}
	}

	/**
	 * The key combines the minimal-window flag and the mode code, e.g. "fa.spstate.true - <code>".
	 * This reads only the in-memory map, never userPrefs, so it returns null until the map is
	 * filled.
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
	 * The default is a four-byte line. Callers that change its shape must keep it compatible with
	 * whatever reads these bytes.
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
	 * Stored values that LightControllerType does not recognise fall back to MADRIX, as does a
	 * missing value.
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
	 * Deck 1 has its own key. Every other deck number shares the second key. Both default to the
	 * general fading duration when nothing is stored.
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

	/**
	 * The key ends in "true" or "false" from the flag. The empty string means no layout is stored.
	 */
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
	 * The default is read from the live crossfader control. This requires the main mixer panel and
	 * its crossfader to exist before the first call.
	 */
	public int getMixerCrossfader() {
		synchronized (SystemPreferences.this) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel cf = mixerPanel.crossfaderPanel;
			// default is the middle of the fader range
			int pos = cf.faderControl.getMaxValue() / 2;
			return userPrefs.getInt("mixer.crossfader", pos);
		}
	}

	public void setMixerCrossfader(int value) {
		synchronized (SystemPreferences.this) {
			userPrefs.putInt("mixer.crossfader", value);
		}
	}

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
	 * The default of 10000.0 matches the upper bound used for the preview player volume below.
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
	 * Only the upper bound is enforced; stored values above 100.0 read as 100.0. Zero or negative
	 * values pass through unchanged.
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

	/**
	 * Same rule as the major increment: capped at 100.0 on read, with no lower bound.
	 */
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

	public int getPitchRange() {
		return getPitchRange(-1);
	}

	public void setPitchRange(int range) {
		setPitchRange(-1, range);
	}

	/**
	 * The deck -1 means the global range and shares key suffix 1 with deck 1, so the global and
	 * deck-1 ranges are the same stored value. Stored values above 100 are capped at 100. Zero or
	 * negative values fall back to 32, e.g. a stored -5 reads as 32.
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
	 * Only decks 6, 7 and 8 are input channels, stored under "audio.input.1" to "audio.input.3".
	 * Any other deck number returns the preview player's soundcard.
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
	 * The input side is clamped against the recorder devices rather than the playback soundcards.
	 * The two lists can differ in length, so an index valid in one may be out of range in the
	 * other.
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
	 * This writes all three indices unclamped, and only for decks 6 to 8; any other deck is
	 * silently ignored. Clamping happens on read, in the getters above.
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
	 * The stored volume is clamped to 0..10000, with 10000 as the default.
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
	 * Outside Windows this is always the empty string.
	 */
	public String getRegisteredOrganisation() {
		if (OperatingSystem.isWindows()) {
			return WindowsSystemInfo.getRegisteredOrganization();
		}
		return "";
	}

	/**
	 * Outside Windows this is always the empty string.
	 */
	public String getRegisteredOwner() {
		if (OperatingSystem.isWindows()) {
			return WindowsSystemInfo.getRegisteredOwner();
		}
		return "";
	}

	/**
	 * The right default holds the same values as the left one, with the first and third bytes
	 * swapped.
	 */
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

	/**
	 * A null path throws, because the absolute path is taken before storing.
	 */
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
		String key = "sampleplayer.last_sample_bank." + String.valueOf(bankID);
		synchronized (SystemPreferences.this) {
			return userPrefs.get(key, null);
		}
	}

	/**
	 * Clamped to 0..10000 with a default of 5000, i.e. the middle of the range.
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

	/**
	 * This volume uses a 0..100 scale, not the 0..10000 scale of the play-over volume.
	 */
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
	 * The value is clamped to 0 or 1, so any other stored number reads back within that pair.
	 */
	public int getSelectedHeaderCB(String panel, boolean isMinWin, String left_or_right) {
		String key = "wc_selected_cb." + panel + "." + isMinWin + "." + left_or_right;
		return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
	}

	/**
	 * A stored widget id always wins. Otherwise the default depends on the minimal-window flag,
	 * the panel id, whether the slot index is 0 or not, and for some slots the product edition and
	 * main mode. A panel id not listed here returns null.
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
				// In the full layout only "wc_mc_1" also depends on the current main mode. The
				// mixer mode gets different defaults from every other mode.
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

	/**
	 * The default is the general last directory, so this only returns null if the store itself
	 * yields null.
	 */
	public File getSessionHistoryLastSaveDirectory() {
		synchronized (SystemPreferences.this) {
			String dir = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath());
			return (dir != null) ? new File(dir) : null;
		}
	}

	/**
	 * A null directory throws, because the absolute path is taken before storing.
	 */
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

	public URL getSkin() {
		return getSkin(true);
	}

	/**
	 * Unlike the other file setters, this stores the path as given rather than the absolute path.
	 */
	public void setSkin(File file) {
		userPrefs.put("g.skin", file.getPath());
	}

}
