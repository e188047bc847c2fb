/*
 * Singleton panel that assembles the whole mixer from the left and right channel panels and the
 * crossfader, placing their sub-panels in a five-column grid. getInstance builds everything on its
 * first call in a fixed order, choosing a compact or a full layout, and then adds a faint
 * background. updateUI reapplies skin settings, layout constraints and mode visibility once the
 * instance has its skin. stopTimer halts the shared ListenerTimer, and getMixer maps a channel
 * number to a channel panel.
 */
package solvato;

import java.awt.Dimension;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdom.Element;

/**
 * MixerPanel
 */
public final class MainMixerPanel extends JXPanel {

    private static MainMixerPanel instance;

    /**
     * LEFT MIXER
     */
    public MixerChannelPanel leftMixer;
    /**
     * RIGHT MIXER
     */
    public RightMixerPanel rightMixer;
    /**
     * Crossfader panel the central panel of the mixer.
     */
    public CrossfaderPanel crossfader;
    private Skin skin;
    private Logger logger;
    private FlexMigLayout layout;
    /**
     * Maps a combination mode id to a visibility flag. Each skinned updateUI replaces it, and the
     * entry for the current ToolSwitchPanel mode is applied.
     */
    public HashMap<String, Boolean> visibilityMap = new HashMap();
    private Dimension preferredSize = new Dimension(1, 1);
    /**
     * True for either home demo edition; getInstance uses it to pick the compact layout.
     */
    private boolean compactLayout = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

    private MainMixerPanel() {
        // The JXPanel constructor calls updateUI before this body runs, while skin is still null,
        // so that first call skips skinning.
        logger = Logger.getLogger(this.getClass().getName());
        skin = Skin.getInstance();
    }

