/*
 * Compiles and links a GLSL vertex and fragment shader pair, either the built-in pair that samples
 * one texture or sources supplied by the caller, then binds the program and feeds it uniforms.
 * init checks for compiler and extension support and a setting that can exclude some renderers,
 * and records the outcome in supported. It sets initialized only after compile, link and validate
 * all succeed. useWithResolution either schedules a one-time error dialog when shaders are
 * unsupported, or binds the program and sets the sampler and resolution uniforms. Uniform
 * locations and the last values written are cached so unchanged values skip GL calls, and release
 * deletes the GL objects and clears both caches. Every GL call needs the caller's context to be
 * current.
 */
package solvato;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class ShaderProgram {
    
    public int vertexShader;
    public int fragmentShader;
    public int program;
    
    /**
     * Location of the sampler uniform, looked up again on every useWithResolution call; it is
     * negative when the program has no such uniform.
     */
    private int videoFrameLocation;
    
    /**
     * Starts true so that nothing warns before init has run. init overwrites it and
     * useWithResolution reads it.
     */
    private boolean supported = true;
    
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Set to true once the shaders have been compiled successfully.
     */
    public boolean initialized;

    /**
     * Set to true once the unsupported graphics card message has been scheduled.
     */
    private boolean warnedUnsupported = false;
    
    /**
     * Maps a uniform name to its location. Negative results are cached too, so a missing uniform
     * is looked up only once per program.
     */
    private HashMap<String, Integer> uniformLocations = new HashMap<String, Integer>();
    
    /**
     * Keyed by location and holding the last value sent, so the setters can skip glUniform calls
     * that would change nothing. The entries are valid only for the current program.
     */
    public HashMap<Integer, UniformValue> uniformValues = new HashMap<Integer, UniformValue>();
    
    /**
     * Components not given to a constructor stay 0.
     */
    public final class UniformValue {
        public float x;
        public float y;
        public float z;
        public float w;
        
        UniformValue(float x) { this.x = x; }
        UniformValue(float x, float y) { this.x = x; this.y = y; }
        UniformValue(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
        
        public UniformValue(float x, float y, float z, float w) {
            this.x = x; this.y = y; this.z = z; this.w = w;
        }
    }
    
    /**
     * Writes the texel of uVideoframe at the first texture-coordinate set.
     */
    private String fragmentSource = "" +
            "#version 110\n" +
            "varying vec4 vColor;\n" +
            "uniform sampler2D uVideoframe; \n" +
            "void main (void)  \n" +
            "{     \n" +
            "   gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n" +
            "}   ";
    
    /**
     * Passes the fixed-function transform and texture coordinate 0 through, so the program works
     * with immediate-mode quads drawn by glVertex and glTexCoord.
     */
    private String vertexSource = "" +
            "varying vec4 vColor;\n\n" +
            "void main(void)\n" +
            "{\n" +
            "   vColor = gl_Color;\n" +
            "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
            "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n" +
            "}";
      
     
    public ShaderProgram() {
    }
    
    /**
     * Note the argument order: the fragment source comes first.
     */
    public ShaderProgram(String fragmentSourceCode, String vertexSourceCode) {
        this.fragmentSource = fragmentSourceCode;
        this.vertexSource = vertexSourceCode;
    }
    
    /**
     * Compiles the fragment and vertex shader program.
     * @param drawable OpenGL context
     */
    public final synchronized void init(GLAutoDrawable drawable) {
        
        // Once init has succeeded this check makes repeated calls no-ops. After a failure
        // initialized stays false, so the next call retries from the capability checks.
        if (initialized) {
            return;
        }
        
        final GL gl = drawable.getGL();
        final GL2 gl2 = gl.getGL2();
        
        boolean supported = true;
        if (!ShaderUtil.isShaderCompilerAvailable(gl2)) {
            supported = false;
        }

        if (supported) {
            boolean shaders104OK = gl2.isExtensionAvailable("GL_ARB_shader_objects");
            boolean fsOK = gl2.isExtensionAvailable("GL_ARB_fragment_shader");
            boolean vsOK = gl2.isExtensionAvailable("GL_ARB_vertex_shader");            
            boolean sl110OK = gl2.isExtensionAvailable("GL_ARB_shading_language_100");        

            // All four ARB extensions must be present.
            supported = shaders104OK && fsOK && vsOK && sl110OK;
        }
        
        //Intel renderers can be blocked through the settings
        if(supported) {
            // A renderer string that starts with the checked prefix disables shaders when the
            // setting is on (the default is true), except on macOS.
            String renderer = gl2.glGetString(GL2.GL_RENDERER);
            if(renderer != null && renderer.startsWith("Intel")) {
                boolean blockIntel = ConfigProperties.getBooleanProperty("settings.video.block_intel_devices", true);
                if(blockIntel && !OperatingSystem.isMac()) {
                    supported = false;
                }
            }
        }
        
        // Stored before the early return so that useWithResolution knows to show the warning.
        this.supported = supported;

        if (!supported) {
            return;
        }
        
        final GL2 _gl = gl2;
        final ShaderProgram _this = this;

        // Check if program is already initialized.
        if (!_this.initialized) {

            // Create the vertex shader.
            _this.fragmentSource += "\n";
            // Both sources get a trailing newline before they are given to the compiler.
            _this.vertexSource += "\n";
            _this.vertexShader = _gl.glCreateShader(GL2.GL_VERTEX_SHADER);
            _gl.glShaderSource(_this.vertexShader, 1, new String[]{_this.vertexSource}, null);
            _gl.glCompileShader(_this.vertexShader);

            try {
                // A compile failure logs the driver's info log and returns with initialized still
                // false.
                _this.checkShaderCompiled(_gl, _this.vertexShader);
            } catch (ShaderCompileException ex) {
                _this.logger.log(Level.WARNING, "", ex);
                _this.initialized = false;
                return;
            }

            // Create the fragment shader.
            _this.fragmentShader = _gl.glCreateShader(GL2.GL_FRAGMENT_SHADER);
            _gl.glShaderSource(_this.fragmentShader, 1, new String[]{_this.fragmentSource}, null);
            _gl.glCompileShader(_this.fragmentShader);

            try {
                _this.checkShaderCompiled(_gl, _this.fragmentShader);
            } catch (ShaderCompileException ex) {
                _this.logger.log(Level.WARNING, "", ex);
                _this.initialized = false;
                return;
            }

            // Create a new shader program that links compiled vertex and fragment shaders.
            _this.program = _gl.glCreateProgram();
            _gl.glAttachShader(_this.program, _this.vertexShader);
            _gl.glAttachShader(_this.program, _this.fragmentShader);
            _gl.glLinkProgram(_this.program);
            // The program is linked and then validated; the link status is read at 320.
            _gl.glValidateProgram(_this.program);

            final GL2 _gl2 = _gl;
            final int shaderProgramId = _this.program;
            final IntBuffer params = Buffers.newDirectIntBuffer(1);            
            _gl2.glGetProgramiv(shaderProgramId, GL2.GL_LINK_STATUS, params);
            // A link or validation failure logs the info log, deletes the program and its shaders
            // and leaves initialized false.
            if (params.get() == GL.GL_FALSE) {
                discardProgram(_gl2, shaderProgramId);
                return;
            } else {
                // params.get() moved the position to 1. Rewinding lets the validate query write to
                // index 0 and be read from there.
                params.rewind();

                _gl2.glValidateProgram(shaderProgramId);

                _gl2.glGetProgramiv(shaderProgramId, GL2.GL_VALIDATE_STATUS, params);
                if (params.get() == GL.GL_FALSE) {
                    discardProgram(_gl2, shaderProgramId);
                    return;
                }
            }

            // Reached only when compile, link and validate have all passed.
            _this.initialized = true;
        }
    }
    
    /**
     * Logs the program info log and deletes the program and its shaders.
     */
    private void discardProgram(GL2 gl, int shaderProgram) {
        IntBuffer len = Buffers.newDirectIntBuffer(1);
        gl.glGetProgramiv(shaderProgram, GL2.GL_INFO_LOG_LENGTH, len);
        // The buffer is sized from the log length the driver reports, then decoded as US-ASCII for
        // the warning.
        ByteBuffer logBuffer = Buffers.newDirectByteBuffer(len.get(0));
        gl.glGetProgramInfoLog(shaderProgram, len.get(0), null, logBuffer);
        logger.log(Level.WARNING, Charset.forName("US-ASCII").decode(logBuffer).toString());
        gl.glDeleteProgram(shaderProgram);
        gl.glDeleteShader(vertexShader);
        gl.glDeleteShader(fragmentShader);
    }

    /**
     * Checks if the shader program has compiled successfully.
     * @param gl OpenGL context
     * @param shader OpenGL handle
     * @throws ShaderCompileException an exception containing the problem with the shader code
     */
    private void checkShaderCompiled(GL2 gl, int shader) throws ShaderCompileException {
        
        IntBuffer compiled = Buffers.newDirectIntBuffer(1);
        
        gl.glGetShaderiv(shader, GL2.GL_COMPILE_STATUS, compiled);
        if (compiled.get() == GL.GL_FALSE) {
            String infoLog = getShaderInfoLog(gl, shader);
            throw new ShaderCompileException(infoLog);
        }        
    }

    /**
     * Returns the information log of a shader program
     * @param gl OpenGL context
     * @param shader OpenGL handle
     * @return output generated during the last compilation or linking of a shader program
     */
    private static String getShaderInfoLog(GL2 gl, int shader) {
        
        IntBuffer len_temp = Buffers.newDirectIntBuffer(1);

        gl.glGetShaderiv(shader, GL2.GL_INFO_LOG_LENGTH, len_temp);
        ByteBuffer logBuffer = Buffers.newDirectByteBuffer(len_temp.get(0));

        gl.glGetShaderInfoLog(shader, len_temp.get(0), null, logBuffer);
        String infoLog = Charset.forName("US-ASCII").decode(logBuffer).toString();
        return infoLog;
    }

    /**
     * Attaches the shader program to the OpenGL context.
     * @param gl OpenGL context
     */
    public final void useWithResolution(GL2 gl, float w, float h) {
        
        // When shaders are unsupported the dialog is shown once per instance. Its text is read on
        // the calling thread, the dialog is shown on the Swing event thread, and the program is
        // never bound.
        if (!supported) {

            if(!warnedUnsupported) {

                final Messages messages = UiDefaultsRegistry.getInstance();
                final String message = messages.getText("errors/jdialog[@id='graphics_card_not_supported']/message", true);
                final String title = UiDefaultsRegistry.getInstance().getText("errors/jdialog[@id='graphics_card_not_supported']/title", true);

                SwingInvoker.runOnEdt(new Runnable() {

                    @Override
                    public final void run() {
                        DialogUtil.showDialog(message, title, JOptionPane.ERROR_MESSAGE);
                    }
                });

                warnedUnsupported = true;
            }

            return;
        }
        
        // If shaders are supported but the build failed, this returns quietly without a warning.
        if (!initialized) {
            return;
        }

        gl.glUseProgram(program);
   
        final float[] vertices = new float[] {
            -1.0f, -1.0f,
             1.0f, -1.0f,
            -1.0f,  1.0f,
             1.0f,  1.0f
        };

        final float[] texcoords = new float[] {
            0.0f, 1.0f, // Lower left
            1.0f, 1.0f, // Lower right
            0.0f, 0.0f, // Top left
            1.0f, 0.0f, // Top right
        };

        // Try to set the video texture to image unit 0.            
        videoFrameLocation = gl.glGetUniformLocation(program, "uVideoframe");
        if (videoFrameLocation >= 0) {
            gl.glUniform1i(videoFrameLocation, 0);
        }
        
        // Both uniform names are set so shaders using either one get the viewport size;
        // iResolution gets z = 0. The setters skip any uniform the program lacks.
        setFloatUniform(gl, "resolution", w, h);
        setFloatUniform(gl, "iResolution", w, h, 0f);
    }
    
    /**
     * The cache is not keyed by program, so it is correct only because release clears it whenever
     * the program is deleted.
     */
    public int getUniformLocation(GL2 gl, String name) {
        
        int ln;
        
        if (uniformLocations.containsKey(name)) {
            ln = uniformLocations.get(name);
        } else {
            ln = gl.glGetUniformLocation(program, name);
            uniformLocations.put(name, ln);
        }
        
        return ln;
    }
    
    public final void setFloatUniform(GL2 gl, String name, float x) {
       
        if (!initialized) {
            return;
        }
        
        int l = getUniformLocation(gl, name);
        if (l < 0) {
            return;
        }
        
        UniformValue u = null;
        if(uniformValues.containsKey(l)) {
            u = uniformValues.get(l);
        }
        // Setting the same uniform to 0.5 twice issues only one glUniform1f. A changed value
        // replaces the cached entry with a new object rather than mutating the old one.
        if (u == null || u.x != x) {
            u = new UniformValue(x);
            uniformValues.put(l, u);
            gl.glUniform1f(l, x);
        }
    }

    private void setFloatUniform(GL2 gl, String name, float x, float y) {

        if (!initialized) {
            return;
        }

        int l = getUniformLocation(gl, name);
        if (l < 0) {
            return;
        }

        UniformValue u = null;
        if(uniformValues.containsKey(l)) {
            u = uniformValues.get(l);
        }
        if (u == null || u.x != x || u.y != y) {
            u = new UniformValue(x, y);
            uniformValues.put(l, u);
            gl.glUniform2f(l, x, y);
        }
    }

    private void setFloatUniform(GL2 gl, String name, float x, float y, float z) {

        if (!initialized) {
            return;
        }

        int l = getUniformLocation(gl, name);
        if (l < 0) {
            return;
        }

        UniformValue u = null;
        if(uniformValues.containsKey(l)) {
            u = uniformValues.get(l);
        }
        if (u == null || u.x != x || u.y != y || u.z != z) {
            u = new UniformValue(x, y, z);
            uniformValues.put(l, u);
            gl.glUniform3f(l, x, y, z);
        }
    }

    /**
     * Sets an int uniform, such as a sampler's texture unit. Not cached.
     */
    public final void setUniform(GL2 gl, String name, int value) {

        if (!initialized) {
            return;
        }

        int l = getUniformLocation(gl, name);
        if (l >= 0) {
            gl.glUniform1i(l, value);
        }
    }

    public final void setUniform(GL2 gl, String name, float x, float y, float z, float w) {

        if (!initialized) {
            return;
        }

        int l = getUniformLocation(gl, name);
        if (l < 0) {
            return;
        }

        // get returns null for an absent key, which has the same effect as the containsKey check
        // in the other setters.
        UniformValue u = uniformValues.get(l);
        if (u == null || u.x != x || u.y != y || u.z != z || u.w != w) {
            uniformValues.put(l, new UniformValue(x, y, z, w));
            gl.glUniform4f(l, x, y, z, w);
        }
    }

    /**
     * Deletes the program and its shaders; a later init compiles them again.
     */
    public final synchronized void release(GL2 gl) {
        // Does nothing unless initialized. After a failed link, discardProgram has already deleted
        // these objects.
        if (initialized) {
            gl.glDetachShader(program, vertexShader);
            gl.glDetachShader(program, fragmentShader);
            gl.glDeleteShader(vertexShader);
            gl.glDeleteShader(fragmentShader);
            gl.glDeleteProgram(program);
            initialized = false;
            // Locations belong to the deleted program. Without clearing, a rebuilt program would
            // reuse stale locations and skip writes it believed were redundant.
            uniformLocations.clear();
            uniformValues.clear();
        }
    }

    /**
     * Removes current shader program
     */
    public final void unbind(GL2 gl) {
        // Returns to the fixed-function pipeline, but only if a program was built.
        if(this.initialized) {
            gl.glUseProgram(0);
        }
    }
}
