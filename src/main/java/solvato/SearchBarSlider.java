/*
 * A horizontal seek bar for the preview player, with values from 1 to 100, that takes its look
 * from the current skin. Mouse drags, clicks, wheel turns and right presses all pass through
 * seekTo, which moves the bar and also sends the same value to the player as a position percent.
 * loadSkin places and sizes the bar from the skin's settings and picks the track images, and
 * updateUI reloads the skin whenever Swing resets the UI.
 */
package solvato;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * The skinnable search fader of the preview player.
 */
public final class SearchBarSlider extends JProgressBar 
  implements MouseListener, MouseMotionListener, MouseWheelListener 
{
  
  private Logger logger;
  private String tooltip = "";
  private Skin skin;
  private String skinPath;
  private SearchBarProgressBarUI sliderUI;
  private PreviewPlayerPanel previewPlayer;
  
  
  /**
   * Constructs the horizontal slider with the value range 1 - 100.
   */
  public SearchBarSlider(PreviewPlayerPanel voyager) {
    
    // The JProgressBar super constructor already calls updateUI; at that point skin is still null,
    // so that call does not load the skin.
    super(SwingConstants.HORIZONTAL, 1, 100);
    this.previewPlayer = voyager;
    logger = Logger.getLogger(getClass().getName());
    
    // Query tooltip.
    try {
      // If translation throws, the tooltip stays an empty string; it is only skipped when the
      // translation returns null.
      tooltip = Messages.getInstance().translate("soundplayer/b_search_fader/tt", true);
    } catch (Exception ex) { }
    if (tooltip != null) setToolTipText(tooltip);
    
    setFocusable(false);
    addMouseWheelListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    setBackground(ThemeManager.lightGray);
    setOrientation(SwingConstants.HORIZONTAL);
    setOpaque(false);
    this.skin = Skin.getInstance();
    loadSkin("filearchive/previewplayer/jslider[@id='searchbar']");
  }
  
  /**
   * Sets the slider to the selected position.
   */
  public final void seekTo(int newValue) {
    
    // The bar's model keeps its value within 1 to 100, while the player receives newValue
    // unchanged as a float.
    setValue(newValue);
    /* Pass the new value on to the player. */
    this.previewPlayer.player.setPositionPercent((float)newValue);
  }
  
  
  /**
   * Moves the slider by <code>increment</code>.
   */
  public final void nudge(int increment) {

    seekTo(getValue() + increment);
  }
  
  public final void mouseDragged(MouseEvent event) {
    
    // Turns the x position into a percent of the width, so x 50 on a 200-pixel bar gives
    // round(25.0), which is 25; positions beyond the right edge give more than 100.
    seekTo((int)Math.round(event.getX() * 100.0 / getWidth()));
  }
  public final void mouseMoved(MouseEvent event) { }
  public final void mouseClicked(MouseEvent event) { 
    
    seekTo((int)Math.round(event.getX() * 100.0 / getWidth()));
  }
  public final void mousePressed(MouseEvent event) {
    
    // Only a right-button press seeks to the start; left-button seeking happens in mouseClicked
    // and mouseDragged.
    if (SwingUtilities.isRightMouseButton(event)) seekTo(0);
  }
  public final void mouseReleased(MouseEvent event) { }
  public final void mouseEntered(MouseEvent event) { }
  public final void mouseExited(MouseEvent event) { }
  public final void mouseWheelMoved(MouseWheelEvent event) {
    
    // Each wheel notch moves the position by one: rolling down by two notches (rotation 2) from 40
    // seeks to 42.
    seekTo(getValue() + (1 * event.getWheelRotation()));
  }
  
  
  private void loadSkin(String xpath) {
    
    this.skinPath = xpath;
    
    URL iconUrl;
    // Remembers the path in skinPath so that updateUI can reload the same entry later.
    Element rootElement  = this.skin.selectRootElement(xpath);
    new ImageScrollBarUI();
    
    if (this.skin == null) {
      logger.warning("No skin loaded!");
      return;
    }
    if (rootElement == null) {
        // A skin without this entry hides the bar completely, so it takes up no visible space.
        setVisible(false);
        return;
    }
    else setVisible(true);
    
    try {
      
      Element settings = rootElement.getChild("settings");
      // The settings element must give integer x, y, width and height attributes; a value that
      // cannot be read as an integer ends in the DataConversionException handler below.
      this.setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());
      this.setSize(settings.getAttribute("width").getIntValue(), settings.getAttribute("height").getIntValue());
      
      Element scrollBar = rootElement.getChild("scrollbar");
      
      // Without a scrollbar element, the four track images come from the bundled soundplayer
      // resources instead of the skin.
      if (scrollBar == null) {
        
        this.sliderUI = new SearchBarProgressBarUI();
        iconUrl = this.getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_active.png");
        this.sliderUI.activeBarUrl = iconUrl;
        iconUrl = this.getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_inactive.png");
        this.sliderUI.inactiveBarUrl = iconUrl;
        iconUrl = this.getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_active.png");
        this.sliderUI.silenceActiveUrl = iconUrl;
        iconUrl = this.getClass().getResource("/res/pics/widgets/soundplayer/barsearch_track_silence_inactive.png");
        this.sliderUI.silenceInactiveUrl = iconUrl;
        this.setUI(sliderUI);
      }
      else {
      
        this.sliderUI = new SearchBarProgressBarUI();
        // Each image is resolved from a scrollbar attribute through the skin, so skins can supply
        // their own active, inactive and silence tracks.
        this.sliderUI.activeBarUrl = this.skin.resolveSkinUrl(scrollBar.getAttributeValue("trackActive"));
        this.sliderUI.inactiveBarUrl = this.skin.resolveSkinUrl(scrollBar.getAttributeValue("trackInactive"));
        this.sliderUI.silenceActiveUrl = this.skin.resolveSkinUrl(scrollBar.getAttributeValue("silenceActive"));
        this.sliderUI.silenceInactiveUrl = this.skin.resolveSkinUrl(scrollBar.getAttributeValue("silenceInactive"));
        this.setUI(sliderUI);
      }
      
    }
    catch (DataConversionException ex) { logger.log(Level.WARNING, "Skin is corrupt!", ex ); }
  }
  
  public final void updateUI() {
    
    super.updateUI();
    
    // super.updateUI installs the default progress bar UI, so reloading the skin afterwards puts
    // the skinned UI back in place.
    if (skin != null) loadSkin(skinPath);
  }
}
