/*
 * Declares an empty subclass of TrackGroup that adds no members.
 */
package solvato;

public class BaseGroupNode extends TrackGroup {


}
