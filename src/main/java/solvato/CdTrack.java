package solvato;

/**
 * The class to contain a single CD track.
 */
public final class CdTrack extends BaseTrack {
}
