package solvato;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The default skin the build packs passes Skin's own checks: skin type and manifest checksum. */
public class DefaultSkinTest {

	@Test
	public void builtDefaultSkinIsAccepted() throws Exception {
		// data/skins under the working directory (the project root), as SystemPreferences.getSkinDefaultDirectory
		final File jar = new File( "data/skins", "skinUM50_free.jar");
		final Skin skin = Skin.getInstance();
		// The path is relative, so the test must run from the project root.
		assertEquals( "1 = parsed, skin type 24, checksum matches", 1, skin.loadSkin( jar.toURI().toURL(), true));
		// The packed default skin must report the free licence.
		assertEquals( "free", skin.licence);
	}
}
