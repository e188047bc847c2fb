/*
 * A panel with left and right level meters drawn over a skin background. The skin element named by
 * levelId supplies the background, the active and inactive meter images, and the panel and meter
 * positions; the panel's size follows the background image. setLevels takes the first two entries
 * of a native level buffer, or zeroes both meters on null.
 */
package solvato;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom.Element;

public final class RecordingLevelsPanel extends JPanel implements ActionListener{

    private Logger      logger    = Logger.getLogger(this.getClass().getName());
	private Skin 		skin;
	private String	    levelId;
	private ImageIcon	background;
	private LevelsSlider 	leftMeter,rightMeter;

	public RecordingLevelsPanel(String levelId) {
		
		skin = Skin.getInstance();
		this.setLayout(null);
		
		this.leftMeter = new LevelsSlider(null,"left",levelId);
		this.add(leftMeter);
		
		this.rightMeter = new LevelsSlider(null,"right",levelId);
		this.add(rightMeter);
		
		this.loadSkin(levelId);
		
		SkinLoader.installMouseListeners(this);
	}
	
	
	private void loadSkin(String levelId) {

		// Stored before the skin check so updateUI can reload the same element later.
		this.levelId = levelId;
		if (skin == null) {

			logger.warning("No skin loaded!");
			return;
		}

		logger.fine("Create Levels Skin...");
		// A missing child element or attribute throws; the warning below is logged and the
		// remaining layout steps are skipped.
		try {
			
			final Element root = skin.selectRootElement(levelId);
		    final Element eImages    = root.getChild("images");
		    final Element eSettings =  root.getChild("settings");
			
			this.setLocation(eSettings.getAttribute("x").getIntValue(), eSettings.getAttribute("y").getIntValue());

			// load background image
			final URL url = skin.resolveSkinUrl(eImages.getAttributeValue("bg"));
			// Without a background URL the panel keeps its current size.
			if (url != null) {
		
				background = SkinImageCache.loadIcon(url);
				this.setSize(background.getIconWidth(),
							 background.getIconHeight());
			}
			
			
            //left channel ui setting
            final ImageProgressBarUI leftBarUi =new ImageProgressBarUI();
            // Each meter gets its own UI instance, both built from the same inactive and active
            // images.
            final ImageProgressBarUI rightBarUi =new ImageProgressBarUI();
            
            leftBarUi.inactiveUrl=skin.resolveSkinUrl(eImages.getAttributeValue("inactive"));
            rightBarUi.inactiveUrl=skin.resolveSkinUrl(eImages.getAttributeValue("inactive"));
            leftBarUi.activeUrl=skin.resolveSkinUrl(eImages.getAttributeValue("active"));
            rightBarUi.activeUrl=skin.resolveSkinUrl(eImages.getAttributeValue("active"));
            
            leftMeter.setLocation(eSettings.getAttribute("left_x").getIntValue(), eSettings.getAttribute("left_y").getIntValue());
            rightMeter.setLocation(eSettings.getAttribute("right_x").getIntValue(), eSettings.getAttribute("right_y").getIntValue());
            
            leftMeter.setUI(leftBarUi);
            rightMeter.setUI(rightBarUi);
            
		} catch (Exception e) {

			logger.warning("Skin is corrupt! Couldn't load level settings." +" -> "+ e.getMessage());
		}		
	}
	
	@Override
	public void updateUI(){
		
		// JPanel's constructor calls updateUI while skin is still null, so the first real load
		// happens in this class's constructor.
		if (skin != null) {
		
			loadSkin(levelId);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {}
	
	/**
	 * The absolute get calls read indices 0 and 1 without moving the buffer's position; a buffer
	 * with fewer than two entries throws.
	 */
	public void setLevels(IntBuffer levels){
		
        if (levels == null){
			
			this.leftMeter.setValue(0);
			this.rightMeter.setValue(0);
			return;
		}
        
        this.leftMeter.setValue(levels.get(0));
        this.rightMeter.setValue(levels.get(1));
	}
	
	@Override
    protected void paintComponent(final Graphics g) {

        // The superclass fills the background first, then the skin image is drawn at the top-left
        // corner.
        super.paintComponent(g);
        if (this.background != null) {
            this.background.paintIcon(this,
                                      g,
                                      0,
                                      0);
        }
    }
	

}
