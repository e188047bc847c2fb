package solvato;

import com.jogamp.opengl.GL2;

/**
 *
 * OpenGL screen buffer (offscreen framebuffer) handler class.
 */
public final class FramebufferHandle {

    // buffer dimensions
    public int width = 0;
    public int height = 0;
    // GL object references
    public int[] framebufferIds;
    public int[] textureIds;
    public int[] renderbufferIds;

    // allocation state flag
    private boolean allocated = false;
    public float scale = 1.f;
    // opacity the texture is drawn with
    public float alpha = 1.f;

    /**
     * Constructs a new FramebufferHandle.
     */
    public FramebufferHandle() {
        // One-element arrays hold the names filled in by the glGen* calls.
        framebufferIds = new int[1];
        textureIds = new int[1];
        renderbufferIds = new int[1];
    }

    /**
     * Binds this framebuffer on the given GL2 instance.
     *
     * @param gl the active GL2 instance
     */
    public final void bind(GL2 gl) {
        // Id 0 would bind the default window framebuffer instead.
        gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, framebufferIds[0]);
    }
}
