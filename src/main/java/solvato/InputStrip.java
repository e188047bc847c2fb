/*
 * Builds and wires the controls of one audio input channel. These are a RecordingEngineController
 * around the given engine, a level meter set as its sink, a volume fader, on/off and monitor
 * buttons, three EQ faders with kill buttons, gain, monitor and pan faders, and a config button.
 * Changes of the on/off or monitor button, and of the volume while on, end in engine settings:
 * applyRouting sets latency, recording and monitor mute, while the volume listener sets latency
 * directly. Skin settings come from the element at basePath, and state is read or saved for all
 * child controls in one pass.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

public final class InputStrip extends JXPanel {
  private Skin skin;
  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Input number, from 1 to 3 in MainPanel. It forms the skin path and is compared with
   * MainPanel.mode.
   */
  int inputNumber;

  public InputOnOffButton onOff;
  private EqFader fxSendFader;
  private EqKillButton fxSendSwitch;

  private EqFader fxSendFaderMid;
  private EqKillButton fxSendSwitchMid;

  private EqFader fxSendFaderLow;
  private EqKillButton fxSendSwitchLow;

  private GainFader panKnob;
  private MonitorFader solo;
  private PanFader phase;
  public RecordingEngineController channel;
  private LevelsPanel levelIndicator;
  private NativePlayer playerContext;
  private SkinnedButton configButton;
  private String basePath;
  public VolumeFader volume;
  private MonitorButton monitorButton;

  public InputStrip(int inputNumber, PlaybackEngine player) {
    this.inputNumber = inputNumber;
    this.skin = Skin.getInstance();

    this.channel = new RecordingEngineController(player);

    StringBuilder sb = new StringBuilder();
    sb.append("inputs/input[@id='input");
    sb.append(inputNumber);
    sb.append("']");
    basePath = sb.toString();

    // The engine must be a NativePlayer or this cast throws. The meter, faders and buttons all
    // share it.
    playerContext = (NativePlayer)channel.engine;
    levelIndicator = new LevelsPanel(playerContext, basePath);
    // The meter becomes the channel's sink; it is the same panel that applyRouting clears when
    // both buttons are off.
    channel.sink = levelIndicator;

    volume = new VolumeFader(playerContext, basePath) {
                @Override
      public final void stateChanged(ChangeEvent e) {
        // Volume changes reach the channel only while the input is on. While it is off, the
        // latency last set by applyRouting stays.
        if (onOff.isSelected()) {
          channel.setLatency(getVolume());
        }
      }
    };

    onOff = new InputOnOffButton(this, channel);
    monitorButton = new MonitorButton(playerContext, basePath);
    monitorButton.addItemListener(new ItemListener() {
            @Override
      public final void itemStateChanged(ItemEvent e) {
        applyRouting();
      }
    });

    configButton = new SkinnedButton() {
            @Override
      public final String getId() {
        return ControlId.INPUTS_BUTTON_CONFIG.actionName + "_" + skinOwner.playerId;
      }
            @Override
      public final String getDisplayName() {
        return ControlId.INPUTS_BUTTON_CONFIG.fullKey();
      }
            @Override
      public final int getPlayerID() {
        return skinOwner != null ? skinOwner.playerId : -1;
      }
    };

    configButton.addItemListener(new ItemListener() {
            @Override
      public final void itemStateChanged(ItemEvent ev) {
        // With MainPanel.mode at its start value of 1, input 1 opens the "tov" audio page and the
        // other inputs open the "inputs" page.
        if (inputNumber == MainPanel.mode) {
          SetupDialog.getInstance().show("audio", "tov");
        } else {
          SetupDialog.getInstance().show("audio", "inputs");
        }
      }

    });
    configButton.loadSkin(basePath + "/button[@id='config']");

    // Each EQ fader and kill button pair shares one band index: 2 for the unsuffixed pair, 1 for
    // Mid and 0 for Low.
    fxSendFader = new EqFader(playerContext, 2, basePath);
    fxSendSwitch = new EqKillButton(2, playerContext, basePath);

    fxSendFaderMid = new EqFader(playerContext, 1, basePath);
    fxSendSwitchMid = new EqKillButton(1, playerContext, basePath);

    fxSendFaderLow = new EqFader(playerContext, 0, basePath);
    fxSendSwitchLow = new EqKillButton(0, playerContext, basePath);

    panKnob = new GainFader(playerContext, basePath);
    solo = new MonitorFader(playerContext, basePath);
    phase = new PanFader(playerContext, basePath);

    // With no layout manager, children keep whatever bounds are set on them.
    setLayout(null);
    add(onOff);
    add(configButton);
    add(fxSendFader);
    add(fxSendSwitch);
    add(fxSendFaderMid);
    add(fxSendSwitchMid);
    add(fxSendFaderLow);
    add(fxSendSwitchLow);
    add(panKnob);
    add(solo);
    add(phase);
    add(levelIndicator);
    add(volume);
    add(monitorButton);

    updateUI();
  }

    /**
     * JPanel's constructor calls updateUI before this class's fields are assigned, so skin is
     * still null then and the method returns early. The call at the end of the constructor does
     * the real skinning. Any exception is logged, and the strip stays built but unstyled.
     */
    @Override
  public final void updateUI() {
    try {
      if (skin == null)
        return;
      Element selectRootElement = skin.findElement(basePath);
      SkinLoader.applySettings(selectRootElement, new SkinComponent());
      SkinLoader.applyPanelSettings(selectRootElement, this);
    } catch (Exception e) {
      logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
    }
  }

  /**
   * Reads state into all twelve child controls, in the same order saveAllStates uses.
   */
  public final void readAllStates() {
    panKnob.readState();
    solo.readState();
    phase.readState();
    fxSendFader.readState();
    fxSendFaderMid.readState();
    fxSendFaderLow.readState();
    volume.readState();
    monitorButton.readState();
    onOff.readState();
    fxSendSwitch.readState();
    fxSendSwitchMid.readState();
    fxSendSwitchLow.readState();
  }

  public final void saveAllStates() {
    panKnob.saveState();
    solo.saveState();
    phase.saveState();
    fxSendFader.saveState();
    fxSendFaderMid.saveState();
    fxSendFaderLow.saveState();
    volume.saveState();
    monitorButton.saveState();
    onOff.saveState();
    fxSendSwitch.saveState();
    fxSendSwitchMid.saveState();
    fxSendSwitchLow.saveState();
  }

  /**
   * Routing by (on, monitor). With both on, latency is the volume, recording runs and monitoring
   * is audible. With only monitor on, latency is 0.0, recording runs and monitoring is audible.
   * With only on set, latency is the volume, recording runs and monitoring is muted. With neither,
   * recording stops, monitoring is muted and the meter is cleared. Recording is started only when
   * the engine is not already playing.
   */
  public final void applyRouting() {
    boolean onOffSelected = onOff.isSelected();
    boolean monitorSelected = monitorButton.isSelected();
    if (onOffSelected && monitorSelected) {
      channel.setLatency(volume.getVolume());
      if (!playerContext.isPlaying())
        channel.startRecording();
      playerContext.setMonitorMuted(false);
    } else if (!onOffSelected && monitorSelected) {
      channel.setLatency(0.0);
      if (!playerContext.isPlaying())
        channel.startRecording();
      playerContext.setMonitorMuted(false);
    } else if (onOffSelected && !monitorSelected) {
      channel.setLatency(volume.getVolume());
      if (!playerContext.isPlaying())
        channel.startRecording();
      playerContext.setMonitorMuted(true);
    } else {
      channel.setLatency(volume.getVolume());
      channel.stopRecording();
      playerContext.setMonitorMuted(true);
      levelIndicator.setLevels(null);
    }
  }

}
