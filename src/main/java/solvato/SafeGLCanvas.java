package solvato;

import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

/**
 * GLCanvas that only displays when it is displayable and has a context,
 * and switches context sharing off on GL errors.
 */
final class SafeGLCanvas extends GLCanvas {
	/**
	 * Gives access to the owner's preferences and logger when display fails.
	 */
	private GLCanvasView owner;
	
    SafeGLCanvas( final GLCanvasView owner, final GLCapabilitiesImmutable capabilities ) {
    	super( capabilities );
    	this.owner = owner;
    }  
	
    @Override
    public final void display() {
		try {
			// Display is skipped until the canvas is on screen and has a context, which avoids GL
			// errors during setup.
			if( isDisplayable() && getContext() != null)
				super.display();
		} catch( final GLException e) {
			// On the first GL error context sharing is still on, so the canvas stays visible and
			// sharing is just turned off; only a failure with sharing already off hides it and
			// logs.
			if( !owner.preferences.isContextSharing()) {
				setVisible( false);
				owner.logger.log( Level.SEVERE, "Can not display video", e);
			}
			owner.preferences.setContextSharing( false);
		} catch( final Exception e) {
			e.printStackTrace();
		}
    }
}
