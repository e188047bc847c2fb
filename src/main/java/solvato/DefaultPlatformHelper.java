package solvato;

/**
 * The platform helper on systems without native support.
 */
public final class DefaultPlatformHelper implements PlatformHelper {
}
