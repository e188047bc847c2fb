/*
 * Declares a final, empty subclass of TrackGroup that adds no members.
 */
package solvato;

public final class DefaultGroupNode extends TrackGroup {


}
