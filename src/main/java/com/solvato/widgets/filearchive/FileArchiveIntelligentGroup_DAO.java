package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rule set of a smart (intelligent) group: its rules and whether a track must match all of
 * them or one. Stored serialized in FA_GROUP.intelligent_group_query.
 */
public class FileArchiveIntelligentGroup_DAO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<QueryObject> searchQueryList;
	private ChoiceEnum choisAnEnum;

	public FileArchiveIntelligentGroup_DAO(ArrayList<QueryObject> searchQueryList, ChoiceEnum choisAnEnum) {
		this.searchQueryList = searchQueryList;
		this.choisAnEnum = choisAnEnum;
	}

	public ArrayList<QueryObject> getSearchQueryList() {
		return searchQueryList;
	}

	/**
	 * @return CHOICE_ALL when every rule must match, CHOICE_ONE when one is enough
	 */
	public ChoiceEnum getChoisAnEnum() {
		return choisAnEnum;
	}
}
