package com.solvato.widgets.filearchive;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.GroupItem;
import solvato.FileArchiveDatabase;
import solvato.DatabaseAccess;
import solvato.ThemeManager;
import solvato.NativePlayer;
import solvato.GroupNameComparator;
import solvato.FavouritesGroup;
import solvato.SmartGroup;
import solvato.ContentGroup;
import solvato.GroupTreeNode;
import solvato.KaraokeGroup;
import solvato.RecentlyAddedGroup;
import solvato.UserObjectNode;
import solvato.FileArchiveGroup;
import solvato.CountedGroupNode;
import solvato.VideoGroup;
import solvato.GenresNode;
import solvato.YearsGroupNode;
import solvato.HistorySession;

public class FileArchiveDBHSQL
{
	private static Logger logger;
	private static DatabaseAccess db;

	private boolean um3ArchiveMigrated = false;

	private Connection conn;
	private TrackGroup root;	
	
	private PreparedStatement pstmtRemoveGroup;
	private PreparedStatement pstmtSelectUserGroupByParentID;
	private PreparedStatement pstmtClearGroupByID;

	private boolean isDBShutdowned = false;

	private PreparedStatement pstmtGetAllPHSessions;
	private PreparedStatement pstmtClearPHFileTable;
	private PreparedStatement pstmtClearPHSessionTable;
	
	// <GroupID, ArrayList<TrackGroup>>
	private HashMap<String, ArrayList<TrackGroup>> groupsIndex;
	
	// <GroupID, ArrayList<TrackGroup>>
	private HashMap<String, ArrayList<TrackGroup>> faPlayListgroupsIndex;
	
	private GroupTreeNode rootNodeNew;
	private GroupTreeNode searchGroupNode;
	private GroupTreeNode unsortedGroupNode;
	private GroupTreeNode standardGroupNode;

	private UserObjectNode recentlyAddedNode;
	private CountedGroupNode structureNode;
	private UserObjectNode hisSessionsNode;
	private UserObjectNode contentNode;
	private UserObjectNode karaokeContentNode;
	private UserObjectNode videoContentNode;
	private UserObjectNode youtubeContentNode;     
	
	private TrackGroup groupStandard;
                
