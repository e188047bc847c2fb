package solvato;

/**
 * Operations shared by the video output windows so callers need not know whether a NEWT or another
 * window is behind them.
 */
public interface WindowControl {

	/**
	 * Resize.
	 * 
	 * @param width
	 * @param height
	 */
	public abstract void setSize( final int width, final int height);
	
	/**
	 * Is it currently visible?
	 * 
	 * @return true, if yes
	 */
	public abstract boolean isVisible();
	
	/**
	 * Change position.
	 * 
	 * @param x
	 * @param y
	 */
	public abstract void setLocation( final int x, final int y);
	
	/**
	 * Specify the action to run at close.
	 * 
	 * @param closeHandler
	 */
	public abstract void setCloseHandler( final Runnable closeHandler);
	
	/**
	 * Make it always on top of others windows.
	 * 
	 * @param alwaysOnTop
	 */
	public abstract void setAlwaysOnTop( final boolean alwaysOnTop);
	
	/**
	 * Set the focusable state.
	 * 
	 * @param isFocusable true, if yes
	 */
	public abstract void setFocusable( final boolean isFocusable);
	
	/**
	 * Is it focusable?
	 * 
	 * @return true, if yes
	 */
	public abstract boolean isFocusable();
	
	/**
	 * Enable or disable the window.
	 * 
	 * @param isEnabled true, if yes
	 */
	public abstract void setEnabled( final boolean isEnabled);
	
	/**
	 * Is it enabled?
	 * 
	 * @return true, if yes
	 */
	public abstract boolean isEnabled();
	
	/**
	 * Show or hide the window.
	 */
	public abstract void setVisible( final boolean isVisible);
	
	/**
	 * Set Fullscreen.
	 * 
	 * @param isFullscreen
	 */
	public abstract void setFullscreen( final boolean isFullscreen);

	/**
	 * Resource Freeing.
	 */
	public abstract void dispose();
	
	/**
	 * Return width.
	 * 
	 * @return width
	 */
	public abstract int getWidth();
	/**
	 * Return height.
	 * 
	 * @return height
	 */
	public abstract int getHeight();
	/**
	 * Are we currently in fullscreen?
	 * 
	 * @return true, if we're fullscreen
	 */
	public abstract boolean isFullscreen();
}
