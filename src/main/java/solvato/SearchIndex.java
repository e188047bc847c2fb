package solvato;

/**
 * SearchIndex is used by the AmazonImageSearch. See AmazonImageSearch.searchImageUrl().
 */
public enum SearchIndex {
	/**
	 * The label is the exact SearchIndex parameter value sent in the request.
	 */
	MUSIC("Music"),
	MP3DOWNLOADS("MP3Downloads");

	public String label;
	
	SearchIndex(String label) {
		this.label = label;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
