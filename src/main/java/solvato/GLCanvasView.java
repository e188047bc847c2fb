package solvato;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.awt.GLCanvas;

import java.awt.Canvas;

/**
 * Video screen drawing into an AWT GLCanvas that shares its context
 * with the given drawable.
 */
public class GLCanvasView extends VideoScreen {
	
	GLCanvas canvas;

	public GLCanvasView( final int playerID, final GLAutoDrawable drawable) {
		super( playerID);
		
		// The offscreen window is initialised first because it supplies the capabilities and the
		// context that the canvas shares.
		GLOffscreenWindow.init();
		canvas = new SafeGLCanvas( this, GLOffscreenWindow.getCapabilities());
		// Sharing is set before the listener is added so the first rendering already uses the
		// shared context.
		canvas.setSharedAutoDrawable( drawable);
		canvas.addGLEventListener( this);

		setupCanvas();
	}

	@Override
	public final void onLayoutChanged() { canvas.display(); }
	@Override
	protected final int getWidth() { return canvas.getWidth(); }
	@Override
	protected final int getHeight() { return canvas.getHeight(); }
	// Accessor methods for the canvas
	@Override
	public final GLAutoDrawable getDrawable() { return canvas; }
	@Override
	public final Canvas getCanvas() { return canvas; }	
}
