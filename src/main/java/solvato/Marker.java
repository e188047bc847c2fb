package solvato;

/**
 * Marker interface without members.
 */

public interface Marker {
}
