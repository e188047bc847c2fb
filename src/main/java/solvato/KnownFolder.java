package solvato;

/**
 * The demo tracks shipped with the program (the files StartupController puts into an empty
 * archive on the first run). A click on the cover of one of them opens its promotion page by id
 * instead of the page for the track's tags.
 */
public enum KnownFolder {

	CHECK_THAT_BODY("djT_feat_SolvaTo - Check That Body.mp3"),
	LOVE_MUSIC_AUDIO("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp3"),
	LOVE_MUSIC_VIDEO("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp4"),
	BASS_MAN("The_Admirals_featuring_Seraphina_Bass!Man2010_SolvaToEdit.mp4");

	/** File name of the demo track. */
	public final String name;
	/** Promotion id: the file name without its extension. */
	public final String id;

	KnownFolder(String name) {
		this.name = name;
		// The id is the name up to the last dot. Every name needs a dot, or substring throws while
		// the enum loads. The two Love Music files share one id.
		this.id = name.substring(0, name.lastIndexOf('.'));
	}

	public static KnownFolder[] getAll() {
		// values() returns a new array on each call, so callers cannot change the constants'
		// order.
		return values();
	}
}