	/**
	 * Removes the given group from the database.</P>
	 * NOTE:</BR>
	 * - Delivers true if the delete statement succeeded</BR>
	 * - Delivers false if an error occurs</BR>
	 * 
	 * @param group		the group to delete from the database
	 * @param recursive	whether the subgroups are removed first
	 * 
	 * @return	true or false depending on the success
	 */
	public boolean removeGroup(TrackGroup group, boolean recursive)
	{
		boolean result = false;

		// Subgroups are removed before this group's own rows, and result keeps only the last
		// subgroup's outcome; the own delete below overwrites it unless that delete throws.
		if(recursive)
			for (int i = 0; i < group.size(); i++)
				result = removeGroup((TrackGroup)group.getItem(i));

		try
		{
			// The group's entries are cleared before its row is deleted, so no entry is left
			// pointing at a removed group id.
			clearGroup(group);
			
			pstmtRemoveGroup.setString(1, group.getUid());
			
			int amountChanges = _pstmtExecuteUpdate(pstmtRemoveGroup);
			
			// Only -1 from _pstmtExecuteUpdate counts as failure; zero changed rows still counts
			// as success.
			if (amountChanges != -1)
			{
				result = true;

				String parentName = null;
				if(group.getParentGroup() != null) 
					parentName = group.getParentGroup().getName();
				logger.info(
						"Remove subgroup" +
						group.getName() +
						" from group " +
						parentName);
			}
			else
				result = false;
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Group " + group.getName() + " couldn't be removed from db.", e);
		}

		// The group is detached from its parent even when the database delete failed or threw, so
		// memory and database can then disagree.
		group.removeFromParent();
		
		return result;
	}

	
	/**
	 * Clears the entries of the group in the database.</P>
	 * 
	 * @param group		the group to clear
	 * 
	 * @return true or false depending on the success
	 */
	public boolean clearGroup(TrackGroup group)
	{
		boolean result = false;
		
		try
		{
			// Without a prepared statement nothing runs and false is returned, with no log entry.
			if (pstmtClearGroupByID != null)
			{
				pstmtClearGroupByID.setString(1, group.getUid());
				int amountChanges = _pstmtExecuteUpdate(pstmtClearGroupByID);
				
				if (amountChanges != -1 )
				{
					result = true;
					logger.info("Group <" + group.getName() + "> successfully removed.");
				}
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear group: " + group.getName(), e);
		}
		
		return result;
	}
	
	/**
	 * Clears the whole files and files sessions (history) tables 
	 * @return boolean 
	 */
	public boolean clearWholePlayHistory()
	{		
		boolean result = clearPHFileTable();
		// The session table is only cleared when the file table was cleared first; if the file
		// clear fails, sessions are left untouched.
		if (result)
			result&=clearPHSessionTable();
		return result;
	}
	
	/**
	 * Clears the "PH_File" table
	 * @return boolean 
	 */
	public boolean clearPHFileTable()
	{
		boolean result;
		try
		{
			int amountChanges = _pstmtExecuteUpdate(pstmtClearPHFileTable);
			
			if (amountChanges != -1)
			{
				result = true;
				// Each table clear commits on its own, so when the session clear fails after the
				// file clear, the file rows stay deleted.
				conn.commit();
			}
			else
			{
				result = false;
				conn.rollback(); 
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_FILE.", e);
			result = false;
			try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", e);}
		}
		
		return result;	
	}
	
	/**
	 * Clears the "PH_Session" table
	 * @return boolean 
	 */
	public boolean clearPHSessionTable()
	{
		boolean result;

		try
		{
			int amountChanges = _pstmtExecuteUpdate(pstmtClearPHSessionTable);
			
			if (amountChanges != -1)
			{
				result = true;
				conn.commit();
			}
			else
			{
				result = false;
				conn.rollback(); 
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_SESSION.", e);
			result = false;
			try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", e);}
		}
		
		return result;
	}
	
	public boolean commitJDBC()
	{
		try
		{
			conn.commit();
		} catch (SQLException e){e.printStackTrace();}
		// Always returns true; a failed commit is only printed.
		return true;
	}

	public boolean commit()
	{
		int amountChanges;
		boolean result = false;
		final String query = "COMMIT";
		Statement statement = null;
		try
		{
			statement = conn.createStatement();
			// The SQL COMMIT is followed by a JDBC commit, and result reflects only the
			// statement's update count.
			amountChanges = statement.executeUpdate(query);
			
			if (amountChanges < 0)
			{
				logger.warning("error while commiting database");
				result = false;
			}
			else
				result = true;

			conn.commit();
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "", e);
			result = false;
		}
		finally 
		{
			if (statement != null)
			{
				try 
				{ 
					statement.close();
				} 
				catch (SQLException e) 
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return result;
	}

	public void commitChanges()
	{
		// The database is shut down with compaction and opened again; in multi-instance mode a
		// non-main instance skips the shutdown but still reconnects.
		shutdown();
		reconnect();
	}
	
	public void shutdown()
	{
		// A second call after a successful shutdown does nothing.
		if (this.isDBClosed())
			return;

		if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
		{
			// Only the main instance may shut down a shared database; other instances return
			// without touching the connection.
			if (!db.isMainInstance())
				return;
		}

		// The flag is set before the statement runs and reset if it throws, so it stays true only
		// when SHUTDOWN COMPACT succeeded.
		this.isDBShutdowned = true;
		final String query = "SHUTDOWN COMPACT";
		
		conn = db.getConnection();
		
		Statement statement = null;
		try
		{
			statement = conn.createStatement();
			statement.executeUpdate(query);
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "", e);
			this.isDBShutdowned = false;
		}
		finally 
		{
			if (statement != null)
			{
				try 
				{ 
					statement.close();
				} 
				catch (SQLException e) 
				{
					logger.log(Level.WARNING, "", e);
				}
			}
			
			try 
			{ 
				// The connection is closed even when the shutdown failed; reconnect has to be
				// called before further use.
				conn.close();
			} 
			catch (SQLException e) 
			{
				logger.log(Level.WARNING, "", e);
			}				
		}
	}	
	
	public void reconnect()
	{
		conn = FileArchiveDatabase.getInstance().newConnection();
		// The flag is cleared only when connectWithDB succeeds; otherwise the object still reports
		// itself as shut down.
		if (connectWithDB("", true))
			this.isDBShutdowned = false;
	}
	
	public GroupTreeNode createTreeModel_orig()
	{
		GroupTreeNode rootNode = new GroupTreeNode(root);
		
		root.clear();  
		
		// Load History
		if (NativePlayer.isFeatureAvailable(10))
		{
			TrackGroup sessionHistoryGroup = getGroupSessionHistory();
			sessionHistoryGroup.setParentGroup(root);
			GroupTreeNode sessionsNode = new GroupTreeNode(sessionHistoryGroup);
			rootNode.add(sessionsNode);
			
			ArrayList<HistorySession> allHistorySessions = getAllHistorySessions();
			for (HistorySession current : allHistorySessions)			
				sessionsNode.add(new GroupTreeNode(current));
		}


		root.addItem(getGroupSearch());
		root.addItem(getGroupUnsorted());
		
		return _createTreeModel(rootNode, getSubGroups(root));
	}

	/**
	 * 
	 * @return GroupTreeNode 
	 */	
	public GroupTreeNode createTreeModel()
	{					
		rootNodeNew = new GroupTreeNode(root);
		root.clear();	
		
		ArrayList<TrackGroup> groups = getAllGroups2Test();
		boolean hasStandardgroup = false;
		for (TrackGroup group: groups)
		{
			// The tree cannot be built without the standard group; its ids are compared against
			// each loaded group and the last match is kept.
			if (((TrackGroup)group).getUid().equals(GroupType.STANDARD.id)) 
			{
				groupStandard = group;
				hasStandardgroup = true;
			}	
		}
				
		if(!hasStandardgroup)	
		{
			logger.info("Standard group not in FileArchive! Recreate default groups now.");
			addDefaultGroups();
			
			// Recursion after addDefaultGroups; if the standard group is still missing afterwards
			// this does not terminate.
			return createTreeModel();
		}
		// This pass fills searchGroupNode, standardGroupNode and unsortedGroupNode as side
		// effects; the insertions below depend on it.
		_getGroupsForParentGroup(_createGroupsIndex(groups), rootNodeNew, root);
				
		TrackGroup sessionHistoryGroup = getGroupSessionHistory();
		// Without a play history group hisSessionsNode keeps the value from an earlier call, or
		// null, and that value is inserted into the standard node below.
		if(sessionHistoryGroup != null) 
		{
			sessionHistoryGroup.setName(GroupType.PLAY_HISTORY.label);
			sessionHistoryGroup.setParentGroup(root);			 
			hisSessionsNode = new UserObjectNode(sessionHistoryGroup);  
			ArrayList<HistorySession> allHistorySessions = getAllHistorySessions();
			for (HistorySession current : allHistorySessions)	
			{	
				UserObjectNode sessionNode = new UserObjectNode(current);
				hisSessionsNode.add(sessionNode);
			} 
		} 
		
		//History End
			
		RecentlyAddedGroup ra = getGroupRecentlyAdded();
		recentlyAddedNode = new UserObjectNode(ra);
		
		// Init structurenode
		TrackGroup g = new FileArchiveGroup(GroupType.STRUCTURED.label);
		g.color = ThemeManager.specialGroupsForeground;

		structureNode = new CountedGroupNode((FileArchiveGroup)g);		
		{

			GenresNode gr = new GenresNode();  
			// Math.min clamps the index to the current child count, so each insert stays valid
			// even if the node has fewer children than expected; here genres ends up at 0, years
			// at 1, favourites at 2, smart at 3.
			structureNode.insert(gr, Math.min(0, structureNode.getChildCount()));
			
			YearsGroupNode yr = new YearsGroupNode();  
			structureNode.insert(yr, Math.min(1, structureNode.getChildCount()));
		}
			
			{  
				FavouritesGroup fv = new FavouritesGroup();  
				
				structureNode.insert(fv, Math.min(2, structureNode.getChildCount()));			
			}  
			
			{
				SmartGroup sm = new SmartGroup();
				structureNode.insert(sm, Math.min(3, structureNode.getChildCount()));
			}								
		
		// Init Contentnode, be carefull with index!
		{
			ContentGroup gr = new ContentGroup();
			contentNode = new UserObjectNode(gr); 

			KaraokeGroup krk = new KaraokeGroup();
			karaokeContentNode = new UserObjectNode(krk);
			
			VideoGroup vid = new VideoGroup();  
			videoContentNode = new UserObjectNode(vid);
			
			youtubeContentNode = new UserObjectNode(getGroupYouTube());
		
			// Child order of the content node is video, karaoke, YouTube; the note above asks to
			// keep indexes stable.
			contentNode.add(videoContentNode);
			contentNode.add(karaokeContentNode);
			contentNode.add(youtubeContentNode);
		}

		// Insert all nodes in StandardTree
        if (standardGroupNode != null) 
		{ 
			// Every insert uses index 0, so the final order is history sessions, recently added,
			// structure — the reverse of the insert order.
			standardGroupNode.insert(structureNode, Math.min(0, standardGroupNode.getChildCount()));
			standardGroupNode.insert(recentlyAddedNode, Math.min(0, standardGroupNode.getChildCount()));
			standardGroupNode.insert(hisSessionsNode, Math.min(0, standardGroupNode.getChildCount()));
		}
                
		// Insert all roots in RootTree
        // An IllegalArgumentException from the tree operations is only logged
		try 
		{
			// The three special nodes are taken out and put back so they always sit first as
			// search, standard, unsorted, whatever their order in the index.
			if (rootNodeNew.isNodeChild(searchGroupNode)) rootNodeNew.remove(searchGroupNode);
			if (rootNodeNew.isNodeChild(unsortedGroupNode)) rootNodeNew.remove(unsortedGroupNode);
			if (rootNodeNew.isNodeChild(standardGroupNode)) rootNodeNew.remove(standardGroupNode);
			
			// With an empty root min(0,0)=0, and if search is missing standard lands at
			// min(1,0)=0, so missing nodes never cause an out-of-range index.
			if (searchGroupNode != null) rootNodeNew.insert(searchGroupNode, Math.min(0, rootNodeNew.getChildCount())); 
			if (standardGroupNode != null) rootNodeNew.insert(standardGroupNode, Math.min(1, rootNodeNew.getChildCount()));
			if (unsortedGroupNode != null) rootNodeNew.insert(unsortedGroupNode, Math.min(2, rootNodeNew.getChildCount())); 
		}
		catch (IllegalArgumentException e)  
		{
			logger.log(Level.WARNING, "", e);
		} 
		
		return rootNodeNew;
	}
	
	/*
	 * Creates a new RecentlyAdded group.
	 */
	private RecentlyAddedGroup getGroupRecentlyAdded()
	{
		RecentlyAddedGroup group = new RecentlyAddedGroup();
		return group;
	}
	
	/** searchNode : Search for node whit specific nodeName in rootNode **/
	
	public GroupTreeNode searchNode(String nodeName, GroupTreeNode rootNode) 
	{	
		GroupTreeNode node = null;
	
		Enumeration<?> e = rootNode.breadthFirstEnumeration();
		while(e.hasMoreElements()) 
		{
			node = (GroupTreeNode)e.nextElement();
			// The first match in breadth-first order wins, so a shallower node with the same name
			// shadows deeper ones; nodeName must not be null.
			if (nodeName.equals(node.getUserObject().toString()))  
				return node;                                      
		}
		
		return null;
	}	
	
	/*
	 * createFAPlayListsTreeModel 	: Create The Tree of the FAPlayList Category
	 * utilise 	: _createFAPlayListGroupsIndex(groups)
	 * 				_getFAPlayListsGroupsForParentGroup(_createFAPlayListGroupsIndex(groups), rootNodeNew, g);
	 * 
	 */
	public GroupTreeNode createFAPlayListsTreeModel()
	{
		TrackGroup g = new TrackGroup("Playlists");	
		
		rootNodeNew = new GroupTreeNode(g); // Create the root node "Playlists" 
		g.clear();
		
		ArrayList<TrackGroup> allFAPlayListsGroups =  getAllFAPlayListsGroups(); // return only the group with Categorie FAPlayList
		_getFAPlayListsGroupsForParentGroup(_createFAPlayListGroupsIndex(allFAPlayListsGroups), rootNodeNew, g); // create tree FAPlayList 
		return rootNodeNew;	// retour RootNode qui sera utiliser dans la treeModel	
	}

	/*
	 * Returns the quoted ids of all subgroups of the group, separated by commas.
	 */
	public String getSubgroupIDsForParentGroup(TrackGroup group)
	{
		String result = _getSubgroupIDsForParentGroup(group);
		
		// remove the last comma
		if(result != null && result.length() > 0)
			result = result.substring(0, result.length() - 1);
		
		return result;
	}

	/*
	 * Returns the quoted ids of all subgroups of the group, each followed by a comma.
	 */
	public String _getSubgroupIDsForParentGroup(TrackGroup parent)
	{
		// Reads the index built by _createGroupsIndex; before createTreeModel has run, groupsIndex
		// is null and this throws.
		ArrayList<?> children = groupsIndex.get(parent.getUid());
		String subgroupIDs = "";
		
		if (children == null)
			return null;
		
		for (Iterator<?> iterator = children.iterator(); iterator.hasNext();)
		{
			// An interrupted thread stops the walk early and returns the ids collected so far.
			if (Thread.currentThread().isInterrupted())
				break;
			
			TrackGroup child = (TrackGroup)iterator.next();

			// A group listed as its own child is skipped, which would otherwise recurse forever;
			// longer cycles are not detected.
			if (child.getUid().equals(parent.getUid())) {
                		continue;
            		}
			
			subgroupIDs = subgroupIDs + "'" + child.getUid() + "',";
			
			// recurse over all sub groups
			String ids = _getSubgroupIDsForParentGroup(child);
			if (ids != null && ids.length() > 0)
				subgroupIDs = subgroupIDs + ids;
		}
		
		return subgroupIDs;
	}

	
	/*
	 * Builds the tree recursively from the groups index: adds the children of
	 * the parent group as nodes below rootNode. Hidden groups get no node
	 * unless hidden groups are shown.
	 */
	private void _getGroupsForParentGroup(HashMap<String, ArrayList<TrackGroup>> groupsIndex, GroupTreeNode rootNode, TrackGroup parent)
	{
		ArrayList<TrackGroup> children = groupsIndex.get(parent.getUid());

		if (children == null)
			return;
		
	    for (TrackGroup child : children) 
		{
	    	// The root group can be listed under itself, so it is skipped to keep it out of its
	    	// own tree and to avoid endless recursion.
	    	if (child.getUid().equals(GroupType.ROOT.id))
	    		continue;
	    	
	    	GroupTreeNode node;
	    	
	    	if (child.getUid().equals(GroupType.SEARCH_RESULTS.id)) // searchgroup
	    	{
				child.setName(GroupType.SEARCH_RESULTS.label);
				node = new UserObjectNode (child);
				searchGroupNode = node;
			}
			else if (child.getUid().equals(GroupType.STANDARD.id)) // standardgroup
			{
				child.setName(GroupType.STANDARD.label);
				node = new UserObjectNode (child);
				standardGroupNode = node;
			}
			else if (child.getUid().equals(GroupType.UNSORTED.id)) // unsortedgroup
			{
				child.setName(GroupType.UNSORTED.label);
				node = new UserObjectNode (child);
				unsortedGroupNode = node;
			}
			else
			{
				node = new GroupTreeNode(child);  
			}
	    	 
			// The child is always added to the model group, even when no tree node is shown for
			// it.
			parent.add(child);
			if(!SystemPreferences.getInstance().fa_isShowHiddenGroups())
			{
				// expanded is used here as the hidden flag: such groups get no node in the tree,
				// but their children are still walked into the detached node.
				if (!child.expanded)
				{   
					rootNode.add(node);
				}
			}
			else
			{
				rootNode.add(node);					
			}
			_getGroupsForParentGroup(groupsIndex, node, child);
		}
	}
	

	private void _getFAPlayListsGroupsForParentGroup(HashMap<String, ArrayList<TrackGroup>> FAPlayListgroupsIndex, GroupTreeNode rootNode, TrackGroup parent)
	{
		
		ArrayList<TrackGroup> children = FAPlayListgroupsIndex.get(parent.getUid());
	
		if (children == null)
			return;
		
	   for (TrackGroup child : children) 
		{
	    	GroupTreeNode node;

			node = new GroupTreeNode(child);  
				
			parent.add(child);	 
			rootNode.add(node);
				
			_getFAPlayListsGroupsForParentGroup(FAPlayListgroupsIndex, node, child);
		} 
	}
	
	/**
	 * 
	 * _createGroupsIndex
	 * Create a HashMap with ParentID ->ArrayList<GroupItem> gathered from the given TrackGroups that have the same parent
	 * 
	 * @param ArrayList<TrackGroup> groups 		: The gather group from allGroups2Test()
	 * @return HashMap<String, ArrayList<TrackGroup>> 	: Map with <ParentID, ChildGroupList>
	 */
	public HashMap<String, ArrayList<TrackGroup>> _createGroupsIndex(ArrayList<TrackGroup> groups)
	{
		groupsIndex = new HashMap<String, ArrayList<TrackGroup>>();
		ArrayList<TrackGroup> list;
		
		
		
		// After migration the groups are sorted by name and each one's position is rewritten to
		// its 1-based place among its siblings and saved: the third child of a parent gets
		// position 3.
		if (um3ArchiveMigrated)
		{
			Collections.sort(groups, new GroupNameComparator());
		}
				
		for (TrackGroup group : groups)
		{
			// The play history group is left out of the index; createTreeModel adds it separately.
			if (((TrackGroup)group).getUid().equals(GroupType.PLAY_HISTORY.id)) 
				continue;

			list = groupsIndex.get(((TrackGroup)group).getParentId());
			if (list == null)
			{
				list = new ArrayList<TrackGroup>();
				
				groupsIndex.put(((TrackGroup)group).getParentId(), list);
			}
			list.add((TrackGroup)group);

			if (um3ArchiveMigrated)
			{
				group.position = list.size();
				updateGroup(group);
			}
		}
		return groupsIndex;
	}
	
	/**
	 * 
	 * _createFAPlayListGroupsIndex
	 * Create a HashMap with ParentID ->ArrayList<GroupItem>
	 * 
	 * @param ArrayList<TrackGroup> FAPlayListGroups 		: The FAPlayList groups
	 * @return HashMap<String, ArrayList<TrackGroup>> 	: Map with <ParentID, ChildGroupList>
	 */
	private HashMap<String, ArrayList<TrackGroup>> _createFAPlayListGroupsIndex(ArrayList<TrackGroup> FAPlayListgroups)
	{
		faPlayListgroupsIndex = new HashMap<String, ArrayList<TrackGroup>>();
		ArrayList<TrackGroup> list;
			
		// Sorting before grouping keeps each parent's child list in name order.
		Collections.sort(FAPlayListgroups, new GroupNameComparator()); // sort groups by name
		
		for (TrackGroup group : FAPlayListgroups)
		{		
			list = faPlayListgroupsIndex.get(((TrackGroup)group).getParentId());
				if (list == null)
				{
					list = new ArrayList<TrackGroup>();
					faPlayListgroupsIndex.put(((TrackGroup)group).getParentId(), list);
				}
				list.add((TrackGroup)group);
		}
		
		return faPlayListgroupsIndex;
	}
	
	/**
	 * Get the play history group.
	 * @return TrackGroup
	 */	
	public TrackGroup getGroupSessionHistory() 
	{
		TrackGroup result = getGroupByID(GroupType.PLAY_HISTORY.id);
		if (result != null)
			result.color = ThemeManager.specialGroupsForeground;
		return result;
	}
	
	/**
	 * Loads all play history sessions.
	 */	  
	public ArrayList<HistorySession> getAllHistorySessions() 
	{
		ArrayList<HistorySession> result = new ArrayList<HistorySession>(20);
		
		conn = db.getConnection();
		
		ResultSet rs = null;
		if (pstmtGetAllPHSessions != null)
		{
			try
			{
				rs = _pstmtExecuteQuery(pstmtGetAllPHSessions);
	
				// The column positions are refreshed from this result set before rows are read
				// from it.
				updateVariableColumnPosByResultSet(rs);
	
				HistorySession hisSession;
				while(rs.next())
				{
					hisSession = createHISSessionFromRS(rs);
					if (hisSession != null)
						result.add(hisSession);
				}
				// The read is committed to end the transaction; on error it is rolled back and the
				// sessions read so far are still returned.
				conn.commit();
			}
			catch (SQLException se)
			{
				logger.log(Level.WARNING, "Couldn't getAllHistorySessions ", se);		
				
				try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", se);}
			}
			finally 
			{
				if (rs != null)
				{
					try 
					{ 
						rs.close();
					} 
					catch (SQLException e) 
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}

		return result;
	}	
	
	/**
	 * 
	 * createHISSessionFromRS Create a new  History Session from the given ResultSet  
	 * @param rs		the result set 
	 * @return HistorySession, filled as far as the result set could be read
	 */
	public HistorySession createHISSessionFromRS(ResultSet rs)
	{
		// A session is returned even when reading a column fails, carrying only the fields set
		// before the failure; the caller's null check never triggers.
		HistorySession session = new HistorySession();
		
		try
		{
			session.setId(rs.getString("id"));
			session.setName(rs.getString("name"));

			session.startTime = rs.getTimestamp("date");

			session.setForegroundColor(rs.getString("fgcolor"));
		}
		catch (SQLException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return session;
	}	 
	
	public TrackGroup getGroupUnsorted()
	{
		TrackGroup result = getGroupByID(GroupType.UNSORTED.id);
		if (result != null)
			result.color = ThemeManager.specialGroupsForeground;
		return result;
	}	

	private GroupTreeNode _createTreeModel(GroupTreeNode node, TrackGroup parent)
	{
		ListIterator<?> iterator = parent.listIterator();
		GroupTreeNode child;

		while(iterator.hasNext())
		{
			GroupItem trackGroup = (GroupItem)iterator.next();

			if (trackGroup instanceof TrackGroup)
			{
				child = new GroupTreeNode(trackGroup);
				node.add(child);
				_createTreeModel(child, getSubGroups((TrackGroup)trackGroup));
			}
		}
		
		return node;
	}		
	
	private GroupTreeNode _createTreeModel_NS(GroupTreeNode node, TrackGroup parent)
	{
		ListIterator<?> iterator = parent.listIterator();
		GroupTreeNode child;

		while(iterator.hasNext())
		{
			GroupItem trackGroup = (GroupItem)iterator.next();

			if (trackGroup instanceof TrackGroup)
			{
				child = new GroupTreeNode(trackGroup);
				node.add(child);
				_createTreeModel(child, getSubGroups((TrackGroup)trackGroup));
			}
		}
		
		return node;
	}
	
	public TrackGroup getSubGroups(TrackGroup group)
	{
		ResultSet rs = null;

		try
		{			
			// The parent id is bound to both parameters of the query.
			pstmtSelectUserGroupByParentID.setString(1, group.getUid());
			pstmtSelectUserGroupByParentID.setString(2, group.getUid());
			
			rs = _pstmtExecuteQuery(pstmtSelectUserGroupByParentID);
			
			HashMap<Integer, Integer> varColumns = updateVariableColumnPosByResultSet(rs);
			TrackGroup subgroup;
			while(rs.next())
			{
				subgroup = createGroup(rs, group, varColumns);
				// we are ignoring history from here
				if (!subgroup.getUid().equals(GroupType.PLAY_HISTORY.id))
					group.addItem(subgroup);
				
			}
		}
		catch(SQLException sqle) 
		{ 
			logger.log(Level.WARNING, "", sqle);
		}
		finally 
		{
			if (rs != null)
			{
				try 
				{
					rs.close();
				} 
				catch (SQLException e) 
				{ 
					logger.log(Level.WARNING, "", e); 
				}
			}
		}

		return group;
	}


}
