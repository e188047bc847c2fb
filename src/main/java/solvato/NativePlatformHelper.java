package solvato;

/**
 * The platform helper on Windows and Mac, where the native folder and window calls are available.
 */
public final class NativePlatformHelper implements PlatformHelper {
}
