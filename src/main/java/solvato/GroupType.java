/*
 * Enumeration of the fixed groups of the file archive tree, each with a code, a label looked up
 * through Messages, its parent's code, a sort order and whether it can be browsed. Parent codes
 * link the constants into a tree: ROOT has none, UNSORTED, SEARCH_RESULTS and STANDARD sit under
 * root, and the rest sit under code 7, STANDARD.
 */
package solvato;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An enumeration for all system (file archive) groups.
 */
public enum GroupType
{
	ROOT( 	 		"root",			"root",				null, 				0,  true),
	UNSORTED(  		"0", 			"unsorted", 		"root", 			2,  true),
	SEARCH_RESULTS( "1", 			"searchresults", 	"root", 			0, 	true),
	/**
	 * Integer.toString(7) gives "7", the code of STANDARD.
	 */
	PLAY_HISTORY( 	"2", 			"playhistory", 		Integer.toString(7),0,	true),
	STRUCTURED( 	"3", 			"structured", 		Integer.toString(7),2,	false),
	RECORDINGS( 	"4", 			"records", 			Integer.toString(7),5,	true),
	YOUTUBE(	 	"5", 			"youtube", 			Integer.toString(7),4, 	true),
	IOS( 			"6", 			"ios", 				Integer.toString(7),3, 	true),
	STANDARD( 		"7", 			"standard", 		"root", 			1,  true),
	RECENTLY_ADDED( "8", 			"recentlyadded", 	"7", 				1,	false);
	
	public  String code, label, parentCode;
	
	public boolean browsable;
	
	public int sortOrder = -1;
	
	public static GroupType[] getAll()
	{
		return GroupType.values().clone();
	}

	GroupType(String code, String key, String parentCode, int sortOrder, boolean browsable)
	{
		this.code = code;
		this.browsable = browsable;
		// The label is resolved once, while the constant is built, by putting the key into the
		// message path.
		this.label = Messages.getInstance().getText(String.format(
				"filearchive/tree/systemgroups/jlabel[@id='%s']/text", key),
				true);
		
		this.sortOrder = sortOrder;
		this.parentCode = parentCode;
	}
	
	
	/**
	 * Compares the code with each constant's code; a null code throws NullPointerException.
	 */
	public static boolean containsCode(String code)
	{
		for (GroupType gt : getAll())
		{
			if (code.equals(gt.code))
				return true;
		}
		
		return false;
	}
	
	
	/**
	 * Builds " '0','1','2','3','4','5','6','7','8'" from all codes except ROOT; the leading space
	 * stays, and a comma follows a code only when another constant comes after it.
	 */
	public static String quotedCodes()
	{
		String codes = " ";
		
		Iterator<GroupType> iterator = Arrays.asList(getAll()).iterator();
		GroupType value;
		
		while(iterator.hasNext())
		{
			value = iterator.next();
			
			if (!value.equals(ROOT))
			{
				codes += String.format("'%s'", value.code);
				if (iterator.hasNext())
					codes += ",";
			}
		}
		
		return codes;
	}
}
