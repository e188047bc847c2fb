/*
 * Maps each column of the archive's database tables to a numeric id, its column name and its table
 * name. The ids run in blocks per table: FA_FILE 1–23, FA_GROUP 31–39, FA_FILE_GROUP 40–42,
 * PH_SESSION 50–53 and PLAYLIST 60–62. Names such as id, fgcolor and fa_file_id appear in several
 * tables, so fromColumnAndTable finds a column only by its name and table together.
 */
package solvato;

public enum DatabaseColumn {

	ENUM_FA_FILE_COL_ID(1,"id","FA_FILE"),
	ENUM_FA_FILE_COL_ARTIST(2,"artist","FA_FILE"),
	ENUM_FA_FILE_COL_TITLE(3,"title","FA_FILE"),
	ENUM_FA_FILE_COL_BPM(4,"bpm","FA_FILE"),
	ENUM_FA_FILE_COL_SRC(5,"src","FA_FILE"),
	ENUM_FA_FILE_COL_ALBUM(6,"album","FA_FILE"),
	ENUM_FA_FILE_COL_VERSION(7,"version","FA_FILE"),
	ENUM_FA_FILE_COL_YEAR(8,"year","FA_FILE"),
	ENUM_FA_FILE_COL_GENRE(9,"genre","FA_FILE"),
	ENUM_FA_FILE_COL_COMMENT(10, "comment","FA_FILE"),
	ENUM_FA_FILE_COL_LENGTH(11,"length","FA_FILE"),
	ENUM_FA_FILE_COL_RATING(12,"rating","FA_FILE"),
	ENUM_FA_FILE_COL_HITS(13,"hits","FA_FILE"),
	ENUM_FA_FILE_COL_REPLAYGAIN(14,"replaygain","FA_FILE"),
	ENUM_FA_FILE_COL_TRACK(15,"track","FA_FILE"),
	ENUM_FA_FILE_COL_BITRATE(16,"bitrate","FA_FILE"),
	ENUM_FA_FILE_COL_TRACKS_TOTAL(17,"trackstotal","FA_FILE"),
	ENUM_FA_FILE_COL_MEDIATYPE(18,"mediatype","FA_FILE"),
	ENUM_FA_FILE_COL_METER(19,"meter","FA_FILE"),
	ENUM_FA_FILE_COL_DANCESTYLE(20,"dancestyle","FA_FILE"),
	ENUM_FA_FILE_COL_LAST_PLAYED(21,"lastplayed","FA_FILE"),
	ENUM_FA_FILE_COL_COMPOSER(22,"composer","FA_FILE"),
	ENUM_FA_FILE_COL_IMPORT_TIME(23,"importtime","FA_FILE"),

	//FileArchiveGroups
	ENUM_FA_GROUP_COL_ID(31,"id","FA_GROUP"),
	ENUM_FA_GROUP_COL_NAME(32, "name","FA_GROUP"),
	ENUM_FA_GROUP_COL_PARENT_ID(33, "parent_id","FA_GROUP"),
	ENUM_FA_GROUP_COL_FGCOLOR(34,"fgcolor","FA_GROUP"),
	ENUM_FA_GROUP_COL_PATH(35,"path","FA_GROUP"),
	ENUM_FA_GROUP_COL_CONTAINERID(36,"containerid","FA_GROUP"),
	ENUM_FA_GROUP_COL_GROUP_POS(37,"group_pos","FA_GROUP"),
	ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY(38,"intelligent_group_query","FA_GROUP"),
	ENUM_FA_GROUP_COL_HIDDEN(39,"hidden","FA_GROUP"),
	
	//MappingTable
	ENUM_FA_FILE_GROUP_COL_FA_FILE_ID(40,"fa_file_id","FA_FILE_GROUP"),
	ENUM_FA_FILE_GROUP_COL_FA_GROUP_ID(41,"fa_group_id","FA_FILE_GROUP"),
	ENUM_FA_FILE_GROUP_COL_POS(42,"pos","FA_FILE_GROUP"),
	
	//Playhistory
	ENUM_PH_SESSION_COL_ID(50,"id","PH_SESSION"),
	ENUM_PH_SESSION_COL_NAME(51, "name","PH_SESSION"),
	ENUM_PH_SESSION_COL_DATE(52, "date","PH_SESSION"),
	ENUM_PH_SESSION_COL_FGCOLOR(53, "fgcolor","PH_SESSION"),
	
	//Playlist
	ENUM_PLAYLIST_COL_FA_FILE_ID(60, "fa_file_id","PLAYLIST"),
	ENUM_PLAYLIST_COL_POSITION_INDEX(61,"position_index","PLAYLIST"),
	ENUM_PLAYLIST_COL_PLAYER_ID(62,"player_id","PLAYLIST");
	
	
	
	/**
	 * Public and not final, so any caller can reassign it; each constant is declared with a
	 * distinct value.
	 */
	public int number;
	private String columnName;
	private String tableName;
	
	DatabaseColumn(int number, String columnName, String tableName){
		this.number = number;
		this.columnName = columnName ;
		this.tableName = tableName;
	}
	
	/**
	 * 
	 * @param columnName e.g. "id"
	 * @param tableName e.g. "FA_FILE"
	 * @return e.g. ENUM_FA_FILE_COL_ID, or null if nothing matches
	 */
	public static DatabaseColumn fromColumnAndTable(String columnName, String tableName){
		// If either name is missing, the method returns null instead of searching.
		if(columnName == null || tableName == null){
			return null;
		}
		
		DatabaseColumn[] values = values().clone();
		if(values != null){
			for(DatabaseColumn c:values){
				// Both sides are lower-cased, so case is ignored. For example, ("FA_FILE_ID",
				// "playlist") skips ENUM_FA_FILE_GROUP_COL_FA_FILE_ID because its table differs,
				// and returns ENUM_PLAYLIST_COL_FA_FILE_ID.
				if(c.columnName!=null && c.columnName.toLowerCase().equals(columnName.toLowerCase())){
					if(c.tableName!=null && c.tableName.toLowerCase().equals(tableName.toLowerCase())){
						return c;
					}
				}
			}
		}
		
		return null;
	}
}
