package solvato;

/**
 * Platform services, served natively where the platform allows it (see PlatformCheck).
 */
public interface PlatformHelper {
}
