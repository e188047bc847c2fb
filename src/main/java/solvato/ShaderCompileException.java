package solvato;

/**
 * An exception thrown when a generated shader cannot be compiled into a
 * runnable OpenGL shader.
 */
public final class ShaderCompileException extends Exception {

    /**
     * Constructs a new shader compile exception with a pre-determined message.
     * All strings have a main message, in this case "Shader compile error" plus
     * the description specified by the party throwing the exception.
     *
     * @param errorMessage the error message given by the shader compiler.
     */
    public ShaderCompileException(String errorMessage) {
        // For example, the message "x" becomes "Shader compile error:\n x".
        super(String.format("%s:\n %s", "Shader compile error", errorMessage));
    }
}
