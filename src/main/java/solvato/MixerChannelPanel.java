package solvato;

import java.awt.Color;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * One mixer channel, split into three panels (EQ, volume, FX) that MainMixerPanel places in its
 * own layout rather than inside this panel.
 */
public class MixerChannelPanel extends ChannelBasePanel {

    private LevelsPanel volumeControl;

    private JPanel volumePanel;
    private JPanel fxPanel;
    private JPanel eqPanel;
    

    protected Skin skin;
    Logger logger = Logger.getLogger(this.getClass().getName());
    private String basePath;
    /**
     * The compact layout moves the gain and pan knobs from the EQ panel into the volume panel.
     */
    private boolean compactLayout = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

    /**
     * @param eventDestination
     * @param d Model fuer diesen Mixer
     */
    public MixerChannelPanel(final MainMixerPanel eventDestination, SoundPlayer d) {
        this.skin = Skin.getInstance();


        this.channelSettings = d;

        // This check is always true inside this class and its subclasses, so the block always
        // runs.
        if(this instanceof MixerChannelPanel) {
            final MixerChannelPanel self = this;
            this.channelModel = this.channelSettings.player;

            self.setOpaque(false);
            if (self.preferences.isSkinningDebugMode()) {
                self.setOpaque(true);
                self.setBackground(Color.YELLOW);
            }
            self.setLayout(null);

            /**
             * ##################### EQ #################
             */
            eqPanel = new JPanel() {
                @Override
                public void updateUI() {
                    try {
                        if (self.skin == null) {
                            return;

                        }

                        SkinPanelUI ui = new SkinPanelUI();
                        Element root;
                        Element element;
                        // If the skin has no background element, getChild returns null and the
                        // exception is logged. The panel then keeps its default UI.
                        root = self.skin.selectRootElement("mixer/eqpanel");
                        element = root.getChild("background");
                        ui.backgroundUrl = self.skin.resolveSkinUrl(element.getAttributeValue("img"));
                        setUI(ui);

                    } catch (Exception e) {
                        self.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
                    }
                }
            };
            eqPanel.setOpaque(false);
            eqPanel.setLayout(null);

            this.basePath  = "mixer/eqpanel";
            // The integer selects the band: 2 is high, 1 is mid, 0 is low. The knob and the kill
            // button of one band must get the same number.
            this.highEqKnob = new EqFader(channelModel, 2, self.basePath);
            eqPanel.add(self.highEqKnob);
            self.highEqSlider = new EqKillButton(2, channelModel, self.basePath);
            eqPanel.add(self.highEqSlider);

            this.midEqKnob = new EqFader(channelModel, 1, self.basePath);
            eqPanel.add(self.midEqKnob);
            self.midEqSlider = new EqKillButton(1, channelModel, self.basePath);
            eqPanel.add(self.midEqSlider);

            this.lowEqKnob = new EqFader(channelModel, 0, self.basePath);
            eqPanel.add(self.lowEqKnob);
            self.lowEqSlider = new EqKillButton(0, channelModel, self.basePath);
            eqPanel.add(self.lowEqSlider);

            this.volumeKnob = new MonitorFader(channelModel, self.basePath);
            eqPanel.add(self.volumeKnob);

            // In the non-compact layout, gain and pan go in the EQ panel. The compact branch below
            // creates them in the volume panel instead, so each is created exactly once.
            if(!this.compactLayout) {
                this.normalizationKnob = new GainFader(channelModel, self.basePath);
                eqPanel.add(self.normalizationKnob);

                this.sendKnobA = new PanFader(channelModel, self.basePath);
                eqPanel.add(self.sendKnobA);
            }

            /**
             * ##################### VOLUME #################
             */
            volumePanel = new JPanel() {
                @Override
                public void updateUI() {

                    // No null check and no try: a missing skin or element throws out of updateUI.
                    Element element = self.skin.selectRootElement("mixer/volumepanel");
                    SkinLoader.applyPanelSettings(element, this);

                }

            };
            volumePanel.setOpaque(false);            
            volumePanel.setLayout(null);
            ComponentDragger dragger = new ComponentDragger(volumePanel);
            dragger.install();

            this.volumeControl = new LevelsPanel(self.channelModel, "mixer/volumepanel");
            volumePanel.add(self.volumeControl);

            this.fxSlider = new VolumeFader(channelModel, "mixer/volumepanel");
            volumePanel.add(self.fxSlider);

            if(this.compactLayout) {
                this.normalizationKnob = new GainFader(channelModel, "mixer/volumepanel");
                volumePanel.add(self.normalizationKnob);

                this.sendKnobA = new PanFader(channelModel, "mixer/volumepanel");
                volumePanel.add(self.sendKnobA);
            }


            /**
             * ##################### FX #################
             */
            this.fxPanel = new JPanel() {

                @Override
                public void updateUI() {
                    try {
                        if (self.skin == null) {
                            return;
                        }

                        Element element = self.skin.selectRootElement("mixer/fxpanel");
                        if (element != null) {
                            SkinLoader.applyPanelSettings(element, this);
                        }                        
                    } catch (Exception e) {
                        self.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
                    }
                }
            };
            fxPanel.setOpaque(false);
            fxPanel.setLayout(null);

            // SOUND EFFECT
            self.sendKnobD  = new FlangerKnob(channelModel);
            fxPanel.add(self.sendKnobD);
            self.filterControl = new FlangerButton(self.channelSettings.player, (FlangerKnob) self.sendKnobD);
            fxPanel.add(self.filterControl);

            self.sendKnobB = new FxCutoffKnob(channelModel);
            fxPanel.add(self.sendKnobB);
            self.echoControl = new CutoffButton(self.channelSettings.player, (FxCutoffKnob) self.sendKnobB);
            fxPanel.add(self.echoControl);

            self.sendKnobC  = new ResonanceKnob(channelModel);
            fxPanel.add(self.sendKnobC);
            self.reverbControl = new FxResonanceToggle(self.channelSettings.player, (ResonanceKnob) self.sendKnobC);
            fxPanel.add(self.reverbControl);
        }
    }

    public final JPanel getVolumePanel() {
        return volumePanel;
    }

    public final LevelsPanel getVolumeControl() {
        return volumeControl;
    }

    /**
     * @return fx panel.
     */
    public final JPanel getFxPanel() {
        return fxPanel;
    }

    /**
     * @return EQ Panel.
     */
    public final JPanel getEqPanel() {
        return eqPanel;
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }
}
