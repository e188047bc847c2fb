/*
 * Effects widget that shows, for each of the two players, a flanger, a cutoff and a resonance
 * knob. Beside each knob sits a button bound to the matching send knob of that side's mixer
 * channel. Players come from DualPlayerController and channel panels from MainMixerPanel, so both
 * singletons must be ready before the widget is built. The controls fill three rows, one per
 * effect, ordered left button, left knob, right knob, right button, with a footer below.
 */
package solvato;

import java.awt.Point;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public final class EffectsPanel extends WidgetPanel {

    /**
     * Widget key and tab title; the static initializer replaces the title with the localized label
     * when the class loads.
     */
    private final static String WIDGET_KEY = "effects";
    private static String tabTitle = "Effects";
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private Skin skin = Skin.getInstance();

    /** Creates the effects widget */
    public EffectsPanel() {

        this.setOpaque(false);
        final EffectsPanel self = this;

        self.setLayout(new FlexMigLayout(
            /* Layout Constraints */
            "flowy,"
              + " insets 0 0 0 0, hidemode 2",
            /* Column constraints */
            "[fill,grow , center]",
            /* Row constraints */
            "[grow][]"));


        /**
         * FX
         */
        final JPanel fxPanel = new JPanel() {

            @Override
            public void updateUI() {
                // Skips super.updateUI; a failed skin lookup is logged instead of thrown.
                try {
                    if (self.skin == null) {
                        return;
                    }
                    self.skin.selectRootElement("widgets/widget[@id='effects']/fxpanel");
                    
                    
                } catch (Exception e) {
                    self.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
                }
            }
        };
        fxPanel.setOpaque(false);
        fxPanel.setLayout(new FlexMigLayout(
            /* Layout Constraints */
            " insets 0"
                + " , hidemode 2 ",

            /* Column constraints */
            "[fill,grow , center]",
            /* Row constraints */
            "[grow,fill]"));


        DualPlayerController mgr = DualPlayerController.getInstance();
        SoundPlayer mixChannel1 = mgr.player1;
        SoundPlayer mixChannel2 = mgr.player2;

        /**
         * ITEMS
         */
        FlangerKnob leftFlanger = new FlangerKnob(mixChannel1.player);
        FxCutoffKnob leftCutoff = new FxCutoffKnob(mixChannel1.player);
        ResonanceKnob leftResonance = new ResonanceKnob(mixChannel1.player);

        FlangerKnob rightFlanger = new FlangerKnob(mixChannel2.player);
        FxCutoffKnob rightCutoff = new FxCutoffKnob(mixChannel2.player);
        ResonanceKnob rightResonance = new ResonanceKnob(mixChannel2.player);


        // Each button is tied to the mixer's send knob for the same effect, cast to its concrete
        // type: D to FlangerKnob, B to FxCutoffKnob, C to ResonanceKnob. Any other knob type there
        // throws ClassCastException while the widget is built.
        FlangerButton leftFlanger2 = new FlangerButton(mixChannel1.player, (FlangerKnob) MainMixerPanel.getInstance().leftMixer.getSendKnobD());
        CutoffButton leftCutoff2 = new CutoffButton(mixChannel1.player, (FxCutoffKnob) MainMixerPanel.getInstance().leftMixer.getSendKnobB());
        FxResonanceToggle leftReverb2 = new FxResonanceToggle(mixChannel1.player, (ResonanceKnob) MainMixerPanel.getInstance().leftMixer.getSendKnobC());
        
        
        FlangerButton rightFlanger2 = new FlangerButton(mixChannel2.player, (FlangerKnob) MainMixerPanel.getInstance().rightMixer.getSendKnobD());
        CutoffButton rightCutoff2 = new CutoffButton(mixChannel2.player, (FxCutoffKnob) MainMixerPanel.getInstance().rightMixer.getSendKnobB());
        FxResonanceToggle rightReverb2 = new FxResonanceToggle(mixChannel2.player, (ResonanceKnob) MainMixerPanel.getInstance().rightMixer.getSendKnobC());

        /**
         * FX LAYOUT
         */
        fxPanel.add(leftFlanger2, "newline");        
        fxPanel.add(leftFlanger);
        fxPanel.add(rightFlanger);
        fxPanel.add(rightFlanger2);
        // "newline" starts each effect row, so the flanger, cutoff and resonance controls sit on
        // three separate rows.
        fxPanel.add(leftCutoff2, "newline");
        fxPanel.add(leftCutoff);
        fxPanel.add(rightCutoff);
        fxPanel.add(rightCutoff2);
        fxPanel.add(leftReverb2, "newline");
        fxPanel.add(leftResonance);
        fxPanel.add(rightResonance);
        fxPanel.add(rightReverb2);

        /**
         * AUDIO PANEL
         */
        self.add(fxPanel, "grow ");
        /**
         * FOOTER
         */
        self.add(createFooterPanel(), "");
    }

    @Override
    public String getWidgetKey() {
        return WIDGET_KEY;
    }

    @Override
    public String getName() {
        return EffectsPanel.tabTitle;
    }

    @Override
    public boolean isCollapsible() {
        // Not collapsible. The popup, refresh, init and stop hooks do nothing for this widget.
        return false;
    }

    @Override
    public void showPopupAt(Point pt) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void stop() {
    }

    static {
        // Runs once when the class loads, so the label is read before any instance exists.
        EffectsPanel.tabTitle = Messages.getInstance().getEntry("widgets/widget[@id='effects']/label").text;
    }
}
