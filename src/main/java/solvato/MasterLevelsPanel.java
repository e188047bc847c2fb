/*
 * Shows the master output's left and right levels as two skinned meters over a background image. A
 * Swing timer polls the native master levels every 55 ms and writes them into the meters. The
 * timer runs only between the parent panel's shown and hidden events, so nothing is polled while
 * that panel is out of sight. The skin supplies the background image, the panel size and further
 * settings.
 */
package solvato;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdom.Element;

public final class MasterLevelsPanel extends JPanel {
    private Skin skin;
    private String skinPath;

    private ImageIcon background;

    LevelsSlider leftMeter;
    LevelsSlider rightMeter;
    public Timer refreshTimer;
    private Logger logger;

    public MasterLevelsPanel(MasterVolumeGainPanel masterVolumeGainPanel) {
        logger = Logger.getLogger(getClass().getName());
        skin = Skin.getInstance();
        setLayout(null);
        
        // Neither meter has a player; each reads its own skin entry beneath the shared levels
        // path.
        leftMeter = new LevelsSlider(null, "left", "master_effects/volume_gain/levels");
        add(leftMeter);
        rightMeter = new LevelsSlider(null, "right", "master_effects/volume_gain/levels");
        add(rightMeter);
        // Must be set before loadSkin, which looks up the skin element by this path.
        skinPath = "master_effects/volume_gain/levels";
        loadSkin();
        
        new ComponentDragger(this).install();
        
        // only poll the levels while the parent panel is visible
        masterVolumeGainPanel.parentPanel.addComponentListener(new ComponentAdapter() {

            @Override
            public final void componentShown(ComponentEvent e) {
                // refreshTimer is read when the event arrives, so the timer below must exist
                // before the parent panel is first shown.
                MasterLevelsPanel.this.refreshTimer.start();
            }

            @Override
            public final void componentHidden(ComponentEvent e) {
                MasterLevelsPanel.this.refreshTimer.stop();
            }
        });
        refreshTimer = new Timer(55, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent actionevent) {
            	IntBuffer buffer;
            	buffer = NativePlayer.getMasterLevels();
            	MasterLevelsPanel panel;
            	panel = MasterLevelsPanel.this;
            	// With no level data, both meters drop to 0 instead of holding their last reading.
            	if(buffer == null) {
                    panel.leftMeter.setValue(0);
                    panel.rightMeter.setValue(0);
                } else {
                    // Index 0 feeds the left meter and index 1 feeds the right.
                    panel.leftMeter.setValue(buffer.get(0));
                    panel.rightMeter.setValue(buffer.get(1));
                }
            }
        });
    }

    private void loadSkin() {
        if(skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning Master-Levels...");
        SkinComponent skinComponent;
        skinComponent = new SkinComponent();
        try {
            Element controlElement;
            Element imagesElement;
            controlElement = skin.findElement(skinPath);
            // Without an images child, the background stays as it was and the size is not changed.
            if((imagesElement = controlElement.getChild("images")) != null) {
                URL bgurl;
                bgurl = skin.resolveSkinUrl(imagesElement.getAttributeValue("bg"));
                background = new ImageIcon(bgurl);
            }
            if(background != null)
                setSize(background.getIconWidth(), background.getIconHeight());
            SkinLoader.applySettings(controlElement, skinComponent);
            SkinLoader.applyToComponent(this, skinComponent);
        } catch(Exception ex) {
            // Any failure, including a missing skin element, is logged with the skin path, and the
            // panel stays as far as loading got.
            logger.warning((new StringBuilder("Skin-Error: Couldn't load level settings. -> ")).append(ex.getMessage()).append("ID:").append(skinPath).toString());
        }
    }

    @Override
    public final void updateUI() {
        // JPanel's constructor calls updateUI before the fields are assigned; skin is still null
        // at that point, so the skin loads only from this class's constructor and on later UI
        // refreshes.
        if(skin != null)
            loadSkin();
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if(background != null)
            background.paintIcon(this, graphics, 0, 0);
    }
}
