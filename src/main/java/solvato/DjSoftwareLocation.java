package solvato;

/**
 * Known locations of various DJ software.
 * <p>
 * Each entry holds, in this order:
 * <ul>
 * <li>FILE PATH: path below the "documents" folder</li>
 * <li>REGISTRY PATH: location in the registry</li>
 * <li>APPLICATION: path of the application package</li>
 * </ul>
 * '{documents}', '{registry}' and '{applications}' stand for the respective root locations.
 */
public enum DjSoftwareLocation {
	
	// FILE PATH			REGISTRY PATH				APPLICATION
	SCRATCH_LIVE			("{documents}/",			"{registry}/Serato/DJintro",					"{applications}/Scratch Live.app"),
	/**
	 * The columns follow the constructor order: documents path, registry path, then application
	 * path. An empty string means there is no such location.
	 */
	SERATOR_DJ_INTRO		("{documents}/",			"{registry}/SeratoDJ",					"{applications}/Serato DJ Intro.app"),
	SERTOR_DJ				("{documents}/",			"",									"{applications}/Serato DJ.app"),
	VIRTUALDJ_HOME			("{documents}/VirtualDJ",	"",									"{applications}/VirtualDJ Home.app"),
	VIRTUALDJ_LE			("{documents}/VirtualDJ",	"",									"{applications}/VirtualDJ LE.app"),
	VIRTUALDJ_8				("{documents}/VirtualDJ",	"",									"{applications}/VirtualDJ 8.app"),
	CROSS_DJ_FREE			("{documents}/",			"", 									"{applications}/CrossDJ Free.app"),

	DJUCED					("{documents}/",			"",									"{applications}/DJUCED.app"),
	PCDJ_DEX2				("{documents}/PCDJ-RED",	"",									"{applications}/pcdjDEX2.app"),
	PCDJ_DEX3				("{documents}/PCDJ-DEX3",	"",					 				"{applications}/pcdjDEX3.app"),
	TRAKTOR					("{documents}/",			"",			 						"{applications}/Traktor.app"),
	TRAKTOR3				("{documents}/Traktor3",	"",			 						""),

	// Application path only
	DECKADANCE2				("",						"",			 						"{applications}/deckadance2.app"),
	MIXVIBES_CROSS_DEMO		("",						"",			 						"{applications}/Cross Demo.app"),
	DJAY					("",						"",			 						"{applications}/djay.app");
	
	public String	documentsPath;
	public String	registryPath;
	public String	applicationPath;
	
	/**
	 * Returns a copy, so callers may reorder or change the array without touching values().
	 */
	public static DjSoftwareLocation[] copyValues() {
		
		return values().clone();
	}

	private DjSoftwareLocation(String documentsPath, String registryPath, String applicationPath) {
		this.documentsPath = documentsPath;
		this.registryPath = registryPath;
		this.applicationPath = applicationPath;
	}
	
}
