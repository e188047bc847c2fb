/*
 * Adapts the NEWT window of a GLWindowView to WindowControl. Size, position, visibility,
 * fullscreen and always-on-top are forwarded to that window, while the enabled and focusable
 * states are only kept as flags here. The constructor sizes the window to 800×600, positions it
 * using the main frame's screen size, and routes keys, double-clicks and window destruction to the
 * MixerOverlay controller or to the close handler. Key presses are mapped to controller shortcuts,
 * and key releases add typed characters to the live text area.
 */
package solvato;

import com.jogamp.newt.event.KeyEvent;
import com.jogamp.newt.event.KeyListener;
import com.jogamp.newt.event.MouseAdapter;
import com.jogamp.newt.event.MouseEvent;
import com.jogamp.newt.event.WindowAdapter;
import com.jogamp.newt.event.WindowEvent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class VideoWindow implements KeyListener, MouseWheelListener, WindowControl {

	/** Instance. */
	private GLWindowView window;
	
	private MixerOverlay controller;

	/** Indicates whether the windows is enabled. */
	private boolean enabled = true;
	/** Indicates whether the windows is focusable. */
	private boolean focusable = true;

	/** Run when the window is destroyed. */
	private Runnable closeHandler;

	public VideoWindow( final GLWindowView window, final MixerOverlay controller) {
		this.window = window;
		this.controller = controller;
		
		final VideoWindow self = this;

		// Set default properties
		self.window.window.setSize( 800, 600);
		final java.awt.Rectangle bounds = MainFrame.getInstance().getGraphicsConfiguration().getBounds();
		// Only the width and height of the screen bounds are passed to centerPoint, together with
		// the window's current size.
		final java.awt.Point point = SwingInvoker.centerPoint( bounds.width, bounds.height, self.window.window.getWidth(), self.window.window.getHeight());
		self.window.window.setPosition( point.x, point.y);

		// KeyListener
		self.window.window.addKeyListener( this);
		// MouseListener
		self.window.window.addMouseListener( new MouseAdapter() {
			@Override
			public final void mousePressed( final MouseEvent event) {
				// A double-click toggles the cursor between hidden and shown, but only while the
				// controller has an overlay.
				if( event.getClickCount() > 1 && self.controller.overlay != null)
					self.controller.setCursorHidden( !self.controller.isCursorHidden());
			}
		});
		self.window.window.addWindowListener( new WindowAdapter() {
			@Override
			public void windowDestroyed( final WindowEvent event) {
				// The handler is read when the event fires, so one set later through
				// setCloseHandler still runs; with none set, destruction is ignored.
				if( self.closeHandler != null)
					self.closeHandler.run();
			}
		});
	}
	
	/**
	 * Key codes are compared as plain numbers with AWT virtual key values. Volume, offset reset,
	 * session and beat shortcuts act only with Ctrl or Meta held, and Shift is passed on to the
	 * volume calls. Keys that are not listed are ignored.
	 */
	@Override 
	public final void keyPressed( final KeyEvent event) {
		
		// key codes as in java.awt.event.KeyEvent
		switch( event.getKeyCode()) {
		case 10: // enter
			// The Alt state decides which variant of the Enter action the controller runs.
			controller.pressEnter( event.isAltDown());
			break;

		case 521 : // plus
		case 107: { // numpad add
			if( event.isControlDown() || event.isMetaDown())
				controller.volumeUp( event.isShiftDown());
			break;
		}
			
		case 45 : // minus
		case 109: { // numpad subtract
			if( event.isControlDown() || event.isMetaDown())
				controller.volumeDown( event.isShiftDown());
			break;
		}
		
		case 48 : // 0
		case 96: { // numpad 0
			if( event.isControlDown() || event.isMetaDown())
				controller.view.resetOffsets();
			break;
		}
			
		case 127 : // delete
			MixerOverlay.clearText();
			break;

		case 68: { // D
			if( event.isControlDown() || event.isMetaDown())
				controller.toggleSession();
			break;
		}

		case 27: { // escape
			// Escape only brings the cursor back; it does not close the overlay.
			controller.setCursorHidden( false);
			break;
		}
		
		case 66: { // B
			if( event.isControlDown() || event.isMetaDown())
				MixerOverlay.toggleBeatEffect();
			break;
		}
		
		case 8 : // backspace
			MixerOverlay.deleteLastChar();
			break;
		}
	}

	@Override 
	public final void keyReleased( final KeyEvent event) {
		final int keyChar = event.getKeyChar();
		// Characters below 0x20, such as Enter, Backspace and Escape, and the Delete character 127
		// are skipped, so the editing keys handled in keyPressed do not also add text. Each other
		// character is appended to the end, for example "Hi" plus 'x' gives "Hix".
		if( keyChar >= 0x20 && keyChar != 127)
			VideoSettingsPanel.getInstance().getLivetextPanel().textArea.setText( VideoSettingsPanel.getInstance().getLivetextPanel().textArea.getText() + event.getKeyChar());
	}

	@Override 
	public final void mouseWheelMoved( final MouseWheelEvent event) { }

	@Override 
	public final void setSize( final int width, final int height) { window.window.setSize( width, height); }
	@Override 
	public final boolean isVisible() { return window.window.isVisible(); }
	@Override 
	public final void setLocation( final int x, final int y) { window.window.setPosition( x, y); }
	
	@Override 
	public final void setCloseHandler( final Runnable handler) { closeHandler = handler; }
	@Override 
	public final void setAlwaysOnTop( final boolean alwaysOnTop) { window.window.setAlwaysOnTop( alwaysOnTop); }
	/**
	 * Stored only; the value is not passed on to the NEWT window.
	 */
	@Override
	public final void setFocusable( final boolean focusable) { this.focusable = focusable; };
	@Override
	public final boolean isFocusable() { return focusable; };
	/**
	 * Stored only; the NEWT window keeps receiving input whatever this flag says.
	 */
	@Override
	public final void setEnabled( final boolean enabled) { this.enabled = enabled; };
	@Override
	public final boolean isEnabled() { return enabled; };
	@Override 
	public final void setVisible( final boolean visible) { window.window.setVisible( visible); }
	@Override 
	public final void setFullscreen( final boolean fullscreen) { window.window.setFullscreen( fullscreen); }
	@Override 
	public final void dispose() {  }
	@Override 
	public final int getWidth() { return window.window.getWidth(); }
	@Override 
	public final int getHeight() { return window.window.getHeight(); }
	@Override 
	public final boolean isFullscreen() { return window.window.isFullscreen(); }
}
