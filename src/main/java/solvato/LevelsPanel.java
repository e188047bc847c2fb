package solvato;

import java.awt.Dimension;
import java.awt.Graphics;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdom.Element;

/**
 * This is the panel that hosts the two audio level bars of a player.
 */

public final class LevelsPanel extends JPanel 
{


  // ----------------------------------------------------------------------------
  // Instance variables
  // ----------------------------------------------------------------------------

  // The left meter bar.
  private JProgressBar leftMeter;

  // The right meter bar.
  private JProgressBar rightMeter;

  // The current background image.
  private ImageIcon background;

  private Logger logger;


  private Skin skin;

  //the skin path
  private String skinPath;

  // ----------------------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------------------
  //
  public LevelsPanel (PlaybackEngine player, String skinPath)
  {
    this.logger = Logger.getLogger(this.getClass().getName());
    this.skin = Skin.getInstance();
    // There is no layout manager; the meters position themselves from the skin.
    setLayout(null);

    // Both meters use the same skin path and differ only by channel name.
    this.leftMeter = new LevelsSlider(player,"left", skinPath+ "/levels[@id='levels" + player.getPlayerId() + "']");
    this.rightMeter = new LevelsSlider(player,"right", skinPath+ "/levels[@id='levels" + player.getPlayerId() + "']");

    // Apply the skin settings
    this.skinPath = skinPath+ "/levels[@id='levels" + player.getPlayerId() + "']";
    add(leftMeter);
    add(rightMeter);

    // Add a ComponentDragger and the corresponding mouse listeners that
    // enable the panel to be dragged via mouse.
    ComponentDragger dragger = new ComponentDragger(this);
    addMouseListener(dragger);
    addMouseMotionListener(dragger);

    // Skins the panel once it is built; the position and size come only from the skin.
    this.updateUI();
  }




  // ----------------------------------------------------------------------------
  // Public methods
  // ----------------------------------------------------------------------------

  /*
   * Apply the skin settings.
   */
  @Override
  public final void updateUI ()
  {
		if(this.skin!=null) 
		{
			if(skin == null)
			{
				this.logger.warning("No skin loaded!");
			} 
			else 
			{
				this.logger.fine("Create Levels Skin...");
				Element xml, pxml;
					try 
					{
						final LevelsPanel panel = this;

						xml = skin.selectRootElement(this.skinPath);
						// Missing elements or attributes throw here and are logged by the catch;
						// the panel then keeps its earlier size and position.
						pxml = xml.getChild("images");
						xml = xml.getChild("settings");

						// Apply the position.
						panel.setLocation(xml.getAttribute("x").getIntValue(),xml.getAttribute("y").getIntValue());

						// Load and apply the background image of the panel. Afterwards,
						// set the size of the panel to the size of the image.
						panel.background = SkinImageCache.loadIcon(this.skin.resolveSkinUrl(pxml.getAttributeValue("bg")));
						// The panel's size always follows the background image.
						panel.setSize(panel.background.getIconWidth(),panel.background.getIconHeight());
						panel.setPreferredSize(new Dimension(panel.getWidth(),panel.getHeight()));
					}
					catch(Exception e)
					{
					this.logger.warning("Skin is corrupt! Couldn't load level settings. -> "+e.getMessage());
					}
			}
		}
  }




  /**
   * Sets the audio levels accordingly.
   *
   * @param   levels  The two levels (for the left and the right channel).
   */
  public final void setLevels (IntBuffer levels)
  {
    // A null buffer resets both meters to zero.
    if(levels==null)
    	{
        this.leftMeter.setValue(0);
        this.rightMeter.setValue(0);
		}
    else 
    {
      // Index 0 is the left channel and index 1 the right; the buffer must hold at least two
      // values.
      int left = levels.get(0);
      this.leftMeter.setValue(left);
      this.rightMeter.setValue(levels.get(1));
    }
  }





  // The panel's paint method.
  @Override
  protected final void paintComponent (Graphics g)
    {
    // Only the background image is painted; the meters paint themselves as children.
    if(this.background!=null) this.background.paintIcon(this,g,0,0);
    }

}
