/*
 * Lazily created single panel for the master section. The lower row holds a MixRecordingPanel and
 * a master volume and gain panel. When native feature 9 is reported, it adds an EqualizerPanel
 * across the top and an AGCContainer between the lower two. After building its children, the
 * constructor applies the skin, which may set visibility from a per-mode table. Every layout pass
 * resizes the panel to its preferred size.
 */
package solvato;

import java.awt.Insets;
import java.awt.Point;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdom.Element;

final public class MasterEffectsPanel extends BasePanel {
    /** The only instance of the class. */
    private static MasterEffectsPanel instance;
    /** Skin object. */
    private Skin     skinManager;
    /** Logger. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** module for handling master voume and master gain. */
    public MasterVolumeGainPanel volumePanel;
    /** Module for handling master equalizer. */
    public EqualizerPanel effectsContainer;
    public MixRecordingPanel equalizerPanel;
    public AGCContainer fxPanel;
    /**
     * Maps combination mode ids to visibility. applySkin replaces it only when the skin has a
     * master_effects background node.
     */
    public HashMap<String, Boolean> visibilityMap = new HashMap<String, Boolean>();

    /**
     * Constructor of the MasterEffectsPanel.
     */
    private MasterEffectsPanel() {
        logger       = Logger.getLogger(this.getClass().getName());
        skinManager  = Skin.getInstance();
        super.offset = new Point(0, 39);
        setBorder(new ImageBorder(this, this.getClass().getResource("/res/pics/test/um_border.png"), new Insets(10, 10, 10, 10)));

        volumePanel     = new MasterVolumeGainPanel(this);
        equalizerPanel  = new MixRecordingPanel();        

        // Three columns, centered by push gaps on both sides, and two rows with no gap between
        // them.
        setLayout(new FlexMigLayout(
                "insets 0 0 0 0 ,  hidemode 2 ",
                "push[]0![]0![]push",
                "[]0![]"));

        if (NativePlayer.isFeatureAvailable(9)) {
            effectsContainer = new EqualizerPanel(this);
            fxPanel          = new AGCContainer();
            add(effectsContainer, "cell 0 0 , spanx 3");
            add(fxPanel,   "cell 1 1");
        }
        add(equalizerPanel, "cell 0 1 ");
        add(volumePanel,    "cell 2 1");

        // Load background images.
        final URL l1 = this.getClass().getResource("/res/pics/main/circles.png");
        final URL l2 = this.getClass().getResource("/res/pics/main/circles2.png");
        // Both images must be found; if either is missing, no background painter is set.
        if (l1 != null && l2 != null) {
            final ImagePainter p1 = new ImagePainter(ImageUtils.loadBufferedImage(l1));
            p1.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);


            final ImagePainter p2 = new ImagePainter(ImageUtils.loadBufferedImage(l2));
            p2.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            final AlphaPainter a =  new AlphaPainter();
            // Paints both images at 4% opacity, one aligned left and one aligned right.
            a.setAlpha(0.04f);
            a.setPainters(new Painter[] { p1, p2});
            setBackgroundPainter(a);
        }
        setOpaque(false);
        setSize(getMinimumSize());
        // Applies the skin now that skinManager is assigned; the earlier call from the JPanel
        // constructor skipped it.
        updateUI();
    }

    /**  Instance getter. */
    public static synchronized MasterEffectsPanel getInstance() {
        if (instance == null) {
            instance = new MasterEffectsPanel();
        }
        return instance;
    }

    /** All parts are built in the constructor. */
    @Override
    public void initialize() {
    }

    /** Reloads the master equalizer values from the preferences, when the panel has an equalizer. */
    @Override
    public void refresh() {
        // The equalizer exists only when feature 9 was reported at construction; the null check
        // covers panels built without it.
        if (effectsContainer != null) {
            effectsContainer.loadFromPreferences();
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Passes true to the superclass whatever the argument, so calls on this panel leave it
        // shown.
        super.setVisible(true);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        // Resizes to the preferred size after each layout so the bounds follow the content. The
        // equality check skips setSize when nothing changed.
        if (!getPreferredSize().equals(getSize())) {
            setSize(getPreferredSize());
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before this class's fields are assigned, so
        // skinManager is still null then and skinning waits for the constructor's own call.
        if (skinManager != null) {
            applySkin();
        }
    }

    /**
     * Applies the settings to the sub-components defined within this component.
     */
    private void applySkin() {

        // Load skin settings
        if (skinManager == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Create Master Effects Skin...");

        try {
            Element root;

            // Get the root element of the settings
            root = skinManager.selectRootElement("master_effects/background");

            // We won't do nothing, if there are no backgrounds!
            if (root == null) {
                // Without a background node, the method stops before reading visibility, and
                // visibilityMap keeps its previous contents.
                return;
            }

            root = skinManager.selectRootElement("master_effects");
            if (root != null) {
                visibilityMap = SkinLoader.readModeVisibility(root);
                if (ToolSwitchPanel.getInstance() != null) {
                    final String key = ToolSwitchPanel.getInstance().getCombinationModeId();

                    // Visibility is set only when the tool switch panel exists, reports a mode id,
                    // and the skin lists that id.
                    if (key != null && visibilityMap.get(key) != null) {
                        setVisible(visibilityMap.get(key));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the skin is logged and swallowed, keeping whatever state
            // was set before it.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
        }
    }

}
