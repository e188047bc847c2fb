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
     * Creates the framebuffer with a colour texture and a depth buffer of the given size, or
     * recreates it when the size changed.
     *
     * @param gl the active GL2 instance
     * @return true if the buffer was (re)created
     */
    public final boolean allocate(GL2 gl, int width, int height) {
        if (allocated && width == this.width && height == this.height) {
            return false;
        }
        if (allocated) {
            gl.glDeleteFramebuffers(1, framebufferIds, 0);
            gl.glDeleteRenderbuffers(1, renderbufferIds, 0);
            gl.glDeleteTextures(1, textureIds, 0);
        }

        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL2.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S, GL2.GL_CLAMP_TO_EDGE);
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T, GL2.GL_CLAMP_TO_EDGE);
        gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA8, width, height, 0, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, null);
        gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);

        gl.glGenRenderbuffers(1, renderbufferIds, 0);
        gl.glBindRenderbuffer(GL2.GL_RENDERBUFFER, renderbufferIds[0]);
        gl.glRenderbufferStorage(GL2.GL_RENDERBUFFER, GL2.GL_DEPTH_COMPONENT24, width, height);
        gl.glBindRenderbuffer(GL2.GL_RENDERBUFFER, 0);

        gl.glGenFramebuffers(1, framebufferIds, 0);
        bind(gl);
        gl.glFramebufferTexture2D(GL2.GL_FRAMEBUFFER, GL2.GL_COLOR_ATTACHMENT0, GL2.GL_TEXTURE_2D, textureIds[0], 0);
        gl.glFramebufferRenderbuffer(GL2.GL_FRAMEBUFFER, GL2.GL_DEPTH_ATTACHMENT, GL2.GL_RENDERBUFFER, renderbufferIds[0]);
        gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);

        this.width = width;
        this.height = height;
        allocated = true;
        return true;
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
