package solvato;

import com.solvato.id3.MeterEnum;

import java.util.ArrayList;

/**
 * What to search the file archive for: a free text and/or single fields. Unset (null or empty)
 * fields do not restrict the search; the from/to pairs give ranges.
 */
public class SearchCriteria {

	/** Text searched in every text column. */
	public String fullText;
	public String artist;
	public String title;
	public String album;
	public String genre;
	public String comment;
	public String composer;
	public String version;
	public String danceStyle;
	/** Part of the file path. */
	public String filename;
	/**
	 * A null meter, like a null range bound below, leaves that field unrestricted.
	 */
	public MeterEnum meter;
	public Integer yearFrom;
	public Integer yearTo;
	public Double bpmFrom;
	public Double bpmTo;
	public Integer ratingFrom;
	public Integer ratingTo;
	/** Extra conditions of the search; null when there are none. */
	public ArrayList<String> filters;
}
