/*
 * Builds and runs the file-archive view: a multi-split pane with two stacked widget slots on each
 * side of a central table, plus the operations that menus and the group tree call on the archive.
 * Many actions follow the same path: read the selection from the group tree or the table, fetch
 * files from the FileArchive singleton or the play-history tracker (often in a SwingWorker behind
 * a progress dialog), pass them to a worker or dialog, then reselect a tree node, redisplay the
 * group and dispatch a GroupActionHandler event. The panel is a lazily created singleton. The
 * constructor builds only the empty split model; init must then place the widget chooser entries
 * and the table into the named leaves, and the group tree is fetched lazily from WidgetRegistry.
 * showGroup swaps the table leaf for a YouTube, karaoke or video panel when such a group is shown,
 * while layout, side-pane visibility and widget expansion are kept in SystemPreferences.
 */
package com.solvato.widgets.filearchive;

import com.solvato.gui.swingx.multiplitpane.UMSplit;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.youtube.YouTubeContentFileArchivePanel;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import name.pachler.nio.file.WatchKey;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdesktop.swingx.MultiSplitLayout.Divider;
import org.jdesktop.swingx.MultiSplitLayout.Leaf;
import org.jdesktop.swingx.MultiSplitLayout.Node;
import org.jdesktop.swingx.MultiSplitLayout.Split;
import org.jdom.Element;

import solvato.GroupType;
import solvato.DjSoftware;
import solvato.ImporterWindow;
import solvato.ITunesManager;
import solvato.VisibilitySplitLayout;
import solvato.TrackGroup;
import solvato.FileIndexTask;
import solvato.TrackSearchIndex;
import solvato.IndexWorkerPool;
import solvato.FileFilterType;
import solvato.AddPlaylistsDialog;
import solvato.FileCopyThread;
import solvato.ProgressEvent;
import solvato.SwingInvoker;
import solvato.FileCollector;
import solvato.ToolSwitchPanel;
import solvato.MessageProgressDialog;
import solvato.ProgressDialog;
import solvato.HardDiskScanDialog;
import solvato.SpreadProgressDialog;
import solvato.KeyBindingManager;
import solvato.MainFrame;
import solvato.Skin;
import solvato.ThemeManager;
import solvato.LoadDirectoryDialog;
import solvato.LoadDirectoryOptionsDialog;
import solvato.FileDialogs;
import solvato.SessionSaveDialog;
import solvato.SessionSaveChooser;
import solvato.DialogUtil;
import solvato.FlexMigLayout;
import solvato.DialogUtil;
import solvato.SearchType;
import solvato.UiDefaultsRegistry;
import solvato.FileChooserDialog;
import solvato.FileChooser;
import solvato.MusicLibraryExportDialog;
import solvato.ImportMusicLibraryDialog;
import solvato.SkinLoader;
import solvato.FormatUtil;
import solvato.CDDialog;
import solvato.FileAnalysisWorker;
import solvato.CoverArtWorker;
import solvato.TagReadWorker;
import solvato.ReplayGainWorker;
import solvato.ResultPanel;
import solvato.TreeExpansionState;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.MultiSplitLayoutStorage;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.PlaylistFile;
import solvato.WaitListTable;
import solvato.SoundPlayer;
import solvato.EditFileDialog;
import solvato.ImportBackupDialog;
import solvato.FileArchiveImportDialog;
import solvato.FileArchiveSearchBar;
import solvato.FileArchiveGroupTree;
import solvato.GroupActionHandler;
import solvato.FileArchiveTreeModel;
import solvato.StatisticsDialog;
import solvato.FileArchiveTable;
import solvato.FileArchiveHeader;
import solvato.TreeSelectionHandler;
import solvato.FileArchiveTableModel;
import solvato.ChangePathDialog;
import solvato.FileCopyTask;
import solvato.CoverArtPanel;
import solvato.ImportProgressDialog;
import solvato.CsvExportFileChooser;
import solvato.ExportFileArchiveTask;
import solvato.ExportCsvTask;
import solvato.SearchCriteria;
import solvato.WidgetPanel;
import solvato.WidgetChooserEntry;
import solvato.WidgetChooserRegistry;
import solvato.WidgetRegistry;
import solvato.FileArchiveWatcher;
import solvato.ScanCallback;
import solvato.MediaType2;
import solvato.GroupDialogs;
import solvato.SearchDialog;
import solvato.TreeSortWorker;
import solvato.TagSynchronizer;
import solvato.ImportFilesTask;
import solvato.Messages;
import solvato.GroupTreeNode;
import solvato.IntelligentGroup;
import solvato.KaraokeGroup;
import solvato.VideoGroup;
import solvato.IntelligentGroupDialog;
import solvato.SharedInstance;
import solvato.ImportMonitorDialog;
import solvato.PlaylistEntry;
import solvato.PlaylistImportWorker;
import solvato.ITunesPlaylistChooser;
import solvato.WishListTable;
import solvato.PlayHistoryTracker;
import solvato.PlayHistoryEntry;
import solvato.HistorySession;
import solvato.SwingHelper;
import solvato.DesktopUtils;
import solvato.VideoContentPanel;
import solvato.JobStopwatch;

/**
 * This panel holds the file archive table and its side widget panels
 */
public class FileArchivePanel extends JPanel {

	/**
	 * Names of the split-model leaves; the layout finds leaves by these strings, so the names used
	 * in createGUI, init, showGroup_newUM5Plus and the displayNode calls must match exactly.
	 */
	public static final String SPLIT_MAIN = "split_main";
	public static final String SPLIT_LEAF_FA_LEFT_1 = "fa_left_1";
	public static final String SPLIT_LEAF_FA_LEFT_2 = "fa_left_2";
	public static final String SPLIT_LEAF_FA_TABLE = "fa_table";
	public static final String SPLIT_LEAF_FA_RIGHT_1 = "fa_right_1";
	public static final String SPLIT_LEAF_FA_RIGHT_2 = "fa_right_2";

	/**
	 * Names given to the two vertical column splits built in createGUI.
	 */
	public static final String SPLIT_LEFT_TO_FA = "split_left_to_fa";
	public static final String SPLIT_RIGHT_TO_FA = "split_right_to_fa";
	
	
	/**
	 * Holds the singleton created by getInstance; it is public and is not reset anywhere in this
	 * class, so the panel lives as long as the class does.
	 */
	public static FileArchivePanel instance;

	/**
	 * Archive singleton captured in the constructor; group and file operations in this panel go
	 * through it, while play-history data comes from PlayHistoryTracker instead.
	 */
	FileArchive fileArchive;

	Messages stringResources;

	/**
	 * Filled lazily by getFileArchiveGroupsTree; refresh, renameSelectedGroup,
	 * removeSelectedGroup, dropInGroup, resetHits and other methods read this field directly, so
	 * they rely on that getter having run at least once before.
	 */
	FileArchiveGroupTree fileArchiveGroupsTree;

	Logger logger;
	
	private Skin umSkin;

	/**
	 * divider2 and divider3 sit in the main row on either side of the table; divider1 and divider4
	 * split the left and right columns into upper and lower leaves.
	 */
	private Divider divider2;

	private Leaf leafFATable;

	/**
	 * Multi-split pane holding all five leaves; its layout's displayNode is used to show and hide
	 * leaves by name.
	 */
	private JXMultiSplitPane splitPaneUM25;

	private SystemPreferences prefs;

	private Leaf leafFALeft2;

	/**
	 * Header panel that owns the table (its field table) and the search bar (groupsPane); it fills
	 * the table leaf unless a YouTube, karaoke or video panel has displaced it.
	 */
	private FileArchiveHeader fileArchiveTablePanel;

	/**
	 * The three split nodes built in createGUI; mainsplit is also reinstalled as the model when a
	 * stored layout fails to load in restoreLayout.
	 */
	private Split mainsplit;
	private Split faLeftVerticalSplitGroup;
	private Split faRightVerticalSplitGroup;

	private Divider divider1;

	private Divider divider3;

	private Divider divider4;

	private Divider divider5;

	private Leaf leafFALeft1;

	private Leaf leafFARight1;

	private Leaf leafFARight2;

	/**
	 * Maps a combination mode id to whether this panel is visible in that mode; updateUI replaces
	 * the whole map from the skin each time it runs.
	 */
	private HashMap<String, Boolean> modeVisibility = new HashMap<String, Boolean>();


	/**
	 * Read and written only through the static accessors at the end of the class, which take the
	 * panel as a parameter.
	 */
	private YoutubeSearchDialogInterface youloaderDialog;

	private YoutubeDownloaderListenerProxy youtubeDownloaderListener;

	/**
	 * Panels that take the table leaf's place for YouTube, karaoke and video groups;
	 * showGroup_newUM5Plus creates a new one each time such a group is shown and removes the
	 * previous one from the pane first.
	 */
	private YouTubeContentFileArchivePanel youtubeContentFileArchivePanel;

	private ResultPanel karaokeContentFileArchivePanel;

	private VideoContentPanel videoContentFileArchivePanel;

	
	private FileArchivePanel() {
		
		// The collaborators are fetched before createGUI; the JPanel super constructor has already
		// called updateUI by this point, and that call returned early because umSkin was still
		// null.
		prefs = SystemPreferences.getInstance();
		fileArchive = FileArchive.getInstance();
		
		stringResources = UiDefaultsRegistry.getInstance();	
		logger = Logger.getLogger(this.getClass().getName());
		
		umSkin = Skin.getInstance();
		
		// createGUI only builds the empty split model and adds the pane; the widgets and the table
		// are placed into the leaves later by init.
		createGUI();
	}


	/**
	 * method to return singleton FileArchivePanel instance
	 */
	public synchronized static FileArchivePanel getInstance() {
		// The method is synchronized on the class, so concurrent first calls still create a single
		// panel; every call takes the lock, not only the first.
		if (instance == null) {
		    instance = new FileArchivePanel();
		}
		return instance;
	}
	
	/**
	 * creates the whole split panel and sets the layout
	 */
	private void createGUI() {
		this.setOpaque(true);
		
		fileArchiveTablePanel = new FileArchiveHeader(this);

		// The pane uses a VisibilitySplitLayout; displayNode calls elsewhere hide and show leaves
		// by name through getMultiSplitLayout.
		splitPaneUM25 = new FileArchiveSplitPane(this, new VisibilitySplitLayout());

		splitPaneUM25.getMultiSplitLayout().setLayoutMode(2);

		// Main row, laid out horizontally: left column, divider, table, divider, right column.
		mainsplit = new Split();
		mainsplit.setRowLayout(true);
		mainsplit.setName(SPLIT_MAIN);
    
		// Each side column is a vertical split holding two leaves; its weight 0.2 together with
		// the table's 0.6 and the other column's 0.2 sums to 0.2 + 0.6 + 0.2 = 1.0, so the table
		// takes three fifths of the extra width.
		faLeftVerticalSplitGroup = new UMSplit(splitPaneUM25.getMultiSplitLayout());
		faLeftVerticalSplitGroup.setName(SPLIT_LEFT_TO_FA);
		faLeftVerticalSplitGroup.setRowLayout(false);
		faLeftVerticalSplitGroup.setWeight(0.2);
		faLeftVerticalSplitGroup.setParent(mainsplit);
    
		faRightVerticalSplitGroup = new UMSplit(splitPaneUM25.getMultiSplitLayout());
		faRightVerticalSplitGroup.setName(SPLIT_RIGHT_TO_FA);
		faRightVerticalSplitGroup.setRowLayout(false);
		faRightVerticalSplitGroup.setWeight(0.2);
		faRightVerticalSplitGroup.setParent(mainsplit);
    
		divider1 = new Divider();
		divider1.setParent(faLeftVerticalSplitGroup);
    
		divider2 = new Divider();
		divider2.setParent(mainsplit);
    
		divider3 = new Divider();
		divider3.setParent(mainsplit);
    
		divider4 = new Divider();
		divider4.setParent(faRightVerticalSplitGroup);
    
		leafFALeft1 = new Leaf();
		leafFALeft1.setName(SPLIT_LEAF_FA_LEFT_1);
		leafFALeft1.setParent(faLeftVerticalSplitGroup);
		// The two leaves of a column share its extra height equally, 0.5 each.
		leafFALeft1.setWeight(0.5);
    
		leafFALeft2 = new Leaf();
		leafFALeft2.setName(SPLIT_LEAF_FA_LEFT_2);
		leafFALeft2.setParent(faLeftVerticalSplitGroup);
		leafFALeft2.setWeight(0.5);
    
		leafFATable = new Leaf();
		leafFATable.setName(SPLIT_LEAF_FA_TABLE);
		leafFATable.setParent(mainsplit);
		leafFATable.setWeight(0.6);
    
		// This leaf is named through the Leaf constructor instead of setName; lookups by
		// SPLIT_LEAF_FA_RIGHT_1 work the same way.
		leafFARight1 = new Leaf(SPLIT_LEAF_FA_RIGHT_1);
		leafFARight1.setParent(faRightVerticalSplitGroup);
		leafFARight1.setWeight(0.5);
    
		leafFARight2 = new Leaf();
		leafFARight2.setName(SPLIT_LEAF_FA_RIGHT_2);
		leafFARight2.setParent(faRightVerticalSplitGroup);
		leafFARight2.setWeight(0.5);
    
		
		// Child order fixes the order on screen, with a divider between each pair of nodes; each
		// node's parent was set above to the split listed here.
		faLeftVerticalSplitGroup.setChildren(leafFALeft1,  divider1, leafFALeft2);
		faRightVerticalSplitGroup.setChildren(leafFARight1,  divider4, leafFARight2);
		mainsplit.setChildren(faLeftVerticalSplitGroup, divider2, leafFATable, divider3, faRightVerticalSplitGroup );

		// Installing mainsplit as the model makes the leaf names usable by splitPaneUM25.add in
		// init and showGroup_newUM5Plus.
		splitPaneUM25.setModel(mainsplit);

		// The split pane fills the whole panel with no insets.
		this.setLayout(new FlexMigLayout(" insets 0, fill  ", "[]","[]"));
		this.add(splitPaneUM25, "grow");

	}

	
	
	public FileArchive getFileArchive() {
		return this.fileArchive;
	}

	public FileArchiveGroupTree getFileArchiveGroupsTree() {
		// The tree belongs to a widget kept in WidgetRegistry, so it is fetched on first use;
		// while the registry yields null the lookup is repeated on every call.
		if(fileArchiveGroupsTree == null) {
			WidgetRegistry widgetRegistry = WidgetRegistry.getInstance();
			fileArchiveGroupsTree = widgetRegistry.fileArchiveTree.tree;
		}
		return fileArchiveGroupsTree;
	}



	public FileArchiveHeader getFileArchiveTablePanel() {
		return fileArchiveTablePanel;
	}

	public HashMap<String, Boolean> getModeVisibility() {
		return modeVisibility;
	}


	public void addCD() {
		FileArchiveTable table = fileArchiveTablePanel.table;
		CDDialog.showIfSupported(null);
	}



	/**
	 * add files and maybe folders by FC to group
	 */
	public void addDirToSelectedGroupByFC() {
		// The chooser work is wrapped in a Thread but handed to SwingInvoker.runOnEdt rather than
		// started, so the Runnable runs through that invoker; each chosen folder then starts its
		// own import thread.
		Thread t = new Thread ( new Runnable() {
			
			@Override
			public void run() {
				LoadDirectoryDialog ldd = LoadDirectoryDialog.getInstance();
				ldd.setMultiSelectionEnabled(true);
				ldd.setApproveButtonText(Messages.getInstance().getMessage("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text", true));
				File[] dirs = ldd.chooseFiles(MainFrame.getInstance());
				if (dirs != null) {
					for (File file : dirs) {
						// The recursive checkbox decides whether subfolders of each chosen folder
						// are included.
						addDirToSelectedGroup(file, ldd.recursiveCheckBox.isSelected());
					}
				}
			}
		});
		SwingInvoker.runOnEdt(t);
	}
	
			
	/**
	 * adds the files of a folder to the selected group in a background thread
	 *  
	 * @param file File (folder) object
	 * @param checked boolean (recursive added subfolders)
	 */
	private void addDirToSelectedGroup(final File file, final boolean checked) {
		
		// Each call starts its own unpooled thread, so several chosen folders import at the same
		// time.
		Thread t = new Thread ( new FileArchiveImportFilesTask(this, file, checked) );
		t.start();
		
	}
	
	
	public TrackGroup getSelectedGroup() {
		// Returns whatever the tree reports as selected; callers that need a group check the
		// result for null.
		return getFileArchiveGroupsTree().getSelectedItem();
	}


