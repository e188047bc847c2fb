package solvato;

import com.jogamp.opengl.GL2;

/**
 * The ShaderManager is a utility class to manage a number of default shaders
 * for use of OpenGL.
 */
public final class ShaderManager {

    private static ShaderManager instance = null;
    /**
     * Pixels whose red and blue exceed 0.4 × intensity and whose green exceeds intensity become
     * fully transparent. With intensity 0.5, the thresholds are 0.2 and 0.5.
     */
    public String fragmentShaderSource = "#version 110\n"
            + "varying vec4 vColor;\n"
            + "uniform float intensity;\n"
            + "uniform sampler2D uVideoframe; \n"
            + "void main (void)  \n"
            + "{ \n"
            + "   float trb = 0.4*intensity;  \n"
            + "   float tg = 1.0*intensity;\n"
            + "   //gl_FragColor = texture2D(uVideoframe, gl_TexCoord[0].st);\n"
            + "   vec4 tColor = texture2D(uVideoframe, gl_TexCoord[0].st ) * vColor;\n"
            + "   if( tColor.r>trb && tColor.g>tg && tColor.b>trb )\n"
            + "   {\n"
            + "       tColor = vec4(tColor.r, tColor.g, tColor.b, 0.0);\n"
            + "   } //tColor*=vec4(2.0,2.0,2.0,1.0);\n"
            + "   gl_FragColor = tColor;\n"
            + "}   ";
    /**
     * Passes position, texture coordinate and vertex colour through to the fragment shader.
     */
    public String vertexShaderSource = "varying vec4 vColor;\n"
            + "\n"
            + "void main(void)\n"
            + "{\n"
            + "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n"
            + "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n"
            + "   vColor = gl_Color;\n"
            + "}";
    public ShaderProgram shaderProgram;

    /**
     * Returns an instance of this class. This class is singleton, so only one
     * instance will ever be active.
     *
     * @return ShaderManager this instance
     */
    public static synchronized ShaderManager getInstance() {
        if (instance == null) {
            instance = new ShaderManager();
        }
        return instance;
    }

    /**
     * Unbinds the shader program on the given GL2 instance, if one is set.
     *
     * @param g the active GL2 instance
     */
    public final void bind(GL2 g) {
        // Does nothing while no shader program is set.
        if (shaderProgram != null) {
            shaderProgram.unbind(g);
        }
    }
}
