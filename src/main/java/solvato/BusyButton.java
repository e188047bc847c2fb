package solvato;

import java.awt.Dimension;

import org.jdesktop.swingx.JXButton;

/**
 * JXButton with a spinner support
 *
 */
public final class BusyButton extends JXButton
{
    private BusyButtonIcon busyIcon;
    
    /**
     * Busy button
     */
    public BusyButton()
    {
    	super();
    	initialize();
    }
    
    /**
     * Busy button
     * 
     * @param text Text
     */
    public BusyButton(String text)
    {
    	super(text); 	
    	initialize();
    }
    
    /**
     * Shared by both constructors; the icon is 16 by 16 pixels.
     */
    private void initialize()
    {
    	busyIcon = new BusyButtonIcon(this);
    	busyIcon.iconSize = new Dimension(16,16);    	
        // The repaint listener is only set when the icon has a repaint target.
        if (busyIcon.component != null)
    		busyIcon.observer = new BusyButtonIconObserver(busyIcon);
        this.setVerticalAlignment(CENTER);
    }
    /**
     * Set whether the button is busy or not
     *
     * @param busy Whether to show and run the spinner
     */
    public final void setBusy(boolean busy)
    {
        if (busy)
        {
            this.setIcon(busyIcon);
            // The icon is set before the animator starts, so the first frame is painted on the
            // button.
            busyIcon.animationTimer.start();
        }
        else
        {
            // The animator is stopped before the icon is removed so it does not keep running.
            busyIcon.animationTimer.stop();
            this.setIcon(null);
        }
    }
}