	/**
	 * with updating of searchpanel to searchcriteria
	 * 
	 * @param group
	 */
	public void showGroup(TrackGroup group) {
		// Passes true for isTempGroup and fireEventChange and no runnables.
		showGroup(group, true, true);
	}


	public void addFilesToGroup(TrackGroup selectedGroup, File[] lstFiles, int insertPosition) {
		// Defaults showGroup to true, so the group is shown and scrolled afterwards.
		addFilesToGroup(selectedGroup, lstFiles, insertPosition, true);
	}
	
	/**
	 * 
	 * @param group
	 * @param files
	 * @param insertPosition
	 * @param showGroup
	 */
	public void addFilesToGroup(TrackGroup group, File[] files, int insertPosition, boolean showGroup) {
		// The log line reads group.getName() before any check, so group must not be null.
		logger.info("Group:"+group.getName()+", insertPosition: "+insertPosition);
		// Null or empty arrays return before anything is added, shown or dispatched.
		if (files == null || files.length <= 0) {
			return;
		}
	
		for (File file : files) {
			
			if(file.isDirectory()) {
				
				// A folder is expanded recursively to its supported files, and those are always
				// appended to the group, whatever insertPosition says.
				ArrayList<File> filesSub = FileCollector.collectSupportedFiles(file, true);
				
				for (ListIterator<File> it = filesSub.listIterator(); it.hasNext();) {
					File listFile = it.next();
					// Folder entries in the collected list are skipped; only plain files become
					// archive entries.
					if(!listFile.isDirectory()) {
						UMFileArchiveFile mf = new UMFileArchiveFile(listFile);
						
						// Tags are synchronized on each new entry before it is added to the group.
						TagSynchronizer.getInstance().updateTags(mf);
						fileArchive.addFileToGroup(group, mf);
					}
				}
				
				
			} else {
				UMFileArchiveFile mf = new UMFileArchiveFile(file);
				TagSynchronizer.getInstance().updateTags(mf);
				// -1 means append; any other value goes to the positional addFileToGroup.
				if (insertPosition == -1) {
					fileArchive.addFileToGroup(group, mf);

				} else {
					fileArchive.addFileToGroup(group, insertPosition, mf);
				}
			}
			
			// One event is dispatched per top-level element of files, so dropping three folders
			// sends three events for the same group.
			PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(group));
	
		}
		if(showGroup) {
			showGroup(group);
			
			// After showing, -1 scrolls to the last row (row count minus one) and any other value
			// scrolls to insertPosition; with 120 rows and -1 the view moves to row 119.
			if (insertPosition == -1) {
				getFileArchiveTable().scrollRowToVisible(getFileArchiveTable().getRowCount() - 1);
			} else {
				getFileArchiveTable().scrollRowToVisible(insertPosition);
			}
		}
		
		
	}


	/**
	 * This is a method to open a new dialog for adding Files by a file chooser
	 */
	public void addFilesToSelectedGroupByFC() {
		addFilesToGroupByFC(null);
	}

	/**
	 * As addFilesToSelectedGroupByFC, into the given group (the selection of another tree)
	 */
	public void addFilesToGroupByFC(TrackGroup group) {
		// The chooser and the import run inside FileArchiveImportDirectoryThread, started here so
		// the caller returns at once.
		FileArchiveImportDirectoryThread aftsgr = new FileArchiveImportDirectoryThread(this, group);
		aftsgr.start();
	}


	/**
	 * shows the selected group
	 * 
	 * @param runnables passed on to the table when the group is shown
	 */
	public void showSelectedGroup(Runnable... runnables) {
		// Shows the selection as neither temporary nor firing a change event.
		showSelectedGroup(false, false, runnables);
	}
	
	/**
	 * Finds the DefaultMutableTreeNode that contains the group
	 * 
	 * @param aRoot
	 *            , the root to be start the search
	 * @param aGroup
	 *            , group to find it's node
	 */
	public DefaultMutableTreeNode getTreeNodeByGroup(
			DefaultMutableTreeNode aRoot, TrackGroup aGroup) {

		// Depth-first search matched by uid: each child's subtree is searched before the child
		// itself is compared, and the first match found ends the search.
		Enumeration<DefaultMutableTreeNode> nodes = (Enumeration) aRoot.children();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode aNode = nodes.nextElement();
			DefaultMutableTreeNode result = getTreeNodeByGroup(aNode, aGroup);
			if (result == null) {
				TrackGroup tg = (TrackGroup) aNode.getUserObject();
				// Nodes without a user object are skipped, and a null aGroup never matches, so the
				// result is then null.
				if (tg != null && aGroup != null) {
					if (tg.getUid().equals(aGroup.getUid())) {
						result = aNode;
					}
				}
			}

			if (result != null) {
				return result;
			}
		}
		return null;
	}



	/**
	 * 
	 * @param parentGroup
	 * @param aNewGroup
	 */
	public void addGroupOnlyToDB(TrackGroup parentGroup, TrackGroup aNewGroup) {
		
		if (aNewGroup == null)
			return;
		
		// A null parent means the archive root; unlike addGroup, no tree node is inserted here, so
		// the tree shows the group only after its model is reloaded.
		if (parentGroup == null) {
			fileArchive.addGroup(fileArchive.getRoot(), aNewGroup);
		} else {
			fileArchive.addGroup(parentGroup, aNewGroup);

		}
		logger.info("New group added");

		PlayerEventDispatcher.getInstance()
				.dispatchFileEvent(new GroupActionHandler(aNewGroup));
	}


	/**
	 * add directory where files should be scaned
	 */
	public void addGroupsByDirsByFC() {
		LoadDirectoryOptionsDialog ldod = LoadDirectoryOptionsDialog.getInstance();
		ldod.setMultiSelectionEnabled(true);
		ldod.setApproveButtonText(stringResources.getMessage("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text", true));
		ldod.setDialogTitle(stringResources.getMessage("general/filechooser[@id='load_directory']/message[@id='title']", true));
		File[] files = ldod.chooseFiles(MainFrame.getInstance());
	

	    if (files != null && files.length > 0) {
			// The last import time is refreshed once per confirmed choice, before any folder is
			// processed.
			SystemPreferences.getInstance().fa_refreshLastImportDateTime();
			for (File file : files) {
			    // With createGroupsCheckBox set, folders become groups under the selected group;
			    // otherwise their files go into the selected group. The recursive checkbox is
			    // passed to addDirAndCreateGroups as its orderByName argument.
			    if (ldod.createGroupsCheckBox.isSelected()) {
				addDirAndCreateGroups(file,
					ldod.recursiveCheckBox.isSelected(), getSelectedGroup());
			    } else {
				addDirToSelectedGroup(file,
					ldod.recursiveCheckBox.isSelected());
			    }
			}
	
	    }
	
	}


	/**
	 * adds new groups into this tree, that will be generated by file system
	 */
	public void addDirAndCreateGroups(final File file,
			final boolean orderByName, TrackGroup group) {
	
		// The wait cursor covers only task setup: it is reset at the end of this method, right
		// after execute, not when the import finishes.
		MainFrame.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (file != null) {
			if (group == null) {
				// A null group puts the new groups under the archive root.
				group = fileArchive.getRoot();
			}
		    // Computed before the import starts, so it records whether the whole archive had no
		    // files beforehand; only then are the new subgroups sorted alphabetically when the
		    // task ends.
		    final boolean filearchiveWasEmpty = fileArchive.getFileCountNew(fileArchive.getRoot(), true) == 0;
		    final TrackGroup selGroup = group;
		    ImportFilesTask sc = new ImportFilesTask(this, selGroup, file, orderByName);
		    sc.addPropertyChangeListener(new PropertyChangeListener() {
		
		    	    @Override
		    	    public  void propertyChange(PropertyChangeEvent evt) {
		    		// The listener acts only once the task reports done; the tree model is rebuilt
		    		// first so that the lookup below sees the imported groups.
		    		if (SwingHelper.isDone(evt)) {
		    			
		    			getFileArchiveGroupsTree().reloadModel();
		
		    			
		    			TreePath newSelGroup = null;
		    			// The target node is looked up by uid in the reloaded model, then selected
		    			// and expanded.
		    			DefaultMutableTreeNode node = getTreeNodeByGroup((DefaultMutableTreeNode) ((FileArchiveTreeModel)getFileArchiveGroupsTree().getModel()).getRoot(),
									   selGroup);
		    			if (node != null) {
		    				newSelGroup = new TreePath(node.getPath());
		    				getFileArchiveGroupsTree().setSelectionPath(newSelGroup);
		    				getFileArchiveGroupsTree().expandPath(newSelGroup);
		    			} 
		    			
		    			// If the target is not found, the root is selected instead, and the root
		    			// becomes the node passed to the sort below.
		    			if(node == null) {
		    				// fall back to the root node
		    				node = (DefaultMutableTreeNode) ((FileArchiveTreeModel)getFileArchiveGroupsTree().getModel()).getRoot();
		    				if(node != null) {
		    				newSelGroup = new TreePath(node.getPath());
		    				getFileArchiveGroupsTree().setSelectionPath(newSelGroup);
		    				getFileArchiveGroupsTree().expandPath(newSelGroup);
		    				}
		    			}
		
		    			/*
		    			 * sort alphabetical, when initial import (only groups)
		    			 */
		    			if (filearchiveWasEmpty) {
		    				sortSubgroupsAlphabetical(node, selGroup );
		    			}
		
		    			PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(selGroup));
		    			showGroup(selGroup);
		    		}
		    	    }
			
		    	});
	
		    // The progress dialog is constructed with the task before execute is called.
		    new ImportProgressDialog(sc);
		    sc.execute();
		}
		
		MainFrame.getInstance().setCursor(Cursor.getDefaultCursor());
	}




	public void addITunesPlaylistsToSelectedGroupByITunesChooser(final boolean removeId3Tags) {

		
		// The target group is captured now, so a selection change while the chooser is open does
		// not redirect the import.
		final TrackGroup selectedGroup = getFileArchiveGroupsTree().getSelectedItem();
		final ITunesPlaylistChooser itunesPlaylistChooser = new ITunesPlaylistChooser();
		
		itunesPlaylistChooser.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only the approve property starts an import; other property changes from the
				// chooser are ignored.
				if (evt.getPropertyName().equals(ITunesPlaylistChooser.APPROVED_PROPERTY)) {
					Vector<PlaylistEntry> lstPlaylistEntries = itunesPlaylistChooser.getSelectedItems();

					addITunesPlaylists(lstPlaylistEntries, selectedGroup, removeId3Tags);
				}
			}
		});

	}




	/**
	 * 
	 * @param aSelItems
	 * @param aSelectedTreeGroup
	 */
	public void addITunesPlaylists(Vector<PlaylistEntry> aSelItems, TrackGroup aSelectedTreeGroup, final boolean removeId3Tags) {
		// PlaylistImportWorker does the import as a SwingWorker; ImportMonitorDialog is bound to
		// the same entries and task before execute, and the last import time is refreshed in
		// between.
		PlaylistImportWorker task = new PlaylistImportWorker(ITunesManager.getInstance(), aSelItems, aSelectedTreeGroup, removeId3Tags);
		new ImportMonitorDialog(aSelItems, task);
		SystemPreferences.getInstance().fa_refreshLastImportDateTime();
				
		task.execute();
	}


	public void addNewGroupByDialog() {
		
		// The new group's position is the selected group's size, placing it after the existing
		// ones: with a size of 4 it gets position 4.
		TrackGroup grp = GroupDialogs.createGroup();
		TrackGroup selected = getFileArchiveGroupsTree().getSelectedItem();
		grp.position = selected.size();
		
		addGroup(selected, grp, true);
		
	}
	
	public void addNewIntelligentGroupByDialog() {
		// null and false open the dialog for a new intelligent group; editIntelligentGroup passes
		// the selected group and true.
		IntelligentGroupDialog igd = new IntelligentGroupDialog(MainFrame.getInstance(), null, false);
		igd.setVisible(true);
	
	}


	public void editIntelligentGroup() {
		TrackGroup selectedGroup = getFileArchiveGroupsTree().getSelectedItem();
		IntelligentGroupDialog db = new IntelligentGroupDialog(MainFrame.getInstance(), selectedGroup, true);
		db.setVisible(true);
		
	}

	/**
	 * add group to group
	 * 
	 * @param aNewGroup
	 */
	public void addGroup(TrackGroup parentGroup, TrackGroup aNewGroup, boolean selectIt) {
		

		// Null groups are ignored before anything is stored.
		if (aNewGroup == null){
			return;
		}
		
		DefaultMutableTreeNode parent = null;
		// With a parent group, the tree node receiving the new node is the current selection, not
		// a lookup of parentGroup, so callers must have that group selected; without a parent the
		// root node is used.
		if (parentGroup == null) {
			fileArchive.addGroup(fileArchive.getRoot(), aNewGroup);
			parent = (DefaultMutableTreeNode) getFileArchiveGroupsTree()
					.getModel().getRoot();
		} else {
			fileArchive.addGroup(parentGroup, aNewGroup);
			parent = (DefaultMutableTreeNode) getFileArchiveGroupsTree()
					.getLastSelectedPathComponent();

		}

		// The node is appended through the model at index getChildCount, so the tree is notified
		// of the insert.
		GroupTreeNode newNode = new GroupTreeNode(aNewGroup);

		((FileArchiveTreeModel) getFileArchiveGroupsTree().getModel())
				.insertNodeInto(newNode, parent, parent.getChildCount());

		// Expanding and then selecting the new path makes the new node visible and current.
		if (selectIt) {
			TreePath path = new TreePath(newNode.getPath());
			getFileArchiveGroupsTree().expandPath(path);
			getFileArchiveGroupsTree().setSelectionPath(path);
		}

		logger.info("New group added: " + newNode);

		PlayerEventDispatcher.getInstance()
				.dispatchFileEvent(new GroupActionHandler(aNewGroup));

	}


	private void _addPlaylistsToSelectedGroup(TrackGroup selectedGroup, File lstPlaylistFiles, boolean asSubgroup) {
		// Defaults searchAnalogTracks to true.
		_addPlaylistsToSelectedGroup(selectedGroup, lstPlaylistFiles, asSubgroup, true);
	}

	/**
	 * add playlist to group and create group from filename
	 * 
	 * @param selectedGroup
	 * @param playlistFile
	 * @param asSubgroup
	 * @param searchAnalogTracks
	 */
	final void _addPlaylistsToSelectedGroup(
			TrackGroup selectedGroup,
			File playlistFile,
			boolean asSubgroup, boolean searchAnalogTracks) {

		/*
		 * add new group
		 */
		
		String fileName = playlistFile.getName();
		if (fileName == null) {
			return;
		}
		// The group name is the file's base name without folder or extension: Party Mix.m3u gives
		// Party Mix.
		fileName = FilenameUtils.getBaseName(fileName);
		
		TrackGroup newGroup = new TrackGroup(fileName);
		// As a subgroup, a new group is added under the selected one without changing the tree
		// selection, and the playlist's tracks go into it; otherwise the tracks go straight into
		// the selected group.
		if(asSubgroup) {
			addGroup(selectedGroup, newGroup, false);
			getFileArchiveTable().addDroppedFiles(playlistFile, newGroup, searchAnalogTracks);
		} else {
			getFileArchiveTable().addDroppedFiles(playlistFile, selectedGroup, searchAnalogTracks);
		}
		
		
		PlayerEventDispatcher.getInstance().dispatchFileEvent(
				new GroupActionHandler(newGroup));	
		
	}


	public void addPlaylistsToSelectedGroupByFC(final boolean asSubgroup) {
		
		FileDialogs.getInstance();
		// The chosen files, whatever openFiles returned, are passed unchanged to the worker
		// together with a new AddPlaylistsDialog.
		FileChooser lstPlaylistFiles = FileDialogs.createAddPlaylistsChooser();
		File[] files = lstPlaylistFiles.openFiles();

		final AddPlaylistsDialog playlistAddDialog = new AddPlaylistsDialog(SwingHelper.getFocusedFrame());
  		
		FileArchiveAddPlaylistsWorker worker = new FileArchiveAddPlaylistsWorker(this, playlistAddDialog, files, asSubgroup);
		worker.execute();
	}

	/**
	 * Add selected files to player 1 or 2
	 * 
	 * @param numPlayer
	 *            index of the player panel
	 * 
	 */
	public void addSelectedFilesToPlaylist(int numPlayer) {

		// maxCount stays -1 when there is no player; otherwise it records the playlist's row count
		// before any file is added.
		int maxCount = -1;
		SoundPlayer player = MainFrame.getInstance()
				.getWorkspace().getPlayer(numPlayer);
		if (player != null) {

			maxCount = ((AbstractTrackTable) player.controller.table).getPlaylistModel()
					.getRowCount();
		}

		// clearSortHeader yields the table's selected files (getSelectedFiles uses it the same
		// way); each is handed to the player's table.
		for (UMFileArchiveFile f : getFileArchiveTable()
				.clearSortHeader()) {
			if (player != null) {
				((AbstractTrackTable) player.controller.table).updateFile(f);
			}
		}

		if (player != null) {
			((AbstractTrackTable) player.controller.table).refreshModel();
			// Only a playlist that was empty before the add (count 0) gets its first row loaded
			// right away; a playlist that already had 3 tracks keeps its loaded track.
			if (maxCount == 0) {
				player.loadFileAsync(
						((AbstractTrackTable) player.controller.table).getTrackForRow(0),
						true);
			}

			((AbstractTrackTable) player.controller.table).resetLayout();
		}
	}


	public void addSelectedFilesToWaitList() {
        addSelectedFilesToWaitList(false);		
	}

	/**
	 * 
	 * @param randomized
	 */
	public void addSelectedFilesToWaitList(boolean randomized) {
		// The list returned by the table is shuffled in place when randomized is set.
		ArrayList<UMFileArchiveFile> files = getFileArchiveTable().getSelectedFiles();
		if (randomized) {
			Collections.shuffle(files);
		}
		WidgetRegistry wr = WidgetRegistry.getInstance();
		WaitListTable wlt = wr.waitListWidget.waitListView.playlistTable;
		wlt.addFiles(files);
		
	}


	public void addSelectedFilesToWishList() {
		
		WidgetRegistry wr = WidgetRegistry.getInstance();
		
		final WishListTable wlt = wr.wishListWidget.getWishListView().getTable();
		
		int numberOfTracks = wlt.getRowCount();
		
		// Files are added one at a time, each wrapped in a one-element list, and the model is
		// refreshed once after the loop.
		for (UMFileArchiveFile file : getFileArchiveTable().getSelectedFiles()) {

				wlt.addFiles(new ArrayList<UMFileArchiveFile>(java.util.Collections.singletonList(file)));
			
		}
		wlt.refreshModel();		
		
	}
	
	/**
	 * Caches all Songs of Filearchive
	 */
	public void cacheWholeFA() {
		  String title = "Caching filearchive";
		  String msg = "Precaching the whole filearchive...";
		  // The archive supplies the worker; the dialog starts it and shows progress with fixed
		  // English texts.
		  SwingWorker worker = fileArchive.cacheWholeFA();
		  SpreadProgressDialog dial = new SpreadProgressDialog(worker, title, msg);
		  dial.startTask();
			
		}
	
	
	public void calcBPMForAllFiles() {
		// false is passed to getAllFiles as in the other whole-archive actions; a null or empty
		// list starts no analysis.
		ArrayList<UMFileArchiveFile> fa_files = fileArchive.getAllFiles(false);
		
		if (fa_files != null && fa_files.size() > 0) {
			FileAnalysisWorker fah = new FileAnalysisWorker(fa_files);
			fah.execute();
		}
	}


	/**
	 * analyse (bpm etc) for the selected files
	 */
	public void calcBPMForSelectedFiles() {
		ArrayList<UMFileArchiveFile> files = getSelectedFilesAsList();
		
		if (files != null && files.size() > 0) {
			FileAnalysisWorker fah = new FileAnalysisWorker(files);
			fah.execute();
		}
	}


	public ArrayList<UMFileArchiveFile> getSelectedFilesAsList() {
		return getFileArchiveTable().getSelectedFiles();
		
	}


	/**
	 * @param forceBPMProcessing 
	 */
	public void calcBPMOfSelectedGroup(final boolean forceBPMProcessing) {
		// Returns at once when nothing is selected, so no progress dialog appears.
		final TrackGroup selectedGroup = getSelectedGroup();
		if (selectedGroup == null) {
			return;
		}
		
		String title = stringResources.getMessage("general/dialogs/dialog[@id='bpm_calculator_dialog']/title", true); 
		String msg = stringResources.getMessage("general/dialogs/dialog[@id='bpm_calculator_dialog']/message", true); 
		
		final SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				// The file source depends on the group: the play-history system group reads all
				// history files, a HistorySession reads that session's files, and any other group
				// is read from the archive with forceBPMProcessing.
				if(selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
					return PlayHistoryTracker.getInstance().getPlayHistoryFiles();
				}
				if(selectedGroup instanceof HistorySession) {
					return PlayHistoryTracker.getInstance().getSessionFiles(selectedGroup.getUid(), true);
				}
				return getFileArchive().getFiles(selectedGroup, forceBPMProcessing);
			}

		};
		
		// when the worker is done, analyse the collected files
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener reacts to the SwingWorker state property; on DONE the result is
				// already computed, so get returns without waiting.
				if (evt.getPropertyName().equals("state") ) {
					SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
					if (state.equals(SwingWorker.StateValue.DONE)) {
						
						try {
							ArrayList<UMFileArchiveFile> lstFiles = (ArrayList<UMFileArchiveFile>) worker.get();
							
							if (lstFiles != null && lstFiles.size() > 0) {
								// Analysis runs as a second worker; a null or empty list starts
								// nothing.
								FileAnalysisWorker fah = new FileAnalysisWorker(lstFiles);
								fah.execute();
							}
						} catch (InterruptedException e) {
							// Failures while collecting are logged and no analysis starts.
							logger.log(Level.WARNING, "", e);
						} catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
			
					}
				}

			}
		});

		// The progress dialog starts the collecting worker.
		SpreadProgressDialog d = new SpreadProgressDialog(worker, SwingHelper.getFocusedFrame(), title, msg);    		
		d.startTask();
	}

	/**
	 * checks the file archive for logical consistency and fixes some
	 * errors
	 */
	public void checkConsistency() {

		// After the check, the selected group and both players' tables are reloaded so they show
		// the data as the check left it.
		fileArchive.checkFAConsistency();
		showSelectedGroup();

		DualPlayerController md = DualPlayerController.getInstance();
		((AbstractTrackTable) md.player1.controller.table).refreshModel();
		md = DualPlayerController.getInstance();
		((AbstractTrackTable) md.player2.controller.table).refreshModel();
				
	}

	/**
	 * show or hide specifically visible widgetchoserpanels
	 */
	public void checkSideListPanels() {
		// The header toggles are set from the stored preferences for each side.
		getFileArchiveTablePanel().rightToggle.setSelected(prefs.gui_isShowFARightPanel(), true);
		getFileArchiveTablePanel().leftToggle.setSelected(prefs.gui_isShowFALeftPanel(), true);
	}


	public void clearCompletePlayHistory() {
		
		Messages uiDefaults = UiDefaultsRegistry.getInstance();
		String sHeadr = uiDefaults.getMessage(
				"general/dialogs/jdialog[@id='clear_playhistory_confirmation']/title",
				true);
		String sMsg = uiDefaults.getMessage(
				"general/dialogs/jdialog[@id='clear_playhistory_confirmation']/message",
				true);

		// Nothing changes unless the user answers Yes.
		int	choice = DialogUtil.showConfirmDialog(MainFrame.getInstance(), sMsg, sHeadr, JOptionPane.YES_NO_OPTION);


		if (choice == JOptionPane.YES_OPTION) {//=yes

			
			PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
			// The in-memory session and the stored history are both cleared before the tree is
			// touched.
			pht.currentSession.clear();
			FileArchive.getInstance().clearWholeHistory();
			final FileArchiveGroupTree tree = getInstance().getFileArchiveGroupsTree();
			// The history node is found by position: the node at tree row index 2 is taken as the
			// parent and its first child as the history node, so this depends on the tree's row
			// order at call time.
			final DefaultMutableTreeNode	playHistoryParent = (DefaultMutableTreeNode) tree.getPathForRow(2).getLastPathComponent();
			
			final DefaultMutableTreeNode	playHistoryNode = (DefaultMutableTreeNode) playHistoryParent.getFirstChild();
			
			playHistoryNode.removeAllChildren();
			
			// A new session is started and added as the only child, so the tree at once shows an
			// empty current session.
			pht.startNewSession();
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
			newNode.setUserObject(pht.currentSession);
			playHistoryNode.add(newNode);
			
			((FileArchiveTreeModel) tree.getModel()).reload(playHistoryNode);
			((FileArchiveTreeModel) tree.getModel()).nodeChanged(playHistoryNode);
				
			// The event carries the group of the history node.
			PlayerEventDispatcher.getInstance().dispatchFileEvent(
					new GroupActionHandler((TrackGroup)playHistoryNode.getUserObject()));
			
		}
	}
	
	/**
	 * Clears the file archive and loads the default groups
	 */
	public void clearFileArchive() {

		Messages uiDefaults = UiDefaultsRegistry.getInstance();
		String sHeadr = uiDefaults.getMessage(
				"general/dialogs/fa_reset_confirmation/title",
				true);
		String sMsg = uiDefaults.getMessage(
				"general/dialogs/fa_reset_confirmation/message",
				true);

		int choice = DialogUtil.showConfirmDialog(MainFrame.getInstance(), sMsg, sHeadr, JOptionPane.YES_NO_OPTION);

		if (choice == JOptionPane.YES_OPTION) {//=yes

			// On Yes, the two player tables, the wait list and the wish list each get moveDown
			// before the archive is cleared.
			DualPlayerController workspace = MainFrame.getInstance().getWorkspace();

			((AbstractTrackTable) workspace.player1.controller.table).moveDown();
			((AbstractTrackTable) workspace.player2.controller.table).moveDown();
			WidgetRegistry wr = WidgetRegistry.getInstance();
			wr.waitListWidget.waitListView.playlistTable.moveDown();
			
			wr = WidgetRegistry.getInstance();
			wr.wishListWidget.getWishListView().getTable().moveDown();
			// Order matters here: the archive is emptied, the default groups are recreated, and
			// only then is a new tree model built from the archive and the selection cleared.
			fileArchive.clear();

			fileArchive.getFileArchiveDBHSQL().addDefaultGroups();

			getFileArchiveGroupsTree().setModel(new FileArchiveTreeModel(fileArchive.createTreeModel()));
			getFileArchiveGroupsTree().clearSelection();
					 
			DualPlayerController md = DualPlayerController.getInstance();
			// Both players stop after the tree model has been replaced.
			md.player1.stopPlayback(false);
			md = DualPlayerController.getInstance();
			md.player2.stopPlayback(false);					

			WidgetRegistry widgetRegistry = WidgetRegistry.getInstance();
			CoverArtPanel cp = widgetRegistry.coverWidget.coverPanel;
					
			// The cover reset runs only when painter, default image and loader all exist; a
			// running cover load is then cancelled and the loading flag cleared.
			if(cp.coverPainter != null &&
			   cp.defaultCover != null &&
			   cp.loader != null) {
				cp.coverPainter.setImage(cp.defaultCover);
				if (cp.isCoverLoading()) {
					cp.loader.cancel(true);
					cp.setLoading(false);
				}
			}
				 
		}
	}
		


	/**
	 * Loads the files of the selected group and brings up the metadata edit
	 * dialog box for editing and displaying their properties.
	 * @param forceBPMProcessing 
	 */
	public void editID3TagsOfSelectedGroup(final boolean forceBPMProcessing) {

		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				// The selection is read inside the background thread; with none selected the
				// worker returns null and done opens nothing.
				ArrayList<UMFileArchiveFile> files;
				final TrackGroup selectedGroup = getSelectedGroup();
				if(selectedGroup == null) return null;
				
				if(selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
					files = PlayHistoryTracker.getInstance().getPlayHistoryFiles();
				} else {
					if(selectedGroup instanceof HistorySession) {
						HistorySession tempGroup = (HistorySession) selectedGroup;
						files = PlayHistoryTracker.getInstance().getSessionFiles(tempGroup.getUid(),true);
					} else {
						files = getFileArchive().getFiles(selectedGroup, forceBPMProcessing);
					}
				}
				
				return files;
			}

			@Override
			protected void done() {
				ArrayList<UMFileArchiveFile> lstFiles = null;
				try {
					lstFiles = (ArrayList<UMFileArchiveFile>) get();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
				
				// Failures, null and empty results open no dialog.
				if(lstFiles == null || lstFiles.size() <= 0) return;
				
				// The list is converted to an array because showDialog takes an array of files.
				EditFileDialog d = EditFileDialog.showDialog(lstFiles.toArray(new UMFileArchiveFile[0]));
				d.setVisible(true);
			}
			

		};
		
		Messages messages = Messages.getInstance();
		String t = messages.getMessage(
				"general/dialogs/jdialog[@id='editID3Tags']/title", true);
		String msg = Messages.getInstance().getMessage(
				"general/dialogs/jdialog[@id='editID3Tags']/message", true);
		SpreadProgressDialog d;
		d = new SpreadProgressDialog(worker, t, msg);
		d.startTask();

	}

	/**
	 * Given an array of files, bring up the metadata edit dialog box for
	 * editing and displaying their properties.
	 */
	public void editID3TagsOfSelectedSoundFiles() {

		// Nothing opens when clearSortHeader returns null; a non-null array opens the dialog
		// centred on the main frame.
		UMFileArchiveFile[] lstFiles = getFileArchiveTable()
				.clearSortHeader();
		if (lstFiles != null) {
			EditFileDialog d;

			d = EditFileDialog.showDialog(lstFiles);
			d.setLocationRelativeTo(MainFrame.getInstance());
			d.setVisible(true);
		}
	    }


	    /**
	     * save the file archive as CSV file
	     */

	    public void exportFileArchivAsCSV() {

		CsvExportFileChooser chooser;
		chooser = CsvExportFileChooser.getInstance(SystemPreferences
			.getInstance().getLastSaveDirectory());
		// Only files can be chosen; a null result from the chooser exports nothing.
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		File file;
		file = chooser.chooseFile();
		

		if (file != null) {

		    ArrayList<UMFileArchiveFile> lstFAFiles;
			// All archive files are exported, sorted by artist in ascending order.
			lstFAFiles = fileArchive.getAllFiles(false, "artist", "ASC");

			// The CSV task receives the target file and the sorted list.
			final ExportCsvTask task = new ExportCsvTask(file, lstFAFiles);

			Messages m = stringResources;
			String title = m.getMessage(
				"filearchive/dialogs/dialog[@id='export_filearchive_to_csv']/title", true);
			String message = m.getMessage(
				"filearchive/dialogs/dialog[@id='export_filearchive_to_csv']/message", true);

			// Runs after the task: a success message appears only when the task's result is
			// Boolean.TRUE; a false or null result, or any exception from get, ends silently.
			Runnable r =new Runnable() {
				@Override
				public void run() {
				    try {
					if (!Boolean.TRUE.equals(task.get())) {
						return;
					}

					
					// The success texts are loaded only after a successful export.
					final Messages m = stringResources;
					String title = m.getMessage(
						"filearchive/dialogs/dialog[@id='export_filearchive_to_csv_succ_true']/title", true);
					String message = m.getMessage(
						"filearchive/dialogs/dialog[@id='export_filearchive_to_csv_succ_true']/message", true);
						
					
					
					// The message is parented to the first frame in JFrame.getFrames.
					DialogUtil.showMessage(JFrame.getFrames()[0], message, title);
					
					
				    } catch (Exception e) {
					// ignore
				    }
				}

			};
			final SpreadProgressDialog dialog;
			dialog = new SpreadProgressDialog(task, MainFrame.getInstance(), title, message);
			dialog.runWhenDone(r);
		}
	}
	    public void backupFileArchive() {
	    	// A backup is written first, then the backup dialog opens.
	    	FileArchive.backupFilearchiveNow();
	        final ImportBackupDialog dialog = new ImportBackupDialog(
	        	MainFrame.getInstance());
	    	dialog.setVisible(true);
	        }	    

	    /**
	     * save the file archive in a ufa file (solvato format)
	     */
	    public void exportFileArchiveByFC() {

	    	// One-element array so the anonymous worker can pass the chosen file from
	    	// doInBackground to done; a captured local must be final and could not be assigned
	    	// there.
	    	final File[] a = new File[1];
	    	SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
	    		// The chooser is built and shown inside doInBackground, on the worker's thread,
	    		// with only the UFA filter offered.
	    		@Override
	    		protected Object doInBackground() throws Exception {
	    			FileChooser chooser;
					    chooser = new FileChooser(SwingUtilities
						    .getWindowAncestor(FileArchivePanel.this),
						    SystemPreferences.getInstance()
							    .getLastSaveDirectory(), true, false);
					    chooser.setDialogTitle(stringResources.getMessage(
							    "filearchive/dialogs/filechooser[@id='export_filearchive']/title", true));
		
					    chooser
						    .setFileFilters(new FileNameExtensionFilter[] { FileFilterType.UFA.filter });
		
					    chooser.setApproveButtonText(stringResources.getMessage(
							    "setup/keymap/fc_export/jbutton[@id='export']/text", true));
					    chooser
						    .setApproveButtonToolTipText(stringResources.getMessage(
								    "setup/keymap/fc_export/jbutton[@id='export']/tt", true));
		
					    chooser.setSelectionMode(JFileChooser.FILES_ONLY);
					    
					    chooser.saveFile();
					    // resolveFile gives the chosen file, and done exports nothing when it is
					    // null.
					    a[0] = chooser.resolveFile();
					return true;
	    		}

				@Override 
				protected void done() {
				    // done runs on the event thread, where the export task and its progress dialog
				    // are created.
				    if(a[0]!=null){
					    ExportFileArchiveTask task = new ExportFileArchiveTask(a[0]);
			
					    Messages m = stringResources;
					    String title = m.getMessage(
						    "filearchive/dialogs/dialog[@id='export_filearchive']/title", true);
					    String message = m.getMessage(
						    "filearchive/dialogs/dialog[@id='export_filearchive']/message", true);
			
					    SpreadProgressDialog dialog;
					    dialog = new SpreadProgressDialog(task,
						    MainFrame.getInstance(), title, message);
					    dialog.runWhenDone();
					}
				}

				};
				worker.execute();
	    }


	    /**
	     * save the selected group as m3u/csv file
	     */
	    public void exportSelectedGroupAsFileByFC() {

			// A missing selection returns before any chooser opens.
			final TrackGroup group = getSelectedGroup();
			if (group == null) {
			    return;
			}
	
			
			// The chooser and the write run on a new thread; the suggested file name is the
			// group's name.
			Thread t = new Thread() {
	
			    @Override
			    public void run() {
			    	FileDialogs.getInstance();
					FileChooser chooser;
					chooser = FileDialogs.createPlaylistExportChooser();
			
					chooser.setFileName(group.getName());
			
					chooser.saveFile();
					File file = chooser.resolveFile();
					if (file != null) {
						// The chosen filter's description picks the format: csv goes through
						// saveGroupAsCSV and m3u is written directly; any other description writes
						// nothing.
						String extension = chooser.getFilterDescription();
			
						try {
					    // The chosen file is remembered as last save location before writing, even
					    // if writing then fails.
					    SystemPreferences.getInstance().setLastSaveDirectory(file);
					    if (extension.equals("csv")) {
					    	saveGroupAsCSV(file);
					    }
					    if (extension.equals("m3u")) {
						    // Both formats take the rows currently loaded in the table, not a
						    // fresh read of the group.
						    ArrayList<UMFileArchiveFile> lstFiles = getFileArchiveTable()
							    .getAllFiles();
			
						    PlaylistFile plf = new PlaylistFile();
						    plf.writeM3u(lstFiles, file, 0);
					    }
			
						} catch (Exception e) {
					    // Errors are logged and not shown to the user.
					    logger
						    .log(Level.WARNING,
							    "Error while saving playlist as m3u/csv", e);
						}
					}
			    }
			};
			t.start();
	
	    }

	


		/**
		 * 
		 * @param file
		 */
		public void saveGroupAsCSV(File file) {
		
			// Exports whatever the table holds right now; the CSV task runs as a SwingWorker.
			ArrayList<UMFileArchiveFile> lstFiles = getFileArchiveTable().getAllFiles();
	
			ExportCsvTask worker = new ExportCsvTask(file, lstFiles);
			worker.execute();
			
								
		}



		public String getMPM_FromFile(UMFileArchiveFile file) {
	
			double mpm = 0;
			// Returns an empty string when there is no meter or the BPM is zero or negative.
			if(file.getMeter() == null || file.getBPM() <= 0) {			
				return "";
				
			}
				
			else {
				// The BPM is cast to int before dividing by the meter's numerator: BPM 128.7 with
				// a numerator of 4 gives 128 / 4 = 32, returned as "32".
				mpm = (int)file.getBPM()/file.getMeter().numerator;
			}
			
			// A negative numerator would make mpm negative, which also gives an empty string.
			if(mpm<0) return "";
			
			return String.valueOf((int)mpm);
		}
		
		
	    public FileArchiveTable getFileArchiveTable() {
	
		return fileArchiveTablePanel.table;
	    }

	    public MultiSplitLayout.Node getLeafFromWidgetChooser(WidgetChooserEntry entry) {
	    		// Finds the split node that currently lays out the given widget chooser entry.
	    		return splitPaneUM25.getMultiSplitLayout().getNodeForComponent(entry);
	    } 
	    
		public FileArchivePanel getMySelf() {
	
			return FileArchivePanel.this;
		}

		public FileArchiveSearchBar getSearchPanel() {
		
			// The search bar is the header's groupsPane.
			return fileArchiveTablePanel.groupsPane;
		}


		public UMFileArchiveFile[] getSelectedFiles() {
			return getFileArchiveTable().clearSortHeader();
		}
		
		public void importBPMStudioFileArchive() {
			ImporterWindow iw = new ImporterWindow(DjSoftware.BPMSTUDIO);
			iw.setVisible(true);
    }

		

		/**
		 * imports a file archive to the current filearchive
		 */
		public void importSolvaToFileArchive() {
			FileArchiveImportDialog d = new FileArchiveImportDialog(null);
			
		}
		
		/**
		 * imports a backup from harddisk
		 */
		public void importSolvaToFileArchiveBackup() {
			ImportBackupDialog dialog = new ImportBackupDialog(
				MainFrame.getInstance());
			dialog.setVisible(true);
		}

	/**
	 * Initaillize the Filearchivtab with all components.
	 */
	public void init() {
	    FileArchiveHeader fa = fileArchiveTablePanel;
	    
	    WidgetRegistry wr = WidgetRegistry.getInstance();
	    
	    // Selection changes in the group tree go to a TreeSelectionHandler bound to the header
	    // panel.
	    wr.fileArchiveTree.tree.addTreeSelectionListener(
	    			new TreeSelectionHandler(fa));

		// Each leaf named in createGUI receives its component; the chooser ids wc_fa_left_1 and so
		// on must exist in WidgetChooserRegistry, and restoreLayout and expandWidgetChooser look
		// them up by the same ids.
		splitPaneUM25.add(WidgetChooserRegistry.getInstance().findEntry("wc_fa_left_1"),  SPLIT_LEAF_FA_LEFT_1);
		splitPaneUM25.add(WidgetChooserRegistry.getInstance().findEntry("wc_fa_left_2"),  SPLIT_LEAF_FA_LEFT_2);
		splitPaneUM25.add(fileArchiveTablePanel,  SPLIT_LEAF_FA_TABLE);
		splitPaneUM25.add(WidgetChooserRegistry.getInstance().findEntry("wc_fa_right_1"),  SPLIT_LEAF_FA_RIGHT_1);
		splitPaneUM25.add(WidgetChooserRegistry.getInstance().findEntry("wc_fa_right_2"),  SPLIT_LEAF_FA_RIGHT_2);

	    // revalidate lays the pane out again with the newly added components.
	    splitPaneUM25.revalidate();
	  
	}
	
	
		/**
		 * check fileArchive for having files at all
		 */
		public boolean isFileArchiveEmpty() {
		        // A count of zero or below is treated as empty.
		        if (fileArchive.getNrOfFiles() <= 0)
			   return true;
			else
			   return false;
		}


		/**
		 * 
		 * @param group
		 * @param viewAllFiles
		 * @return
		 */
		public boolean isGroupEmpty(TrackGroup group, boolean viewAllFiles) {
			
			return fileArchive.isGroupEmpty(group, viewAllFiles);
		}


		/**
		 * loads the selected files into a player
		 * 
		 * @param numPlayer
		 *            number of player
		 */
		public void loadSelectedFilesIntoPlayer(int numPlayer) {
	
			// The first selected file only serves as a check that something is selected; all
			// selected files are then loaded.
			UMFileArchiveFile file = getFileArchiveTable()
					.getFirstSelectedFile();
	
			if (file == null) {
				return;
			}
	
			// KaraokeSinger.fromArchiveFiles converts the selected archive files into the form the
			// player controller takes.
			DualPlayerController.getInstance().loadTracksToPlayer(numPlayer,
					KaraokeSinger.fromArchiveFiles(getSelectedFilesAsList()));
		}

		/**
		 * moveGroup parent by drag&drop
		 */
		public boolean moveGroup(DefaultMutableTreeNode draggedNode, DefaultMutableTreeNode draggedOverNode, boolean isInside) {

			// Without the edit right the move is refused.
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return false;
			
			

			TrackGroup sourceGroup = (TrackGroup) draggedNode.getUserObject();		
			TrackGroup targetGroupTemp = (TrackGroup)draggedOverNode.getUserObject();

			System.out.println("targetGroupTemp.getGroup_pos() = " + targetGroupTemp.position);
			
			// The target group is looked up again in the archive by the dragged-over node's uid.
			final TrackGroup targetGroup = fileArchive.getGroupByID(targetGroupTemp.getUid());
			
			if(sourceGroup == null || targetGroup == null) {
				
				return false;
			}		

			if(draggedNode.equals(draggedOverNode)) {
				
				return false;
			}
			if(sourceGroup.getUid().equals(targetGroup.getUid())){
				
				return false;
			}

			// System groups cannot be targets, except the root.
			if(GroupType.containsCode(targetGroup.getUid())){
				if(!targetGroup.getUid().equals(GroupType.ROOT.code)){
					
					return false;
				}

			}

			// parent of targetGroup
			TrackGroup updateTo = fileArchive.getGroupByID(targetGroup.getParentId());
			// By default the source is placed right after the target under the target's parent, at
			// target position + 1.
			int updatePosition = targetGroup.position + 1;
			

			
			// When the target has a parent and isInside is false, the source becomes the target's
			// first child at position 0; a parentless root target puts it under the root at
			// position 3.
			if(updateTo != null && isInside == false) {

				updateTo = targetGroup;
				updatePosition = 0;


			} else if(updateTo == null && targetGroup.getUid().equals(GroupType.ROOT.code)) {
				updateTo = targetGroup;
				updatePosition = 3;
			}
			
			// Without a resolved parent the source gets an empty parent id and no siblings are
			// shifted.
			String parentID = "";
			ArrayList<TrackGroup> parentChilds = new ArrayList<TrackGroup>();
			if(updateTo != null) {
				// get all groups with given parent
				parentChilds = fileArchive.getFileArchiveDBHSQL().getAllSubgroupsForParentID(updateTo.getUid());
				parentID = updateTo.getUid();
			} 
			

			
				// The source gets its new slot and parent and is saved before the siblings are
				// renumbered.
				sourceGroup.position = updatePosition;
				
				sourceGroup.setParentId(parentID);

				// update sourceGroup
				fileArchive.updateGroup(sourceGroup);
			// update everything in higher position
			if(parentChilds != null) {
				
				// Each sibling at or after the new slot moves up by one: with the source placed at
				// 3 among siblings at 0 to 4, the ones at 3 and 4 become 4 and 5.
				for (TrackGroup tg : parentChilds) {
					if(tg.position >= updatePosition && !(tg.getUid().equals(sourceGroup.getUid()))) {
						tg.position = tg.position + 1;
						fileArchive.updateGroup(tg);
						
					}
				}
			}
			
			fileArchive.updateGroup(updateTo);
			if(updateTo != null && updateTo.getUid() != null) {
				invalidCachesForGroup(updateTo.getUid());
			}
			if(sourceGroup != null && sourceGroup.getUid() != null) {
				invalidCachesForGroup(sourceGroup.getUid());
			}
			// true reports the move as stored; tree nodes are not moved in this method.
			return true;
			
		}
		

		/**
		 * 
		 * @param source
		 * @param target
		 */
		public boolean dropInGroup(DefaultMutableTreeNode source, DefaultMutableTreeNode target) {

			

			TrackGroup movedGroup = (TrackGroup) source.getUserObject();
			TrackGroup targetGroup = (TrackGroup) target.getUserObject();
			
			
			// Each refusal returns false before anything changes: a missing group, a drop on
			// itself, onto its current parent, or onto one of its own descendants.
			if(movedGroup == null || targetGroup == null) {
				
				return false;
			}		

			if(source.equals(target)) {
				
				return false;
			}
			
			if(movedGroup.getUid().equals(targetGroup.getUid())) {
				
				return false;
			}

			if(target.isNodeChild(source)) {
				
				return false;				
			}

			String parentGid = movedGroup.getParentId();

			if(parentGid != null && parentGid.equals(targetGroup.getUid())) {
				
				return false;		
			}
			// sourceGroup is predecessor of targetGroup
			if(source.isNodeDescendant(target)) {
				
				return false;								
			}


			
			// The group moves in the model first and is saved, then its tree node moves to the end
			// of the target's children.
			movedGroup.removeFromParent();
			targetGroup.addItem(movedGroup);
			fileArchive.updateGroup(movedGroup);

			((FileArchiveTreeModel) fileArchiveGroupsTree.getModel()).removeNodeFromParent(source);
			((FileArchiveTreeModel) fileArchiveGroupsTree.getModel()).insertNodeInto(source, target, target.getChildCount());
			// The selection path is rebuilt from the moved node's new position, so the moved group
			// stays selected.
			TreePath path = new TreePath(((FileArchiveTreeModel) fileArchiveGroupsTree.getModel()).getPathToRoot(source));
			fileArchiveGroupsTree.setSelectionPath(path);
			
			
			return true;
		}


		/**
		 * normalizes all files of the file archive
		 */
		public void normalizeFileArchive() {
			
			// Requires the edit right; a null list starts nothing, while an empty one still starts
			// the worker.
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			ArrayList<UMFileArchiveFile> lstFiles_ToAnalyze;

			lstFiles_ToAnalyze = fileArchive.getAllFiles(false);
			
			if (lstFiles_ToAnalyze != null) {
				ReplayGainWorker task = new ReplayGainWorker(
						lstFiles_ToAnalyze);
					
				task.execute();
			}
		}


		/**
		 * normalizes the selected files
		 */
		public void normalizeSelectedFiles() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			ArrayList<UMFileArchiveFile> lstFiles_ToAnalyze = getSelectedFilesAsList();
			if (lstFiles_ToAnalyze != null) {
				ReplayGainWorker task = new ReplayGainWorker(
						lstFiles_ToAnalyze);
					
				task.execute();
			}
		}


		/**
		 * normalizes the files of the selected group
		 * @param forceBPMProcessing 
		 */
		public void normalizeSelectedGroup(final boolean forceBPMProcessing) {
			
			// Requires the edit right and a selected group before any dialog opens.
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			final TrackGroup selectedGroup = getSelectedGroup();
			if (selectedGroup == null) {
				return;
			}
			
			String title = stringResources.getMessage("general/dialogs/dialog[@id='analyzing_files']/title", true); 
			String msg = stringResources.getMessage("general/dialogs/dialog[@id='analyzing_files']/message", true); 
			
			SwingWorker worker = new SwingWorker() {
				@Override
				protected Object doInBackground() throws Exception {
					ArrayList<UMFileArchiveFile> files;
					// Same three file sources as the other group actions: play history, a history
					// session, or the archive group.
					if(selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
						files = PlayHistoryTracker.getInstance().getPlayHistoryFiles();
					} else {
						if(selectedGroup instanceof HistorySession) {
							HistorySession tempGroup = (HistorySession) selectedGroup;
							files = PlayHistoryTracker.getInstance().getSessionFiles(tempGroup.getUid(),true);
						} else {
							files = getFileArchive().getFiles(selectedGroup, forceBPMProcessing);
						}
					}
					
					return files;
				}

			};
			
			// Starting the ReplayGain work is left to FileArchiveReplayGainStartListener, which
			// receives the worker so it can read the collected files.
			worker.addPropertyChangeListener(new FileArchiveReplayGainStartListener(this, worker));

			SpreadProgressDialog d = new SpreadProgressDialog(worker, SwingHelper.getFocusedFrame(), title, msg);    		
			d.startTask();
			
		}


		/**
		 * load whole group from DB
		 */
		public void loadSelectedGroupFromDB() {
			
			FileArchiveTableModel model = (FileArchiveTableModel) getFileArchiveTable().getModel();
			// View caching is switched off for this one load; the runnable passed with the group
			// restores the stored preference afterwards, so later loads use the cache again.
			model.useViewCaching = false;
			
			Runnable r = new Runnable() {		
				@Override
				public void run() {
					FileArchiveTableModel model = (FileArchiveTableModel) getFileArchiveTable().getModel();
					model.useViewCaching = SystemPreferences.getInstance().isUseFAViewCaching();
				}
			};
			
			
			showSelectedGroup(r);
		}


		/**
		 * rereads id3 tags for all files
		 */
		public void readID3TagsForAllFiles() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			ArrayList<UMFileArchiveFile> lstFilesToUpdate = null;
			lstFilesToUpdate = fileArchive.getAllFiles(false);
					
			if (lstFilesToUpdate == null)
				return;
			TagReadWorker task = new TagReadWorker(lstFilesToUpdate);
			task.addPropertyChangeListener(new PropertyChangeListener() {
	
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// TagReadWorker fires a task_done property when finished; the selected group
					// is then redisplayed to show the re-read tags.
					if (evt.getPropertyName().equals("task_done")) {
	
						showSelectedGroup();
						}
				}
			});
			task.execute();
				
		}


		/**
		 * rereads id3 tags for selected files
		 */
		public void readID3TagsForSelectedSoundFiles() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			ArrayList<UMFileArchiveFile> lstFilesToUpdate;
			lstFilesToUpdate = getSelectedFilesAsList();
	
			if (lstFilesToUpdate == null)
				return;
			TagReadWorker task = new TagReadWorker(lstFilesToUpdate);
			task.addPropertyChangeListener(new PropertyChangeListener() {
	
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("task_done")) {
	
						showSelectedGroup();
						}
				}
			});
			task.execute();
				
		}

		/**
		 * rereads id3 tags for the files of the selected group
		 * @param forceBPMProcessing 
		 */
		public void readID3TagsOfSelectedGroup(final boolean forceBPMProcessing) {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
			
			final TrackGroup selectedGroup = getSelectedGroup();
			if (selectedGroup == null) {
				return;
			}
			
			String title = stringResources.getMessage("general/dialogs/dialog[@id='reload_id3tags_dialog']/title", true); 
			String msg = stringResources.getMessage("general/dialogs/dialog[@id='reload_id3tags_dialog']/message", true); 
			
			SwingWorker worker = new SwingWorker() {
				@Override
				protected Object doInBackground() throws Exception {
					ArrayList<UMFileArchiveFile> files;
					if(selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
						PlayHistoryTracker tracker = PlayHistoryTracker.getInstance();
						// For the play-history group only the current session's entries are
						// re-read, in entry order; a HistorySession goes through getFiles like any
						// other group.
						files = new ArrayList<UMFileArchiveFile>(tracker.currentSession.size());
						for(Object entry : tracker.currentSession) {
							files.add(((PlayHistoryEntry) entry).file);
						}
					} else {
						files = getFileArchive().getFiles(selectedGroup, forceBPMProcessing);
					}
					
					return files;
				}
	
			};
			
			// The tag read itself starts in FileArchiveTagReadStartListener once the collecting
			// worker ends.
			worker.addPropertyChangeListener(new FileArchiveTagReadStartListener(this, worker));
	
			SpreadProgressDialog d = new SpreadProgressDialog(worker, MainFrame.getInstance(), title, msg);    		
			d.startTask();
		}

		/**
		 * reads and restores the stored layout of the FA
		 */
		public void readLayout() {
			// The stored layout is chosen by waitlist mode and main mode, so each combination
			// keeps its own layout.
			restoreLayout(prefs.getLayoutSettings(prefs.isWaitlistMode(), prefs.gui_getMainMode()));

		}
		
		
		 /**
		 * restores the Layout (Split Panes) for window and panels
		 * 
		 * @param layoutProperties
		 */
		public void restoreLayout(String layoutProperties) {
		
			// Without stored settings, both first chooser slots are collapsed, so each side shows
			// only its upper widget.
			if (layoutProperties == null) {				
				WidgetChooserEntry fa_left_1Entry = WidgetChooserRegistry.getInstance().findEntry("wc_fa_left_1");
				expandWidgetChooser(fa_left_1Entry.currentWidget, false);
				WidgetChooserEntry fa_right_1Entry = WidgetChooserRegistry.getInstance().findEntry("wc_fa_right_1");
				expandWidgetChooser(fa_right_1Entry.currentWidget, false);	
				
			} else {
				try {

					// A stored layout that fails to apply causes the additional preferences file
					// to be deleted, the preferences reloaded, the default model reinstalled and
					// readLayout run again with the reloaded values.
					MultiSplitLayoutStorage.restoreLayout(splitPaneUM25, layoutProperties);
					
				} catch (Exception e) {
					FileUtils.deleteQuietly(prefs.getAdditionalPrefsFile());
					prefs.load();
					splitPaneUM25.setModel(mainsplit);
					
					readLayout();
				}
			}

		}
	

		/**
		 * shows or hides the second leaf below the widget chooser of the panel
		 * 
		 * @param panel
		 * @param visibility 
		 */
		public void expandWidgetChooser(WidgetPanel panel, boolean visibility) {

			// Panels not yet placed in a widget chooser are ignored.
			if(panel == null || panel.getParent() == null) {
				return;
			}
			
			splitPaneUM25.revalidate();

			WidgetChooserEntry wce = (WidgetChooserEntry) panel.getParent();
			MultiSplitLayout multiSplitLayout = splitPaneUM25.getMultiSplitLayout();
			// Only the first chooser of each side controls the leaf below it; for other chooser
			// ids only the preference is stored.
			if(wce.id.equals("wc_fa_right_1")) {
				multiSplitLayout.displayNode(leafFARight2.getName(), visibility);
				multiSplitLayout.getComponentForNode(leafFARight2).setVisible(visibility);
				
			
			} else if(wce.id.equals("wc_fa_left_1")) {
				multiSplitLayout.displayNode(leafFALeft2.getName(), visibility);
				multiSplitLayout.getComponentForNode(leafFALeft2).setVisible(visibility);
			
			}

			// Expansion is stored per main mode and chooser and read back by _showLeftPane and
			// _showRightPane.
			SystemPreferences.getInstance().gui_setWidgetChooserExpanded(SystemPreferences.getInstance().gui_getMainMode(), wce, visibility);
			
			splitPaneUM25.revalidate();
			
			//dispatch event!
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(27));
		}


		public void readState() {
	
		FileArchiveHeader filePanel = fileArchiveTablePanel;

		filePanel.table.scrollRowToVisible(0);

		// initialize returns the search field's popup; for a SearchTypeMenu the stored search type
		// is reapplied by clicking its menu item, so the item's own handlers set the mode.
		JPopupMenu popupMenu = filePanel.groupsPane.searchField.initialize();
		if(popupMenu instanceof FileArchiveSearchBar.SearchTypeMenu) {
			FileArchiveSearchBar.SearchTypeMenu sm = (FileArchiveSearchBar.SearchTypeMenu) popupMenu;
			SearchType sType = SystemPreferences.getInstance().getFileArchiveSearchType();
			switch(sType) {
			case SEARCH_TYPE_LIVE_SEARCH: sm.liveSearchItem.doClick(); break;
			case SEARCH_TYPE_FILTER: sm.filterItem.doClick(); break;
			case SEARCH_TYPE_HIGHLIGHTER: sm.highlighterItem.doClick(); break;
			// Any other stored type selects the plain search item.
			default:
			   sm.searchItem.doClick(); break;
			}
		}
		
		
		filePanel.updateBreadcrumbs();
	
		// Key actions are enabled last, after the table, search bar and breadcrumbs are set up.
		KeyBindingManager.getInstance().enableActions();
	}



		/**
		 * reloads the filearchive tree
		 */
		public void reloadFileArchiveTree() {

			
			FileArchiveGroupTree ft = getFileArchiveGroupsTree();
			
			// The tree is collapsed before the model is rebuilt, and the selected group is
			// restored afterwards.
			ft.collapseAll();
			ft.reloadModel();
			
			ft.restoreSelectedGroup();
			
		}

		/**
		 * removes all childs from the split node
		 * 
		 * @param parentNode
		 */
		public void removeAllChildrensFromParent(Split parentNode) {
			List<Node> children = parentNode.getChildren();
			Node tempNode = null;
			for (Iterator<Node> iterator = children.iterator(); iterator.hasNext();) {
				tempNode = iterator.next();
				parentNode.remove(tempNode);
			}
		}

		public void removeAllFilesOfSelectedGroup() {
			
			// Requires the remove right, a selected group and a Yes answer.
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC)) return;
			
			TrackGroup aGroup = getSelectedGroup();
			if (aGroup == null) {
				return;
			}

			// Title and body come from getString with comma-separated keys, unlike the slash paths
			// used elsewhere.
			String msg = stringResources.getString("general,dialogs,fa_remove_all_files_confirmation,title");

			String msgBody = stringResources.getString("general,dialogs,fa_remove_all_files_confirmation,message");

			// $1 in the message is replaced by the group's name.
			msgBody = msgBody.replace("$1", aGroup.getName());
			int nReturn = DialogUtil.showConfirmDialog(MainFrame.getInstance(), msgBody, msg, JOptionPane.YES_NO_OPTION);
			if (nReturn == JOptionPane.YES_OPTION) {
				// The play-history group is emptied by clearing the current session in memory; any
				// other group is cleared in the archive.
				if(aGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {

					PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
					pht.currentSession.clear();
					getInstance().showSelectedGroup();
				} else {
					fileArchive.clearGroup(aGroup);
				}
				showSelectedGroup();		
			}
		}


		public void removeFromParent() {
			if(getParent() != null) {
				getParent().remove(this);
			}

		}

		/**
		 * removes selected group and subnodes 
		 */
		public void removeSelectedGroup() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC)) return;
			
			// Reads the tree field directly, so getFileArchiveGroupsTree must have run before.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
					fileArchiveGroupsTree.getLastSelectedPathComponent();

			if (selectedNode == null) {
				// Nothing is selected.
				return;
			}

			// The root node cannot be removed.
			if (selectedNode.isRoot()) {
				return;
			}
			TrackGroup selectedGroup = (TrackGroup) selectedNode.getUserObject();

			if (fileArchive.isSystemGroup(selectedGroup)) {
				// system groups are never removed
				return;
			}
			// For history groups nothing is removed when there is no current session or when the
			// selection is the current session itself.
			if (isSessionHistoryGroup(selectedGroup) == true) {
				PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
				HistorySession currentSession = pht.currentSession;
				if (currentSession == null) {
					return;
				}
				if (currentSession.getUid().equals(selectedGroup.getUid()) == true) {
					return;
				}
			}
			// A confirmation is asked only for groups that report items or are not empty; other
			// groups are removed without asking.
			if (selectedGroup.hasItems() || fileArchive.isGroupEmpty(selectedGroup, false) == false) {

				Messages uiDefaults = UiDefaultsRegistry.getInstance();
				String sHeadr = uiDefaults.getMessage(
						"general/dialogs/fa_remove_group_confirmation/title",
						true);
				String sMsg = uiDefaults.getMessage(
						"general/dialogs/fa_remove_group_confirmation/message",
						true);

				sMsg = sMsg.replace("$1", selectedGroup.getName());

				
				int		choice = DialogUtil.showConfirmDialog(MainFrame.getInstance(), sMsg, sHeadr, JOptionPane.YES_NO_OPTION);
				
				
				if (choice != JOptionPane.YES_OPTION) {
					
					return;
				}
			}

			TreePath selectedTreePath = null;

			// The next selection is chosen before the node is removed: the next sibling, else the
			// previous sibling, else the parent.
			if (selectedNode.getPreviousSibling() == null
					&& selectedNode.getNextSibling() == null) {
				TreePath currentNode_path = new TreePath(
						selectedNode.getPath());
				// For an only child, the parent path becomes the selection.
				selectedTreePath = currentNode_path.getParentPath();
			} else {
				if (selectedNode.getNextSibling() == null) {
					selectedTreePath = new TreePath(selectedNode
							.getPreviousSibling().getPath());
				} else {
					selectedTreePath = new TreePath(selectedNode
							.getNextSibling().getPath());
				}

			}

			fileArchiveGroupsTree.expandPath(selectedTreePath);
			fileArchiveGroupsTree.setSelectionPath(selectedTreePath);
			((FileArchiveTreeModel) fileArchiveGroupsTree.getModel())
					.removeNodeFromParent(selectedNode);
			// History sessions are removed through the tracker, other groups through the archive.
			if (selectedGroup instanceof HistorySession) {
				final PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
				HistorySession session = (HistorySession) selectedGroup;
				pht.removeSession(session);
			} else {
				fileArchive.removeGroup(selectedGroup);
			}

			// The event is dispatched with the removed group after the tree and the data have both
			// changed.
			PlayerEventDispatcher.getInstance()
					.dispatchFileEvent(new GroupActionHandler(selectedGroup));
		}


	public boolean isSessionHistoryGroup(TrackGroup tg) {
		// true for a HistorySession or the play-history system group, false for null or anything
		// else.
		if (tg == null
				|| (tg instanceof HistorySession || tg.getUid().equals(
						GroupType.PLAY_HISTORY.code)) == false) {
			return false;
		}
		return true;
	}

	public void renameSelectedGroup() {
		
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;		
		
		// The rename goes through the dialog, and the same group object is set back on the
		// selected node so nodeChanged repaints the new name.
		TrackGroup group = fileArchiveGroupsTree.getSelectedItem();
		GroupDialogs.renameGroup(group);
		MutableTreeNode node = (MutableTreeNode) fileArchiveGroupsTree.getLastSelectedPathComponent();
		node.setUserObject(group);
		((FileArchiveTreeModel) fileArchiveGroupsTree.getModel()).nodeChanged(node);
		PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(group));	
				
	}

	/**
	 * resets the hits of the complete filearchive after confirmation
	 */
	public void resetHits() {
		
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;
		
		Messages uiDefaults = UiDefaultsRegistry.getInstance();
		String sHeadr = uiDefaults.getMessage(
				"general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/title",
				true);
		String sMsg = uiDefaults.getMessage(
				"general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/message",
				true);

		int	choice = DialogUtil.showConfirmDialog(MainFrame.getInstance(), sMsg, sHeadr, JOptionPane.YES_NO_OPTION);

		if (choice != JOptionPane.YES_OPTION) {
			//=no
			return;
		}
		
		// Selection paths are captured before the worker starts, because done rebuilds the tree
		// model.
		final TreePath[] a = fileArchiveGroupsTree.getSelectionPaths();

		// The player reloads and the hit reset run off the event thread. The tree, the selection
		// and the group view are refreshed in done.
		SwingWorker worker = new SwingWorker() {


			@Override
			protected Object doInBackground() throws Exception {

				// Both players reload inside doInBackground, off the event thread, before the hits
				// are reset.
				DualPlayerController.getInstance().player1.controller.reload();
				DualPlayerController.getInstance().player2.controller.reload();
			
				//resets hits for complete filearchive
				FileArchivePanel.this.fileArchive.resetHits();

				return null;
			}

			@Override
			protected void done() {
				fileArchiveGroupsTree.reloadModel();
				// Restores the first selected path, which was captured before the reload; with
				// none selected the selection stays empty.
				if (a != null) fileArchiveGroupsTree.setSelectionPath(a[0]);
				showSelectedGroup();
				refresh();
			}
		};
		

		String t = uiDefaults.getMessage("general/dialogs/jdialog[@id='fa_reset_hits_progress']/title", true);
		String msg = uiDefaults.getMessage("general/dialogs/jdialog[@id='fa_reset_hits_progress']/message", true);
		SpreadProgressDialog d = new SpreadProgressDialog(worker, t, msg);
		d.runWhenDone();

	    }

	    /**
	     * reloads the current group
	     */
	    public void refresh() {
		// The tree field stays null until getFileArchiveGroupsTree has run; then there is nothing
		// to refresh.
		if (fileArchiveGroupsTree == null) {
		    return;
		}

		showGroup(fileArchiveGroupsTree.getSelectedItem());
	    }

	public void saveFileArchive() {
	    fileArchive.saveFileArchive();
	}
	
	/**
	 * saves the layout of the FA
	 */
	public void saveLayout() {
		// Encodes the current split layout and stores it in the preferences, where readLayout
		// later finds it.
		prefs.setLayoutSettings(MultiSplitLayoutStorage.encodeLayout(splitPaneUM25));
	}
	

	/**
	 * Saves the selected play history as CSV
	 * @return 
	 */
	public boolean saveSelectedPlayHistoryAsCSVFileByFC() {
		
		// Returns false without the export right, without a session for the selected group's uid,
		// or when the session has no entries; a cancelled chooser returns true.
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU)) return false;
		

		TrackGroup selectedGroup = getSelectedGroup();
		PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
		HistorySession session = pht.getHistorySessionById(selectedGroup.getUid(), true);
		if (session == null) {
			return false;
		}
		ArrayList<PlayHistoryEntry> entries = session.entries;
		if (entries == null || entries.size() <= 0) {
			return false;
		}
		SessionSaveDialog dialog = SessionSaveDialog.getInstance();
		File file = dialog.chooseSaveFile();
		if (file == null) {
			return true;
		}
		// The chosen file is remembered as last save location before writing.
		SystemPreferences.getInstance().setLastSaveDirectory(file);
		List<TableColumn> columns = getFileArchiveTable().getColumns();
		// Timestamps are written as year-month-day followed by 24-hour time with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		StringBuilder sb = new StringBuilder();
		// The header lists each column's header value in the table's current column order,
		// skipping model column 0 and separating with commas.
		for (TableColumn col : columns) {
			if (col.getModelIndex() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(col.getHeaderValue());
		}
		sb.append("\n");
		FileWriter out = null;
		try {
			out = new FileWriter(file);
			out.write(sb.toString());
			// Rows are numbered from 1; entries without a file are skipped and do not use up a
			// number.
			int nbOfTracks = 1;
			for (PlayHistoryEntry entry : entries) {
				UMFileArchiveFile trk = entry.file;
				if (trk == null) {
					continue;
				}
				sb.setLength(0);
				int fields = 0;
				// Each row walks the same column list as the header, so fields line up with the
				// header cells.
				for (TableColumn col : columns) {
					String text;
					// Data rows follow the column order the table currently shows, with a field
					// under each header cell; an index without a case gets an empty field.
					switch (col.getModelIndex()) {
					case 1:
						text = String.valueOf(nbOfTracks);
						break;
					case 2:
						text = sdf.format(entry.timestamp);
						break;
					case 3:
						text = trk.getArtist();
						break;
					case 4:
						text = trk.getTitle();
						break;
					case 5:
						text = trk.getBPMStr();
						break;
					case 6:
						text = trk.getLengthStr();
						break;
					case 7:
						text = String.valueOf(trk.getRating());
						break;
					case 8:
						text = String.valueOf(trk.getHits());
						break;
					case 9:
						text = trk.getGenreName();
						break;
					case 10:
						text = trk.getAlbum();
						break;
					case 11:
						text = trk.getYear();
						break;
					case 12:
						text = trk.getComments();
						break;
					case 13:
						text = trk.getTrack();
						break;
					case 14:
						text = trk.getBitrateStr();
						break;
					case 15:
						text = String.valueOf(trk.getReplayGain());
						break;
					case 16:
						text = MediaType2.fromCode(trk.getMediaType()).label;
						break;
					case 23:
						text = trk.getPathStr();
						break;
					// Model column 0 has no header cell, so the continue writes nothing and adds no
					// separator for it.
					case 0:
						continue;
					default:
						text = "";
					}
					// A comma goes before every field except the first one in the row.
					if (fields++ > 0) {
						sb.append(',');
					}
					// Only text containing a comma is quoted, with inner quotes doubled: Rock, Pop
					// is written as "Rock, Pop" in quotes.
					if (text.indexOf(',') < 0) {
						sb.append(text);
					} else {
						sb.append('"').append(text.replace("\"", "\"\""))
								.append('"');
					}
				}
				sb.append("\n");
				out.write(sb.toString());
				nbOfTracks++;
			}
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
			return false;
		} finally {
			// The writer is closed in finally, also after a write failure; close errors are only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					logger.log(Level.WARNING, "", ex);
				}
			}
		}
		return true;
	}
	
	/**
	 * saves selected play history as m3u file
	 */
	public void saveSelectedPlayHistoryAsM3UFileByFC() {
		
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU)) return;
		
		
		TrackGroup selectedGroup = getSelectedGroup();
		
		PlayHistoryTracker pht = PlayHistoryTracker.getInstance();
		
		HistorySession session = pht.getHistorySessionById(selectedGroup.getUid(), true);
		if (session == null) {
			return;
		}
		ArrayList<PlayHistoryEntry> entries = session.entries;
		if (entries == null || entries.size() <= 0) {
			return;
		}
		SessionSaveChooser chooser = SessionSaveChooser.getInstance();
		File file = chooser.chooseSaveFile();
		if (file == null) {
			return;
		}
		SystemPreferences.getInstance().setLastSaveDirectory(file);

		// Each history entry becomes a KaraokeSinger whose marker is its 0-based position, so the
		// third entry gets marker 2.
		ArrayList<KaraokeSinger> libraryEntries = new ArrayList<KaraokeSinger>(
				entries.size());
		int nbOfTrack = 0;
		for (PlayHistoryEntry entry : entries) {
			KaraokeSinger singer = KaraokeSinger
					.fromArchiveFile(entry.file);
			singer.marker = nbOfTrack;
			libraryEntries.add(singer);
			nbOfTrack++;
		}
		PlaylistFile plf = new PlaylistFile();
		plf.writeM3u(libraryEntries, file, 0);
	}

	public void saveState() {
	    FileArchiveTable.clearState();
		
	}
	
	
	public boolean updateIntelligentGroup(TrackGroup selectedGroup,
			FileArchiveIntelligentGroup_DAO intelligentGroupDAO, String title) {
			
			// Returns true in every case; the updated group is shown only when the archive returns
			// it.
			TrackGroup tempGroup = fileArchive.updateIntelligentGroup(selectedGroup, intelligentGroupDAO, title);
			if (tempGroup != null) {
				showGroup(tempGroup, true, true);
			}

			return true;
	
			
		}


	public boolean addNewIntelligentGroup(TrackGroup parentGroup,
			FileArchiveIntelligentGroup_DAO intelligentGroupDAO, String title) {
		
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC)) return false;
		
		// Returns false only without the add right; the tree node goes under the root for a null
		// parent, else under the current tree selection, and is then selected.
		IntelligentGroup newTrackGroup = fileArchive.addNewIntelligentGroup(parentGroup, intelligentGroupDAO, title);
		
		if(newTrackGroup != null) {

			DefaultMutableTreeNode parent = null;
			if (parentGroup == null) {
				parent = (DefaultMutableTreeNode) getFileArchiveGroupsTree()
						.getModel().getRoot();
			} else {
				parent = (DefaultMutableTreeNode) getFileArchiveGroupsTree()
						.getLastSelectedPathComponent();
	
			}
	
			GroupTreeNode newNode = new GroupTreeNode(newTrackGroup);
	
			((FileArchiveTreeModel) getFileArchiveGroupsTree().getModel())
					.insertNodeInto(newNode, parent, parent.getChildCount());
	
				TreePath path = new TreePath(newNode.getPath());
				getFileArchiveGroupsTree().expandPath(path);
				getFileArchiveGroupsTree().setSelectionPath(path);
			
			logger.info("New group added: " + newNode);
	
			PlayerEventDispatcher.getInstance()
					.dispatchFileEvent(new GroupActionHandler(newTrackGroup));
		}
		return true;
	}


	/**
	 * searches the file archive and shows the results as a new group below the search results
	 * 
	 * @param searchCriteria
	 */
	public boolean search(SearchCriteria searchCriteria, boolean shuffle,
	    boolean displayDialogIfSearchIsEmpty) {

		if (SystemPreferences.getInstance().fa_isSaveOnlyLastSearchQuery()) {
		    // When only the last query is kept, older results are cleared first; false asks
		    // clearSearch to redisplay the selection.
		    clearSearch(false);
		}

		TrackGroup resultGroup;
		boolean searchDone = false;
		resultGroup = fileArchive.search(searchCriteria, shuffle);
		if (resultGroup != null) {
		    searchDone = true;
		    // A non-null result gets a node inserted as the first child of the search-results
		    // node, on the event thread, waiting until the insert is done.
		    final GroupTreeNode newNode = new GroupTreeNode(resultGroup);
		    DefaultMutableTreeNode node = null;
		    Enumeration<?> enumeration = ((DefaultMutableTreeNode) ((FileArchiveTreeModel) getFileArchiveGroupsTree()
					.getModel()).getRoot()).children();
		    while (enumeration.hasMoreElements()) {
	
			node = (DefaultMutableTreeNode) enumeration.nextElement();
			TrackGroup group = (TrackGroup) node.getUserObject();
			// The first root child with the search-results uid receives the node, and the loop
			// stops there.
			if (group.getUid().equals(GroupType.SEARCH_RESULTS.code)) {
			  final DefaultMutableTreeNode b = node;
			  Runnable runnable = new Runnable() {
			      @Override
			      public void run() {
						((FileArchiveTreeModel) FileArchivePanel.this.getFileArchiveGroupsTree().getModel()).insertNodeInto(newNode, b, 0);
			      }
			  };
			    try {
			    	SwingInvoker.runOnEdtAndWait(runnable);
			} catch (InterruptedException e) {

		    	logger.log(Level.WARNING, "", e);
			} catch (InvocationTargetException e) {

				logger.log(Level.WARNING, "", e);
			}

			break;
		    }
		}
	
		// Expanding and selecting the new node also waits on the event thread; without a
		// search-results node the path holds the new node alone.
		Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
			TreePath path = new TreePath(newNode.getPath());
	
			FileArchivePanel.this.getFileArchiveGroupsTree().expandPath(path);
			FileArchivePanel.this.getFileArchiveGroupsTree().setSelectionPath(path);
		    }
		};
	
		try {
			SwingInvoker.runOnEdtAndWait(runnable);
		} catch (InterruptedException e) {

			logger.log(Level.WARNING, "", e);
		} catch (InvocationTargetException e) {

			logger.log(Level.WARNING, "", e);
		}
	
	    } else {

		Messages uiDefaults = this.stringResources;
		String sHeadr = uiDefaults.getMessage(
			"filearchive/search/label", true);
		String sMsg = uiDefaults.getMessage(
			"filearchive/search/no_results", true);
		// With no result an information dialog appears, and unless it returns 2 the search dialog
		// reopens when displayDialogIfSearchIsEmpty is set.
		int option = DialogUtil.showOptionDialog(MainFrame.getInstance(), sMsg, sHeadr, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE );

		if (option != 2) {
		    if(displayDialogIfSearchIsEmpty) {
				SearchDialog.getInstance().setVisible(true);			
			}
		}
	    }
	
		// true only when the archive returned a result group.
		return searchDone;
	}

	public void clearSearch(boolean isCreateDbAgain)  {
	    // clear search results
		if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC)) return;

	    // Requires the remove right; the search-results node is looked for among the root's direct
	    // children.
	    DefaultMutableTreeNode node = null;
	    TrackGroup group = null;
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getFileArchiveGroupsTree()
		    .getModel().getRoot();
	    Enumeration<?> enumeration = root.children();
	    while (enumeration.hasMoreElements()) {
		node = (DefaultMutableTreeNode) enumeration.nextElement();
		group = (TrackGroup) node.getUserObject();
		if (group.getUid().equals(GroupType.SEARCH_RESULTS.code)) {
		    break;
		}
	    }
	    if (group != null) {
		// Child nodes are removed one at a time from the front until none remain, then the stored
		// search group is cleared.
		if (group.hasItems()) {
		    // first remove all result nodes
		    while (node.getChildCount() > 0) {

				((FileArchiveTreeModel) getFileArchiveGroupsTree().getModel()).removeNodeFromParent((MutableTreeNode) node.getFirstChild());
		    }

			fileArchive.clearGroup(fileArchive.getGroupSearch());
		}
	    }
	    // destroy db group
	    boolean isDeleted = fileArchive.clearSearchGroup();
	    // refresh tree
	    if (isCreateDbAgain == false) {
	    	// false asks for the group view to be refreshed; a failed clearSearchGroup is only
	    	// logged.
	    	showSelectedGroup();
	    }
	    if (isDeleted == false) {
	    	logger.warning("Couldn't clear search group...");
	    }
	}


	/**
	 * open dialog to ask for search criteria
	 * 
	 */
	public void searchByDialog() {
		
		SearchDialog search_dlg = SearchDialog.getInstance();
		search_dlg.setVisible(true);

	}

	public void searchInYouTube() {
		searchInYouTube(null);
	}
	
	
	/**
	 * currently does nothing
	 * 
	 * @param anArtist
	 */
	public void searchInYouTube(String anArtist) {
		
	}

	/**
	 * implemented to support selection of all rows by [crtrl]+a
	 */
	public void selectAllRows() {
		
		getFileArchiveTable().selectAll();

		
	}
	

	/**
	 * sets the foreground color for the selected group
	 */
	public void setGroupColorOfSelectedGroup() {
            TrackGroup group = getSelectedGroup();
            // Returns when nothing is selected; the chooser opens with the group's current color.
            if(group == null) return;
            String title=stringResources.getMessage(
	                "filearchive/dialogs/dialog[@id='set_group_fgcolor']/title", true);
             Color color = JColorChooser.showDialog(this,title,
                       group.color);
             if(color!=null) {
                // A null color means the chooser was cancelled; otherwise the color is stored on
                // the group, and the node refresh and event happen only when a tree node is
                // selected.
                group.color = color;
                MutableTreeNode node=(MutableTreeNode) 
                        getFileArchiveGroupsTree().getLastSelectedPathComponent();
                if(node!=null) {
                    node.setUserObject(group);
	            ((FileArchiveTreeModel) getFileArchiveGroupsTree().getModel()).nodeChanged(node);
                    PlayerEventDispatcher.getInstance()
		                .dispatchFileEvent(new GroupActionHandler(group));
                }
            }
	}

	/**
	 * show the left panel of widget
	 * 
	 * @param makeVisible
	 */
	public void showLeftPane(boolean makeVisible) {
		// The public variant also updates the header's toggle; _showLeftPane changes only the
		// layout and the preference.
		_showLeftPane(makeVisible);
		getFileArchiveTablePanel().leftToggle.setSelected(makeVisible, true);
	}
	 
	public void _showLeftPane(boolean makeVisible) {
		
		MultiSplitLayout layout = splitPaneUM25.getMultiSplitLayout();
		layout.displayNode(SPLIT_LEAF_FA_LEFT_1, makeVisible);
		
		// The lower left leaf shows only when the pane is visible and the upper chooser is stored
		// as expanded for the current main mode; hiding the pane always hides both leaves.
		if(makeVisible && prefs.gui_isWidgetChooserExpanded(prefs.gui_getMainMode(), getWidgetChooserFromLeaf(leafFALeft1))) {
			layout.displayNode(SPLIT_LEAF_FA_LEFT_2, true);
		} else {
			layout.displayNode(SPLIT_LEAF_FA_LEFT_2, false);
		}		
		
		//dispatch event!
		PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(27));
		// The left state is always stored, unlike the right side, where b decides.
		splitPaneUM25.revalidate();
		//store, which state is currently set
		prefs.gui_showFALeftPanel(makeVisible);

	}
	
	/**
	 * show the right panel of widget
	 * 
	 * @param makeVisible 
	 * @param b store the state in the preferences
	 */
	public void showRightPane(boolean makeVisible, boolean b) {
		_showRightPane(makeVisible, b);
		getFileArchiveTablePanel().rightToggle.setSelected(makeVisible, true);
	}

	
	public void _showRightPane(boolean makeVisible, boolean b) {
		MultiSplitLayout layout = splitPaneUM25.getMultiSplitLayout();
		layout.displayNode(SPLIT_LEAF_FA_RIGHT_1, makeVisible);
		
		// Same rule as the left side for the lower right leaf; the preference is written only when
		// b is true.
		if(makeVisible && prefs.gui_isWidgetChooserExpanded(prefs.gui_getMainMode(), getWidgetChooserFromLeaf(leafFARight1))) {
			layout.displayNode(SPLIT_LEAF_FA_RIGHT_2, true);
		} else {
			layout.displayNode(SPLIT_LEAF_FA_RIGHT_2, false);
		}		
		
		//dispatch event!
		PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(27));
		splitPaneUM25.revalidate();
		
		//store, which state is currently set
		if(b)
			prefs.gui_showFARightPanel(makeVisible);
	}
	 
	/**
	 * shows or hides the filearchive table and the left panel
	 */
	public void _showFilearchive(boolean visibility) {
		MultiSplitLayout layout = splitPaneUM25.getMultiSplitLayout();
		// Hiding the table also hides the left pane and stores that left state.
		layout.displayNode(SPLIT_LEAF_FA_TABLE, visibility);
		_showLeftPane(visibility);
		
	}
	
	
	public WidgetChooserEntry getWidgetChooserFromLeaf(Node lastLeaf) {
		// The cast assumes the node's component is a WidgetChooserEntry, as init places in the
		// side leaves.
		return (WidgetChooserEntry) splitPaneUM25.getMultiSplitLayout().getComponentForNode(lastLeaf);
	}

	/**
	 * shows selected (filearchive) file in Explorer
	 */
	public void showSelectedFileInExplorer() {
			// The selected file is read and opened on a new thread; a failed open is only logged
			// with the path.
			final Thread t = new Thread(new Runnable() {
		
			@Override
			public void run() {
		
			    UMFileArchiveFile selectedFile = getFileArchiveTable().getFirstSelectedFile();
			    
			    if (selectedFile == null) {
				return;
				
			    }
				
				boolean success = DesktopUtils.openFile(selectedFile.getPath());
			    if(!success){
				logger.info("Failed opening file "+ selectedFile.getPath()+" in Explorer");
			    }
				
			}
		});
		
		t.start();
		
	}
			
	public void showSelectedGroup(final boolean isTempGroup,
		final boolean fireEventChange, final Runnable... runnables) {
	
	    // Uses the tree selection, which may be null; showGroup passes null on to the table.
	    TrackGroup group = getFileArchiveGroupsTree().getSelectedItem();
		showGroup(group, isTempGroup, fireEventChange, runnables);
	}


	public void showGroup(final TrackGroup group, final boolean isTempGroup,
			final boolean fireEventChange, final Runnable... runnables) {
		
		// -1 is passed for both showNumber and startPosition.
		showGroup(group, isTempGroup, fireEventChange, -1, -1, runnables);
	}
	
	/**
	 * shows the group; youtube, karaoke and video groups get their own panel instead of the table
	 */
	public void showGroup_newUM5Plus(final TrackGroup group, final boolean isTempGroup,
			final boolean fireEventChange, int showNumber, int startPosition, final Runnable... runnables) {

		// A YouTube, karaoke or video group replaces whatever occupies the table leaf with a new
		// panel of its kind and returns without reloading the table.
		if(group != null && group.getUid().equals(GroupType.YOUTUBE.code)) {
			
			if(youtubeContentFileArchivePanel != null)
				splitPaneUM25.remove(youtubeContentFileArchivePanel);
			youtubeContentFileArchivePanel = new YouTubeContentFileArchivePanel();
			
			
			// The table panel and the other special panels are removed before the new one is added
			// under the same leaf name, so the leaf holds a single component.
			splitPaneUM25.remove(fileArchiveTablePanel);
			if(karaokeContentFileArchivePanel != null)
				splitPaneUM25.remove(karaokeContentFileArchivePanel);
			if(videoContentFileArchivePanel != null)
				splitPaneUM25.remove(videoContentFileArchivePanel);
			splitPaneUM25.add(youtubeContentFileArchivePanel, SPLIT_LEAF_FA_TABLE);
			splitPaneUM25.revalidate();
			splitPaneUM25.repaint();
			
			return;
		}
		
		if(group != null && group instanceof KaraokeGroup) {
			
			if(karaokeContentFileArchivePanel != null)
				splitPaneUM25.remove(karaokeContentFileArchivePanel);
			karaokeContentFileArchivePanel = new ResultPanel();
			
			
			splitPaneUM25.remove(fileArchiveTablePanel);
			if(youtubeContentFileArchivePanel != null)
				splitPaneUM25.remove(youtubeContentFileArchivePanel);
			if(videoContentFileArchivePanel != null)
				splitPaneUM25.remove(videoContentFileArchivePanel);
			splitPaneUM25.add(karaokeContentFileArchivePanel, SPLIT_LEAF_FA_TABLE);
			splitPaneUM25.revalidate();
			splitPaneUM25.repaint();		
			return;
		}
		if(group != null && group instanceof VideoGroup) {
			
			if(videoContentFileArchivePanel != null)
				splitPaneUM25.remove(videoContentFileArchivePanel);
			videoContentFileArchivePanel = new VideoContentPanel();
						
			splitPaneUM25.remove(fileArchiveTablePanel);
			if(youtubeContentFileArchivePanel != null)
				splitPaneUM25.remove(youtubeContentFileArchivePanel);
			if(karaokeContentFileArchivePanel != null)
				splitPaneUM25.remove(karaokeContentFileArchivePanel);
			splitPaneUM25.add(videoContentFileArchivePanel, SPLIT_LEAF_FA_TABLE);
			splitPaneUM25.revalidate();
			splitPaneUM25.repaint();		
			return;
		}
		
		
		//readd filearchive
		if(fileArchiveTablePanel.getParent() == null) {
			// The table is put back only when a special panel displaced it, detected by the table
			// panel having no parent.
			if(youtubeContentFileArchivePanel != null)
				splitPaneUM25.remove(youtubeContentFileArchivePanel);
			if(karaokeContentFileArchivePanel != null)
				splitPaneUM25.remove(karaokeContentFileArchivePanel);
			if(videoContentFileArchivePanel != null)
				splitPaneUM25.remove(videoContentFileArchivePanel);
			splitPaneUM25.add(fileArchiveTablePanel, SPLIT_LEAF_FA_TABLE);
			splitPaneUM25.revalidate();
			splitPaneUM25.repaint();
		}
		// Every other group, including null, goes to the table together with the runnables.
		getFileArchiveTable().reloadGroup(group, isTempGroup, fireEventChange, showNumber, startPosition, runnables);
		

	}
	
	
	public void showGroup(final TrackGroup group, final boolean isTempGroup,
			final boolean fireEventChange, int showNumber, int startPosition, final Runnable... runnables) {
		// Every showGroup overload ends here.
		showGroup_newUM5Plus(group, isTempGroup, fireEventChange, showNumber, startPosition, runnables);
		

	}

	/**
	 * reveal in explorer
	 */
	public void showSelectedGroupInExplorer() {
		final Thread t = new Thread ( new Runnable() {
			
			@Override
			public void run() {
				TrackGroup selectedGroup = getFileArchiveGroupsTree().getSelectedItem();
				if(selectedGroup == null) return;
				// The group's colorHex value is used as the folder path; groups without one open
				// nothing.
				if(selectedGroup.colorHex == null) return;
				
				File f = new File(selectedGroup.colorHex);
				
				boolean success = DesktopUtils.openFile(f);
			    if(!success){
				logger.info("Failed opening folder "+ f+" in Explorer");
			    }
				
			}
		});
		t.start();
		
	}

	/**
	 * spread file arraylist to both playlist panels, alternately
	 * 
	 * @param lstFiles
	 * @param shuffle 
	 */
	public void spreadToPlaylists(ArrayList<? extends UMFileArchiveFile> lstFiles, boolean shuffle) {
		
		if(lstFiles == null) {
			return;
		}
		
		if (shuffle) {
			// Shuffling changes the caller's list in place.
			Collections.shuffle(lstFiles);
		}

		// In waitlist mode all files go to the wait list; otherwise they alternate between the two
		// players.
		if (SystemPreferences.getInstance().isWaitlistMode()==true) {

			WidgetRegistry wr = WidgetRegistry.getInstance();
			
			WaitListTable wlt = wr.waitListWidget.waitListView.playlistTable;
			wlt.addFiles(lstFiles);

		} else {

			SoundPlayer p1 = MainFrame.getInstance().getWorkspace().player1;
			SoundPlayer p2 = MainFrame.getInstance().getWorkspace().player2;
			
			ArrayList<UMFileArchiveFile> lstFiles_1 = new ArrayList<UMFileArchiveFile>();
			ArrayList<UMFileArchiveFile> lstFiles_2 = new ArrayList<UMFileArchiveFile>();
			int fileCount = lstFiles.size();

			for (int i = 0; i < fileCount; i++) {
				// Even indexes go to player 1 and odd ones to player 2: five files give player 1
				// indexes 0, 2 and 4 and player 2 indexes 1 and 3.
				if (i % 2 == 0) {
					lstFiles_1.add(lstFiles.get(i));
				} else {
					lstFiles_2.add(lstFiles.get(i));
				}
			}
		
			
			((AbstractTrackTable) p1.controller.table).addFiles(lstFiles_1);
			((AbstractTrackTable) p2.controller.table).addFiles(lstFiles_2);
			
			
		}
		
	}

	public void switchMode() {
		// Floating dividers are switched off on each mode switch, then the pane is laid out again.
		splitPaneUM25.getMultiSplitLayout().setFloatingDividers(false);
		splitPaneUM25.revalidate();
	}

	public void syncFileArchive() {
		// Syncing the whole archive means syncing from the root group with the scan dialog shown.
		TrackGroup parentGroup = fileArchive.getRoot();
		syncFileArchiveByGroup(parentGroup);
	}

	
	/**
	 * syncs group by given group (recursive)
	 * 
	 * @param parentGroup
	 */
	public void syncFileArchiveByGroup(TrackGroup parentGroup) {
		syncFileArchiveByGroup(parentGroup, true);
	}

	/**
	 * syncs group by given group (recursive)
	 * 
	 * @param parentGroup
	 * @param showDialog whether the scan dialog is shown
	 */
	public void syncFileArchiveByGroup(TrackGroup parentGroup, boolean showDialog) {
		
		// save state
		String expandedStates = TreeExpansionState
				.getExpandedRows(getFileArchiveGroupsTree());
		// Tree expansion and the selected group are captured before the scan and handed to
		// FileArchiveScanListener along with the dialog and the task.
		TrackGroup oldParent = getSelectedGroup();
		
		ScanCallback sc = new ScanCallback(parentGroup);
		final HardDiskScanDialog hdsd = new HardDiskScanDialog(
			MainFrame.getInstance(), sc);
		
		sc.addPropertyChangeListener(new FileArchiveScanListener(this, hdsd, sc, parentGroup, expandedStates, oldParent));
		
		// The scan is queued on the shared instance rather than run here; the dialog is made
		// visible only when showDialog is true, yet it is still created and given to the listener.
		SharedInstance.getInstance().enqueue(sc);

		hdsd.setVisible(showDialog);
	}

	public void syncSelectedGroupWithHarddisk() {
		TrackGroup group;
		group = fileArchiveGroupsTree.getSelectedItem();
		if (group == null) {
			return;
		}
		
		syncFileArchiveByGroup(group);
		
	}

	/**
	 * mark group as auto synced group
	 */
	public void toggleSelectedGroupAsAutoSyncedGroup() {
		TrackGroup group = getSelectedGroup();
		
		// Toggles membership: a group the watcher already has is removed from it, otherwise the
		// group is added, watched and synced at once.
		boolean isGroupAdded = FileArchiveWatcher.getInstance().isGroupAdded(group); 
		
		if(isGroupAdded == true) {
			FileArchiveWatcher watcher = FileArchiveWatcher.getInstance();
			if(group != null && group.colorHex != null) {
				// stop watching the folder of the group
				WatchKey key = watcher.groupToKey.get(group);
				// When a watch key exists it is cancelled, both maps drop the pair and the group
				// is unmarked; the group is then taken out of the list and the list saved.
				if(key != null) {
					key.cancel();
					watcher.keyToGroup.remove(key);
					watcher.groupToKey.remove(group);
					group.selected = false;
					if(watcher.groups.contains(group)) {
						watcher.groups.remove(group);
					}
				}
				watcher.groups.remove(group);
				watcher.saveAutoSyncedGroups();
			}
		} else {
			FileArchiveWatcher watcher = FileArchiveWatcher.getInstance();
			watcher.addGroup(group);
			watcher.watchGroup(group);
			
			// The sync runs through the watcher's own reference to the panel.
			if(group != null)
				watcher.fileArchivePanel.syncFileArchiveByGroup(group);
			watcher.saveAutoSyncedGroups();
		}
		
		
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		// JPanel's constructor calls updateUI before this class's fields are set, so a null skin
		// means construction is still running and splitPaneUM25 does not exist yet.
		if (umSkin == null) return;
			
		splitPaneUM25.setBackground(ThemeManager.auxiliaryColor);
		
	    	 Element filearchiveElement = umSkin.findElement("filearchive");
		 if(filearchiveElement != null) {

			// Mode visibility is reloaded from the skin whenever the look changes, then the panel
			// is shown or hidden for the current combination mode; a mode missing from the map
			// leaves visibility unchanged.
			modeVisibility = SkinLoader.readModeVisibility(filearchiveElement);
			 
			 if(ToolSwitchPanel.getInstance() != null) {
				 String mode = ToolSwitchPanel.getInstance().getCombinationModeId();
				 if(mode != null && modeVisibility.get(mode) != null) {
					 this.setVisible(modeVisibility.get(mode));
				 }
			 }
		 }		
	}
	
	/**
	 * shows the statistics dialog of the archive
	 */
	public void showArchiveStatistic() {
		StatisticsDialog statistic = StatisticsDialog.showStatistics(MainFrame.getInstance());
	    statistic.setVisible(true);	

	}



	public void searchCoverOfSelectedFiles() {
		ArrayList<UMFileArchiveFile> lstFiles_ToAnalyze = getSelectedFilesAsList();

		// A null list starts nothing; an empty one still starts the cover worker.
		if (lstFiles_ToAnalyze == null) {
			return;
		}
		
		CoverArtWorker coverArtWorker = new CoverArtWorker(lstFiles_ToAnalyze);

		coverArtWorker.execute();
	}

	

	public boolean isSelected(UMFileArchiveFile t) {
		ArrayList<UMFileArchiveFile> lstFaSelectedFiles = fileArchiveTablePanel.table.getSelectedFiles();
		
		if(lstFaSelectedFiles.contains(t)) {
			return true;
		}
		return false;
	}

 	/**
	 * searches covers for the files of the selected group
	 * 
	 * @param forceBPMProcessing 
 	 */
	public void searchCoverOfSelectedGroup(final boolean forceBPMProcessing) {
		final TrackGroup selectedGroup = getSelectedGroup();
		if (selectedGroup == null) {
			return;
		}
		
		String title = stringResources.getMessage("general/dialogs/dialog[@id='analyzing_files']/title", true); 
		String msg = stringResources.getMessage("general/dialogs/dialog[@id='analyzing_files']/message", true); 
		
		final SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				ArrayList<UMFileArchiveFile> files;
				// Same three file sources as the other group actions: play history, a history
				// session, or the archive group.
				if(selectedGroup.getUid().equals(GroupType.PLAY_HISTORY.code)) {
					files = PlayHistoryTracker.getInstance().getPlayHistoryFiles();
				} else {
					if(selectedGroup instanceof HistorySession) {
						HistorySession tempGroup = (HistorySession) selectedGroup;
						files = PlayHistoryTracker.getInstance().getSessionFiles(tempGroup.getUid(),true);
					} else {
						files = getFileArchive().getFiles(selectedGroup, forceBPMProcessing);
					}
				}
				
				return files;
			}

		};
		
		// when the worker is done, search the covers of the collected files
		worker.addPropertyChangeListener(new PropertyChangeListener() {

			@Override 
			public void propertyChange(PropertyChangeEvent evt) {
				if(SwingHelper.isDone(evt)) {
					
					ArrayList<UMFileArchiveFile> lstFiles = null;
					try {
						lstFiles = (ArrayList<UMFileArchiveFile>) worker.get();
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					} catch (ExecutionException e) {
						logger.log(Level.WARNING, "", e);
					}
					
					// Failed or null results start no cover search; an empty list still starts it.
					if(lstFiles == null) return;

					
					CoverArtWorker coverArtWorker = new CoverArtWorker(lstFiles);

					coverArtWorker.execute();
	
				}
			}
			
			
		});

		SpreadProgressDialog d = new SpreadProgressDialog(worker, SwingHelper.getFocusedFrame(), title, msg);    		
		d.startTask();
	}
	
	
		public boolean invalidCachesForGroup(String groupUid) {
			return true;
		}



		/**
		 * sorts all subgroups alphabetical
		 */
		public void sortSubgroupsAlphabetical() {
			sortSubgroupsAlphabetical(null, null);
		}


	/**
	 * sorts subgroups alphabetical in a background worker with a progress dialog
	 * 
	 * @param parentNode
	 * @param parentGroup
	 */
	public void sortSubgroupsAlphabetical(DefaultMutableTreeNode parentNode, TrackGroup parentGroup) {
		// The tree field is passed directly; the worker gets the progress dialog through its
		// progress field before d.start is called.
		TreeSortWorker lager = new TreeSortWorker(parentNode, parentGroup, fileArchiveGroupsTree, FileArchivePanel.this);
		
		String title = stringResources.getMessage("general/dialogs/jdialog[@id='sort_groups_dialog']/title", true);
		MessageProgressDialog d = new MessageProgressDialog(lager, 
				title, 
				stringResources.getMessage("general/dialogs/jdialog[@id='sort_groups_dialog']/message", true));
		lager.progress = d;
		d.start();
	}


	
	/**
	 * exports the given files to a folder chosen by the user
	 * 
	 * @param files the files to export
	 */
	public void exportTracksByFC(File[] files) {
		
		FileChooserDialog chooser;
		final File f;
		chooser = new FileChooserDialog (
	    		SwingHelper.getFocusedFrame(),
		        JFileChooser.DIRECTORIES_ONLY,
		        "", SystemPreferences.getInstance().getLastSaveDirectory(),
		        false);

		// Only folders can be chosen; cancelling returns before any dialog appears.
		if ((f = chooser.chooseFolder()) == null) {
		    return;
		}
		
		
		SystemPreferences.getInstance().setLastSaveDirectory(f);
	
		final ProgressDialog pd = new ProgressDialog ();
		{
		    Messages m = Messages.getInstance();
		    // The headline gets the file count and the folder name wrapped in an HTML link; clicks
		    // on it go to linkCallback, set below to a FileArchiveRevealFileCallback for the
		    // folder.
		    String p =
			m.getMessage("general/dialogs/jdialog[@id='export_group']/"+
				     "message[@id='headline']", true);
		    StringBuilder t = new StringBuilder();
		    t.append("<a href=\"cmd:headlineTask();\">");
		    t.append(f.getName());
		    t.append("</a>");
		    // String.format fills the headline with the file count first and the folder link
		    // second.
		    pd.setHtml(String.format(p, files.length, t.toString()));
		}
		{
		    String x0 =
			Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
				     "message[@id='cancel_message']", true);
		    String x1 =
			Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
				     "message[@id='canceling_message']", true);
		    pd.setHeadline(x0, x1);
		}
	
		pd.linkCallback = new FileArchiveRevealFileCallback(this, f);
		final JobStopwatch pd2 = new JobStopwatch(false);
		// FileCopyThread copies the files into the folder and reports through its changes property
		// support.
		final FileCopyThread fileSystemtTask = new FileCopyThread(files, f);
		
		// lastElapsed belongs to this listener and starts at 0.
		fileSystemtTask.changes.addPropertyChangeListener(new PropertyChangeListener() {
			private long lastElapsed = 0;
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals("evt.progress")) {
					ProgressEvent pe = (ProgressEvent) evt.getNewValue();				
					pd.setProgress(pe);
					String p;
					// When elapsed time moved by less than 5000 ms since the previous event, the
					// status shows processed, total and elapsed; a larger jump shows the
					// estimating text instead. Events at 1200 and 3400 ms use the first message;
					// one at 9000 ms right after 3400 (gap 5600) uses the second.
					if(Math.abs(pe.elapsedMs - lastElapsed) <
						5000) {
						p =
						    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
								 "message[@id='progress_message1']", true);
						pd.setStatus(String.format(p,
							    FormatUtil.formatSize(pe.processed),
							    FormatUtil.formatSize(pe.total),
							    FormatUtil.formatSize(pe.elapsedMs)));
					  
					}
					else {
						p =
						    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
								 "message[@id='progress_message2']", true);
						String estim =
						    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
								 "message[@id='estimating_remaining_time']", true);
						pd.setStatus(String.format(p,
							    FormatUtil.formatSize(pe.processed),
							    FormatUtil.formatSize(pe.total),
							    estim));
					}
					// Stored after each progress event so the next gap is measured from it.
					lastElapsed = pe.elapsedMs;
					
				} else if(evt.getPropertyName().equals("evt.task_done")) {
					// The task_done event closes the dialog.
					pd.dispose();
				}
			}

			});

			
			// Resetting sets the task's cancelled flag and closes the dialog.
			pd.resetCallback = new Runnable() {
			
			@Override
			public void run() {
				fileSystemtTask.cancelled = true;
				pd.dispose();
			}
		};
		pd.setVisible(true);
		pd2.begin();
		// The stopwatch begins just before the copy thread starts, with the dialog already
		// visible.
		fileSystemtTask.start();

	}


		/**
		 * exports the selected group to disk
		 */
		public void exportSelectedGroupToDisk() {

			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU)) return;
			
			TrackGroup group = getSelectedGroup();

			// The file count is used only for the headline text; the copy task itself takes the
			// group.
			int fileCount = fileArchive.getFileCountNew(group, true);

			final FileChooserDialog chooser = new FileChooserDialog (
		    		SwingHelper.getFocusedFrame(),
			        JFileChooser.DIRECTORIES_ONLY,
			        "", SystemPreferences.getInstance().getLastSaveDirectory(),
			        false);
			// multiSelect is switched on, but chooseFolder still yields a single folder.
			chooser.multiSelect = true;
			
			final File f;
			if ((f = chooser.chooseFolder()) == null) {
			    return;
			}
			
			SystemPreferences.getInstance().setLastSaveDirectory(f);

			final ProgressDialog pd = new ProgressDialog ();
			{
			    Messages m = Messages.getInstance();
			    String p =
				m.getMessage("general/dialogs/jdialog[@id='export_group']/"+
					     "message[@id='headline']", true);
			    StringBuilder t = new StringBuilder();
			    t.append("<a href=\"cmd:headlineTask();\">");
			    t.append(f.getName());
			    t.append("</a>");
			    pd.setHtml(String.format(p, fileCount, t.toString()));
			}
			{
			    String x0 =
				Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
					     "message[@id='cancel_message']", true);
			    String x1 =
				Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
					     "message[@id='canceling_message']", true);
			    pd.setHeadline(x0, x1);
			}

			pd.linkCallback = new FileArchiveRevealPathCallback(this, f);
			// Clicking anywhere in the HTML pane opens the target folder, in addition to
			// linkCallback.
			pd.htmlPane.addMouseListener(new MouseAdapter() {
			    @Override
			    public void mouseClicked(MouseEvent e) {
				DesktopUtils.openFile(f);
			    }
			});
			final JobStopwatch pd2 =
			    new JobStopwatch(false);
			
			// FileCopyTask copies the group's files into the folder; progress comes through
			// changeSupport.
			final FileCopyTask fileSystemTask = new FileCopyTask(group, f);
			
			fileSystemTask.changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
				private long lastElapsed = 0;
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if(evt.getPropertyName().equals("evt.progress")) {
						ProgressEvent pe = (ProgressEvent) evt.getNewValue();				
						pd.setProgress(pe);
						String p;
						// Same status rule as exportTracksByFC: a gap under 5000 ms shows elapsed
						// time, a larger gap the estimating text.
						if(Math.abs(pe.elapsedMs - lastElapsed) <
							5000) {
							p =
							    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
									 "message[@id='progress_message1']", true);
							pd.setStatus(String.format(p,
								    FormatUtil.formatSize(pe.processed),
								    FormatUtil.formatSize(pe.total),
								    FormatUtil.formatSize(pe.elapsedMs)));
						  
						}
						else {
							p =
							    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
									 "message[@id='progress_message2']", true);
							String estim =
							    Messages.getInstance().getMessage("general/dialogs/jdialog[@id='export_group']/"+
									 "message[@id='estimating_remaining_time']", true);
							pd.setStatus(String.format(p,
								    FormatUtil.formatSize(pe.processed),
								    FormatUtil.formatSize(pe.total),
								    estim));
						}
						lastElapsed = pe.elapsedMs;
						
					} else if(evt.getPropertyName().equals("evt.task_done")) {
						pd.dispose();
					}
				}

				});

				
				pd.resetCallback = new Runnable() {
				
				@Override
				public void run() {
					fileSystemTask.cancelled = true;
					pd.dispose();
				}
			};
			pd.setVisible(true);
			pd2.begin();
			fileSystemTask.start();

		}


		/**
		 * exports the tracks of the selected group to disk
		 */
		public void exportTracksOfSelectedGroupByFC() {
			exportSelectedGroupToDisk();
		}


		/**
		 * selected files as parameter
		 */
		public void exportSelectedFilesFC() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU)) return;
			
			// Selected entries are mapped to their files in order, then exportTracksByFC runs on a
			// new thread, folder chooser included.
			UMFileArchiveFile[] selFiles = getSelectedFiles();
            File[] f = new File[selFiles.length];        
            int count=0;
            for(UMFileArchiveFile s: selFiles) {
                f[count++]=s.getFile();
            }
            final File[] a = f;
            
            Thread t = new Thread() {
                @Override
                public void run() {
                    exportTracksByFC(a);
                }
            };
            t.start();


		}

		
		public void syncShareBoxGroup() {
			TrackGroup shareBoxGroup = fileArchive.getShareBoxGroup();
			syncFileArchiveByGroup(shareBoxGroup);
			
		}


		
		/**
		 * This is a helper/ fix method to reindex all files of FA
		 */
		public void reindexFileArchive() {

			// Runs on the calling thread: pending index tasks are dropped under the tasks lock,
			// the index is cleared, every file is queued again and processPending is called, with
			// the stopwatches logging each stage.
			JobStopwatch pd = new JobStopwatch(true);
			pd.logStart("reindexing FileArchiv...");
			synchronized (IndexWorkerPool.getInstance().tasks) {
				IndexWorkerPool.getInstance().tasks.clear();
			}
			

			
			JobStopwatch pd2 = new JobStopwatch(true);
			
			pd2.logStart(">clear index...");
			TrackSearchIndex si = TrackSearchIndex.getInstance();
			si.clearIndex();
			pd2.logEnd("<clear index...");

			pd2.logStart(">getAllFiles...");
			ArrayList<UMFileArchiveFile> fallarchivefiles = fileArchive.getFileArchiveDBHSQL().getAllFilesForLucene();				
			pd2.logEnd("<getAllFiles...");
				
				
			pd2.logStart(">adding and processing...");
			for(UMFileArchiveFile faf: fallarchivefiles) {
				System.out.println("faf = "+faf); 
				IndexWorkerPool.getInstance().enqueue(new FileIndexTask(0, faf));				
			}
			IndexWorkerPool.getInstance().processPending();	
			pd2.logEnd("<adding and processing...");
			
			pd.logEnd(">finished reindexing");
			
		}


		public void changeFileArchivePaths() {
			ChangePathDialog cpd = new ChangePathDialog();
			cpd.setVisible(true);
		}


		public void exportMusicLibraryByFC() {
			
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU)) return;
			
			MusicLibraryExportDialog mlec = new MusicLibraryExportDialog(SwingHelper.getFrame(this));
			mlec.showDialog(true);		
		}



		public void importMusicLibraryByFC() {

			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_IMPORT_MENU)) return;

			
			ImportMusicLibraryDialog imld = new ImportMusicLibraryDialog(SwingHelper.getFrame(this)); 
			imld.showDialog(true);
		}


		public void showOrHideSelectedGroup() {
			// Flips the group's expanded flag and refreshes its node; when hidden groups are not
			// shown, the tree is reloaded so the change takes effect.
			if(!UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) return;

			TrackGroup group = fileArchiveGroupsTree.getSelectedItem();
			group.expanded= !group.expanded;

			MutableTreeNode node =(MutableTreeNode)fileArchiveGroupsTree.getLastSelectedPathComponent();
			node.setUserObject(group);
			((FileArchiveTreeModel)fileArchiveGroupsTree.getModel()).nodeChanged(node);
			PlayerEventDispatcher.getInstance().dispatchFileEvent(new GroupActionHandler(group));
					
			if(SystemPreferences.getInstance().fa_isShowHiddenGroups() == false) {
				FileArchivePanel.getInstance().reloadFileArchiveTree();		
			}
				
		}

	/**
	 * Static accessors let code in this package reach a given panel's private YouTube fields; the
	 * setter returns the dialog it stored.
	 */
	static YoutubeSearchDialogInterface getYoutubeDialog(FileArchivePanel panel) {
		return panel.youloaderDialog;
	}

	static YoutubeSearchDialogInterface setYoutubeDialog(FileArchivePanel panel, YoutubeSearchDialogInterface youloaderDialog) {
		panel.youloaderDialog = youloaderDialog;
		return youloaderDialog;
	}

	static YoutubeDownloaderListenerProxy getYoutubeDownloaderListener(FileArchivePanel panel) {
		return panel.youtubeDownloaderListener;
	}

}
