package solvato;

/**
 * Track info that also reports whether the track is selected.
 */
public interface AudioTags extends TrackInfo
{
	boolean isSelected();
}
