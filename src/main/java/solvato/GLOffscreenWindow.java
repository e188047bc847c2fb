package solvato;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

/**
 * Hidden GL drawable whose context every video view shares (GLCanvasView, GLWindowView). It
 * renders the visualizer into the framebuffer of the {@link VisualManager}; the framebuffer's
 * texture is shared, so the output screens draw it in their own contexts.
 */
public final class GLOffscreenWindow implements GLEventListener {

	private static GLCapabilities capabilities;
	private static GLOffscreenWindow instance;

	private final GLOffscreenAutoDrawable drawable;
	private boolean visible;
	private int width;
	private int height;

	/**
	 * Creates the capabilities the views and the offscreen drawable are built with. Only the
	 * first call does anything.
	 */
	public static synchronized void init() {
		if (capabilities == null) {
			capabilities = new GLCapabilities(GLProfile.getDefault());
		}
	}

	public static synchronized GLCapabilities getCapabilities() {
		init();
		return capabilities;
	}

	public static synchronized GLOffscreenWindow getInstance() {
		if (instance == null) {
			init();
			instance = new GLOffscreenWindow();
		}
		return instance;
	}

	private GLOffscreenWindow() {
		GLCapabilities offscreenCapabilities = (GLCapabilities) capabilities.cloneMutable();
		offscreenCapabilities.setOnscreen(false);
		drawable = GLDrawableFactory.getFactory(capabilities.getGLProfile()).createOffscreenAutoDrawable(null, offscreenCapabilities, null, 1, 1);
		drawable.addGLEventListener(this);
	}

	/**
	 * Showing the window creates its context, which the views need before they can share it.
	 * While hidden, {@link #display(int, int)} renders nothing.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		GLContext context = drawable.getContext();
		if (visible && (context == null || !context.isCreated())) {
			drawable.display();
		}
	}

	public GLAutoDrawable getDrawable() {
		return drawable;
	}

	/**
	 * Renders the visualizer for a screen of the given size.
	 */
	public void display(int width, int height) {
		if (visible) {
			this.width = width;
			this.height = height;
			drawable.display();
		}
	}

	@Override
	public void init(GLAutoDrawable glDrawable) {
	}

	@Override
	public void display(GLAutoDrawable glDrawable) {
		if (width > 0 && height > 0) {
			VisualManager.getInstance().render(glDrawable, width, height);
		}
	}

	@Override
	public void reshape(GLAutoDrawable glDrawable, int x, int y, int width, int height) {
	}

	@Override
	public void dispose(GLAutoDrawable glDrawable) {
	}
}
