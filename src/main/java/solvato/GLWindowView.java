package solvato;

import com.apple.eawt.Application;
import com.jogamp.newt.awt.NewtCanvasAWT;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;

import java.awt.Canvas;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * Video screen drawing into a NEWT GLWindow, embedded into AWT
 * through a NewtCanvasAWT.
 */
public class GLWindowView<T> extends VideoScreen {

	GLWindow window;
	
	/** The AWT canvas containing the content of NEWT. */
	private NewtCanvasAWT canvas;
	
	@Override
	protected final Canvas getCanvas() { return canvas; }
	
	/**
	 * Add Canvas and listeners.
	 * 
	 * @param playerID
	 */
	public GLWindowView( final int playerID, final GLAutoDrawable sharedDrawable) {
		super( playerID);
		
		// Creating GL-Window
		GLOffscreenWindow.init();
		// The window is created with the same capabilities as the offscreen window so their
		// contexts can be shared.
		window = GLWindow.create( GLOffscreenWindow.getCapabilities());
		
	    if( OperatingSystem.isMac()) {
			// Dock icon on macOS
			final Application application = Application.getApplication();
			application.setDockIconImage( new ImageIcon( getClass().getResource("/res/pics/icon/app_icon_128x128.png")).getImage());
	    }
	    
		// AWT canvas hosting the NEWT window
		canvas = new NewtCanvasAWT() {
		    // AWT showing and displayable follow the visibility of the NEWT window, so the canvas
		    // counts as displayable only while that window is shown.
		    @Override
		    public final boolean isShowing() { return GLWindowView.this.window.isVisible(); }
		    @Override
		    public final boolean isDisplayable() { return GLWindowView.this.window.isVisible(); }
		};
		canvas.setNEWTChild( window);
		
		setupCanvas();
		
		// shared context and rendering are set up after NEWT
		window.setSharedAutoDrawable( sharedDrawable);
		window.addGLEventListener( this);
	}

	@Override
	public final void onLayoutChanged() {
		try {
			if( window != null && window.isVisible())
				window.display();
		} catch( final GLException e) {
			// The first GL error turns sharing off and leaves the canvas visible; only an error
			// with sharing already off hides it and logs.
			if( !preferences.isContextSharing()) {
				canvas.setVisible( false);
				logger.log( Level.SEVERE, "Can not display video", e);
			}
			preferences.setContextSharing( false);
		} catch( final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final GLAutoDrawable getDrawable() { return window; }
	@Override
	protected final int getWidth() { return window.getWidth(); }
	@Override
	protected final int getHeight() { return window.getHeight(); }
}
