/*
 * Passes the names genres and dancestyles, with their Id3 classes, to the alias method inherited
 * from XmlStore.
 */
package solvato;

import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;

public final class Id3Aliases extends XmlStore
{
	@SuppressWarnings("unchecked")
	protected final void createAliases()
	{
		alias("genres", Id3Genres.class);
		alias("dancestyles", Id3DanceStyles.class);
	}
}