    public static synchronized MainMixerPanel getInstance() {
        if (instance == null) {
            instance = new MainMixerPanel();
            instance.setOpaque(false);
            // Channel panels are created before CrossfaderPanel, because its constructor reads
            // leftMixer and rightMixer.
            instance.leftMixer = new MixerChannelPanel(instance, (DualPlayerController.getInstance().player1));
            instance.rightMixer = new RightMixerPanel(instance, DualPlayerController.getInstance().player2);
            instance.crossfader = new CrossfaderPanel(instance);

            // The compact layout leaves out the crossfader strip itself; only the fading control
            // panel sits in the middle column, spanning both rows.
            if (instance.compactLayout) {


                instance.layout = new FlexMigLayout(
                    "ins 10 10 10 10, align center, hidemode 2",
                    "10:push[]10:push[]5:push[]5:push[]10:push[]10:push",
                    "[]20::[]");
                instance.setLayout(instance.layout);


                // Column 0 holds the left EQ and effects, column 1 the left volume, column 2 the
                // fading controls, column 3 the right volume and column 4 the right EQ and
                // effects.
                instance.add(instance.leftMixer.getEqPanel(), "cell 0 0 , top");
                instance.add(instance.leftMixer.getFxPanel(), "cell 0 1 ");
                // Container for the left mixapnel volume and the crossfader, both are on the same row, large
                instance.add(instance.leftMixer.getVolumePanel(), "cell 1 0,spany 2, top");
                instance.add(instance.crossfader.skinConfig, "cell 2 0, spany 2, top,grow");
                instance.add(instance.rightMixer.getVolumePanel(), "cell 3 0, spany 2, top ");
                instance.add(instance.rightMixer.getEqPanel(), "cell 4 0,top ");
                instance.add(instance.rightMixer.getFxPanel(), "cell 4 1 ");
                
            } else {

                instance.layout = new FlexMigLayout(
                    "ins 10 10 10 10, align center, hidemode 2",
                    "10:push[center]"
                    + "10:20:push[]10:20:[]"
                    + "10:20:[]10:20:push[center]"
                    + "10:push",
                    "10::[]"
                    + "5::[]"
                    + "10::");


                instance.setLayout(instance.layout);


                instance.add(instance.leftMixer.getEqPanel(), "cell 0 0, top");
                instance.add(instance.leftMixer.getFxPanel(), "cell 0 1");
                instance.add(instance.leftMixer.getVolumePanel(), "cell 1 0,top");
                instance.add(instance.crossfader.skinConfig, "cell 2 0,top ");
                instance.add(instance.rightMixer.getVolumePanel(), "cell 3 0,top ");
                instance.add(instance.rightMixer.getEqPanel(), "cell 4 0,top ");
                instance.add(instance.rightMixer.getFxPanel(), "cell 4 1");
                // Only the full layout adds the crossfader strip, placed under columns 1 to 3 in
                // the second row.
                instance.add(instance.crossfader.crossfaderPanel, "cell 1 1, spanx 3, center, grow");
            }

            URL urlMetal = instance.getClass().getResource("/res/pics/main/circles.png");
            URL urlMetal2 = instance.getClass().getResource("/res/pics/main/circles2.png");
            // The background is set only when both images resolve, and alpha 0.04 keeps the two
            // images faint.
            if (urlMetal != null && urlMetal2 != null) {
                ImagePainter p = new ImagePainter(ImageUtils.loadBufferedImage(urlMetal));
                p.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
                ImagePainter p2 = new ImagePainter(ImageUtils.loadBufferedImage(urlMetal2));
                p2.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
                AlphaPainter cp = new AlphaPainter();
                cp.setAlpha(0.04f);
                cp.setPainters(new Painter[]{p, p2});
                instance.setBackgroundPainter(cp);
            }
            CrossfadeController.apply();
        }

        return instance;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Wenn skin schon geladen, neu laden.
        if (skin != null) {
            final MainMixerPanel self = this;
            if (skin == null) {
                logger.warning("No skin loaded!");
                return;
            }

            logger.info("Create Mixer Skin...");
            try {

                // Einstellungen selber
                SkinComponent info = new SkinComponent();
                Element panelRoot = self.skin.findElement("mixer");
                SkinLoader.applySettings(panelRoot, info);
                
                // Hintergrund, tooltip, texture
                SkinLoader.applyPanelSettings(panelRoot, this);
                this.setBorder(new ImageBorder(self, self.skin.resolveSkinUrl(info.tooltip), info.padding));


                // Layout Panel settings
                if (this.layout == null) {
                    return;
                }


                // Einstellungen
                String layoutParams = null;
                String rowParams = null;
                Element settings = panelRoot.getChild("settings");
                // Only attributes present in the settings element override the layout and row
                // constraints; missing ones keep the constraints set in getInstance.
                if (settings != null) {
                    layoutParams = settings.getAttributeValue("layoutparams");
                    if (layoutParams != null) {
                        this.layout.setLayoutConstraints(layoutParams);
                    }
                    rowParams = settings.getAttributeValue("rowparams");
                    if (rowParams != null) {
                        this.layout.setRowConstraints(rowParams);
                    }
                    
                }

                // Mode settings
                this.visibilityMap = SkinLoader.readModeVisibility(panelRoot);
                
                // Visibility changes only when the current combination mode has an entry in the
                // map; otherwise the panel keeps its visibility.
                ToolSwitchPanel toolswitch = ToolSwitchPanel.getInstance();
                if (toolswitch != null) {
                    String key = toolswitch.getCombinationModeId();
                    if (key != null) {
                        if (self.visibilityMap.get(key) != null) {
                            self.setVisible(self.visibilityMap.get(key));
                        }
                    }
                }
                
                
                

            } catch (Exception e) {
                self.logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
            }
        }

    }

    /**
     * Stop the UI best effort timer.
     */
    public static void stopTimer() {
        // ListenerTimer starts its timer when the instance is first created, so calling this
        // before any other use creates the timer and then stops it at once.
        ListenerTimer timer = ListenerTimer.getInstance();
        if (timer.timer.isRunning()) {
            timer.timer.stop();
        }
    }

    public static ChannelBasePanel getMixer(int channel) {

        // Any channel other than 1 returns rightMixer. The call also builds the whole mixer if it
        // does not exist yet.
        if (channel == 1) {
            return MainMixerPanel.getInstance().leftMixer;
        } else {
            return MainMixerPanel.getInstance().rightMixer;
        }
    }
}
