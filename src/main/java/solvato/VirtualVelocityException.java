package solvato;

/**
 * Thrown for an invalid velocity value
 */
public final class VirtualVelocityException extends Exception {

    /**
     * Initializes exception based on velocity value
     *
     * @param velocityVal velocity ratio
     */
    public VirtualVelocityException(double velocityVal) {
        // %f prints six decimals with the default locale's separator; for example, 1.5 prints
        // "wrong velocity value 1.500000".
        super(String.format("wrong velocity value %f", velocityVal));
    }

    /**
     * Initializes exception
     */
    public VirtualVelocityException() {
    }
}
