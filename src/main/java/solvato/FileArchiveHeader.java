/*
 * Builds the file archive view as a column of three parts: a gradient header bar, the track table
 * in a scroll pane, and a search bar, and keeps the header's breadcrumb labels in step with the
 * selected group. The header bar holds a left pane toggle, four breadcrumb slots and a right pane
 * toggle. updateBreadcrumbs walks the selected tree path up to the root and writes names into
 * those slots and into the title label. Pressing a slot that holds a path selects that path in the
 * groups tree. When intelligent loading is enabled, scrolling the table restarts a one-shot timer
 * whose ViewportScrollListener reshows the group for the rows in view.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

public final class FileArchiveHeader extends JXPanel {

	private GradientHeaderBar headerPanel;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	FileArchivePanel archivePanel;

	private JLabel headerLabel;
	public FileArchiveSearchBar groupsPane;
	ScrollPane tableScroll;
	public FileArchiveTable table;
	public SkinnedButton rightToggle;
	public SkinnedButton leftToggle;
	private Skin skinManager;
	private ArrayList<Breadcrumb> breadcrumbs;
	private FlexMigLayout layout;
	/**
	 * Created on the first viewport change and reused by every later one, so a burst of scroll
	 * events shares one pending timer.
	 */
	Timer scrollTimer;
	private SystemPreferences preferences;

	public FileArchiveHeader(FileArchivePanel panel) {
		UiDefaultsRegistry.getInstance();
		skinManager = Skin.getInstance();
		preferences = SystemPreferences.getInstance();
		archivePanel = panel;
		final FileArchiveHeader comp = this;
		buildComponents();
		comp.table = new FileArchiveTable(comp.archivePanel);
		comp.tableScroll = new ScrollPane(table) {
			public final void updateUI() {
				super.updateUI();
			}
		};
		comp.tableScroll.getViewport().addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent e) {
				if (preferences.fa_isIntelligentFALoading()) {
					// The timer fires once, 50 ms after the last change: restart() resets the
					// countdown on every change, so continuous scrolling causes a single reload
					// only after it pauses.
					if (scrollTimer == null) {
						scrollTimer = new Timer(0, new ViewportScrollListener(comp));
						scrollTimer.setRepeats(false);
						scrollTimer.setInitialDelay(50);
					}
					scrollTimer.restart();
				}
			}
		});

		comp.tableScroll.setDropTarget(new FileArchiveDropTarget(comp.table, comp.archivePanel));
		comp.tableScroll.getViewport().setBackground(ThemeManager.tableBackground);
		comp.groupsPane = new FileArchiveSearchBar(comp);
		if (OperatingSystem.isWindows()) {
			// Three rows: a fixed 26-pixel header, the table taking the remaining height, and a
			// fixed 34-pixel search bar; updateUI may later replace these row constraints from the
			// skin.
			layout = new FlexMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");
		} else if (OperatingSystem.isMac()) {
			layout = new FlexMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");

		} else {
			layout = new FlexMigLayout("insets 0 0 0 0, gap 0 0 0, fill", "[fill,grow]", "[26!][fill,grow][34!]");
		}
		setLayout(layout);
		add(headerPanel, "cell 0 0,grow ,shrink 100");
		add(tableScroll, "cell 0 1,grow");
		add(groupsPane, "cell 0 2,grow");
	}

	/**
	 * JPanel's constructor calls updateUI before this class's field initializers run, so
	 * tableScroll, logger and skinManager are still null on that first call and the logger check
	 * ends it early. Later calls copy the rowparams attribute of the skin's settings element into
	 * the layout's row constraints, replacing the constructor's three rows.
	 */
	public final void updateUI() {
		super.updateUI();
		if (tableScroll != null) {
			tableScroll.getViewport().setBackground(ThemeManager.tableBackground);
		}

		if (this.logger == null) {
			return;
		}
		if (this.skinManager == null) {
			this.logger.warning("No skin loaded!");
			return;
		}
		Element rootE = skinManager.selectRootElement("filearchive/filearchivetable");
		if (rootE == null) {
			return;
		}
		Element uiE = rootE.getChild("settings");
		layout.setRowConstraints(uiE.getAttributeValue("rowparams"));
	} //.updateUI()

	private void buildComponents() {
		headerPanel = new GradientHeaderBar();
		// Column 0 takes the left toggle, column 1 every breadcrumb label, and column 2 the right
		// toggle, pushed to the right edge by the 5:push gap.
		headerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, fill", "0![]5![]5:push[]0!", "[]"));

		// Font and colour are set in updateUI rather than once, so they are reapplied after each
		// look-and-feel update: 10 pt bold on Mac, 11 pt bold elsewhere.
		headerLabel = new JLabel(UiDefaultsRegistry.getMessages()
				.getMessage("filearchive/dialogs/message[@id='fa_table_header']", true)) {
			public void updateUI() {
				super.updateUI();
				if (OperatingSystem.isMac()) {
					setFont(getFont().deriveFont(Font.BOLD, 10.0f));
				} else {
					setFont(getFont().deriveFont(Font.BOLD, 11.0f));
				}
				setForeground(Color.white);
			}
		};

		// Four fixed slots, depth 0 to 3: updateBreadcrumbs uses 0 for the root, 1 for the
		// grandparent or the ellipsis, 2 for the parent and 3 for the selected group.
		breadcrumbs = new ArrayList<Breadcrumb>();
		for (int i = 0; i < 4; i++) {
			breadcrumbs.add(new Breadcrumb(i));

		}
		rightToggle = new SkinnedButton("") {
			@Override
			public String getDisplayName() {
				return null;
			}

			@Override
			public String getId() {
				return "button.filearchive.show_or_hide_right_widgets";
			}

			@Override
			public void updateUI() {
				if (skinManager == null) {
					return;
				}
				loadSkin("general/jtogglebutton[@id='expand_right_widgetchooser']");
			} //.updateUI()

			public int getPlayerID() {
				if (skinOwner != null) {
					return skinOwner.playerId;
				}
				return -1;
			}
		};
		rightToggle.updateUI();
		rightToggle.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Each item state change shows or hides the right pane to match the toggle's
				// selection; the left toggle below does the same for the left pane.
				archivePanel._showRightPane(rightToggle.isSelected(), true);
			}
		});
		leftToggle = new SkinnedButton("") {
			@Override
			public String getDisplayName() {
				return null;
			}

			@Override
			public String getId() {
				return "button.filearchive.show_or_hide_left_widgets";
			}

			@Override
			public void updateUI() {
				if (skinManager == null) {
					return;
				}
				loadSkin("general/jtogglebutton[@id='expand_left_widgetchooser']");
			} //.updateUI()

			@Override
			public int getPlayerID() {
				if (skinOwner != null) {
					return skinOwner.playerId;
				}
				return -1;
			}
		};
		leftToggle.updateUI();
		leftToggle.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				archivePanel._showLeftPane(leftToggle.isSelected());
			}
		});

		headerPanel.add(leftToggle, "cell 0 0");
		// Shrink priorities rotate by one, so slots 0, 1, 2 and 3 get 1, 2, 3 and 0, leaving the
		// selected-group slot with the lowest.
		int i = 0;
		for (Breadcrumb b : breadcrumbs) {
			i = (i + 1) % breadcrumbs.size();
			headerPanel.add(b.label, "cell 1 0, gap 0, wmin 0, shrinkprio " + i);
		}

		headerPanel.add(rightToggle, "cell 2 0,  ");
	}

	/**
	 * Rebuilds the title and slots from the selection of the registered archive tree; with no
	 * selection only the title is reset. Example: selecting C under root > A > B puts " > B" in
	 * slot 2, " > A" in slot 1 and the root text in slot 0. Slot 3 gets the groups tree's selected
	 * node. The title becomes the default header text followed by "A > B > C".
	 */
	public final void updateBreadcrumbs() {

		FileArchiveTreePanel treePanel = WidgetRegistry.getInstance().fileArchiveTree;
		TreePath path = treePanel.tree.getSelectionPath();
		if (path == null) {
			headerLabel.setText(UiDefaultsRegistry.getMessages().getMessage("filearchive/dialogs/message[@id='fa_table_header']", true));
			return;
		}

		//Save last element of path always, this is the group itself

		String groupName = UiDefaultsRegistry.getMessages().getMessage("filearchive/dialogs/message[@id='fa_table_header']", true);
		Object o = path.getLastPathComponent();

		if (o instanceof ExpandableTreeNode) {
			ExpandableTreeNode node = (ExpandableTreeNode) path.getLastPathComponent();
			groupName = node.toString();
		}
		int groupDepth = path.getPathCount();

		// An ancestor shown by name goes into slot breadcrumbs.size() - bcIdx: the parent lands in
		// slot 2 and the grandparent in slot 1. Deeper ancestors give negative indices, for which
		// getCrumb returns null, so they are skipped.
		int bcIdx = 2;

		boolean ellipsisDone = false;
		while ((path = path.getParentPath()) != null) {
			o = path.getLastPathComponent();
			if (o instanceof ExpandableTreeNode) {
				ExpandableTreeNode node = (ExpandableTreeNode) o;
				TreePath tp = new TreePath(node.getPath());
				int depth = path.getPathCount();
				TrackGroup tg = (TrackGroup) node.getUserObject();

				if (tg.getUid().equals(GroupType.ROOT.code)) {
					groupName = UiDefaultsRegistry.getMessages().getMessage("filearchive/dialogs/message[@id='fa_table_header']", true) + groupName;

					if (getCrumb(0) != null) {
						getCrumb(0).setCrumb(tp, UiDefaultsRegistry.getMessages().getMessage("filearchive/dialogs/message[@id='fa_table_header']", true), true);
					}
					//FileArchive Root
				} else if ((groupDepth - depth) > 2 && depth > 1) {
					// Ancestors more than two levels above the selection, except the top level,
					// collapse into one " > ..." in slot 1 and in the title; the flag stops later
					// ones from adding another.
					if (!ellipsisDone) {
						groupName = " ... > " + groupName;
						if (getCrumb(1) != null) {
							getCrumb(1).setCrumb(null, " > ...", true);
						}

						ellipsisDone = true;
					}
				} else {
					groupName = node.toString() + " > " + groupName;
					int ix = breadcrumbs.size() - bcIdx;
					if (getCrumb(ix) != null) {
						getCrumb(ix).setCrumb(tp, " > " + node.toString(), true);
					}
				}
				bcIdx++;
				// Set on every ancestor pass to the node selected in the archive panel's groups
				// tree, which therefore needs a selection here.
				getCrumb(breadcrumbs.size() - 1)
						.setCrumb(null, " > " + ((DefaultMutableTreeNode) archivePanel.getFileArchiveGroupsTree().getLastSelectedPathComponent()).toString(),
								true);
			}
		}
		// Slots not written in this pass lose their text, except slot 0, which keeps its last root
		// label; clearing dirty readies every slot for the next rebuild.
		for (Breadcrumb b : breadcrumbs) {
			if ((!b.dirty && b.depth != 0)) {
				b.label.setText("");
			}
			b.dirty = false;
		}
		headerLabel.setText(groupName);
	}

	private Breadcrumb getCrumb(int idx) {
		for (Breadcrumb b : breadcrumbs) {
			if (b.depth == idx) {
				return b;
			}
		}
		return null;
	}

	/**
	 * One clickable label in the header bar: depth is its fixed slot index, path is the tree path
	 * a press selects, and dirty records whether the current rebuild wrote it.
	 */
	final class Breadcrumb {

		JLabel label;
		int depth;
		TreePath path;
		boolean dirty;

		private Breadcrumb(int i) {
			depth = i;
			label = new JLabel();
			label.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
			if (OperatingSystem.isMac()) {
				label.setFont(getFont().deriveFont(Font.BOLD, 10.0f));
			} else {
				label.setFont(getFont().deriveFont(Font.BOLD, 11.0f));
			}
			label.setForeground(Color.white);
			label.setText(" FileArchive");
			label.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {

				}

				// A slot with a null path, such as the ellipsis, ignores presses; otherwise
				// selecting the path in the groups tree makes the press act like choosing that
				// group in the tree.
				public void mousePressed(MouseEvent e) {
					if (path == null) {
						return;
					}
					final FileArchiveGroupTree tree = archivePanel.getFileArchiveGroupsTree();
					tree.setSelectionPath(path);
				}

				public void mouseReleased(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}
			});
		}

		/**
		 * Marking the slot dirty keeps updateBreadcrumbs' cleanup from blanking the new text; a
		 * null path leaves the label inert to presses.
		 */
		public void setCrumb(TreePath path, String name, boolean visible) {
			this.path = path;
			dirty = true;
			label.setText(name);
		}
	}
}
