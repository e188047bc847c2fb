package solvato;

/**
 * Track info that can be written back to its file.
 */
public interface AudioTags extends TrackInfo
{
	boolean save();
}
