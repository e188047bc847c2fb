/*
 * Reorders the group children of one tree node by name, ignoring case, on a SwingWorker thread.
 * The node is the one given at construction; if the node or group is null, the tree's current
 * selection is used instead. Children whose TrackGroup uid is a GroupType code stay in place. The
 * rest are sorted in descending order and each is removed and re-inserted at one fixed index on
 * the EDT, which leaves them in ascending order. FileArchivePanel is told about each move, and the
 * progress dialog or the worker's own cancel flag stops the work between steps, so progress must
 * be assigned before execute.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public final class TreeSortWorker
		extends SwingWorker
{
	private final DefaultMutableTreeNode parentNode;
	private final TrackGroup rootItem;
	private final FileArchivePanel archivePanel;
	private FileArchiveGroupTree tree;
	private NodeNameComparator comparator;
	/**
	 * Assigned by the caller before execution, because shouldStop reads it at every step.
	 */
	public MessageProgressDialog progress;
	private DefaultMutableTreeNode currentNode;

	/**
	 * Konstruktor
	 */
	public TreeSortWorker (
			DefaultMutableTreeNode parentNode,
			TrackGroup rootItem,
			FileArchiveGroupTree tree,
			FileArchivePanel archivePanel)
	{
		super();
		this.parentNode = parentNode;
		this.rootItem = rootItem;
		this.tree = tree;
		this.archivePanel = archivePanel;
	}

	/**
	 * Either the user cancelling the progress dialog or cancelling the worker stops the loops.
	 */
	private boolean shouldStop ()
	{
		if (this.progress.isCancelled () || isCancelled ())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected final Object doInBackground ()
			throws Exception
	{
		TrackGroup parentGroup;
		currentNode = null;

		// With no node or group supplied, the tree's selected node is sorted, and with no
		// selection the method returns true at once.
		if (this.rootItem == null || this.parentNode == null)
		{
			currentNode =
					(DefaultMutableTreeNode) this.tree
							.getLastSelectedPathComponent ();

			if (currentNode == null)
			{
				return true;
			}

			parentGroup = (TrackGroup) currentNode.getUserObject ();
		}
		else
		{
			parentGroup = this.rootItem;
			currentNode = this.parentNode;
		}

		if (currentNode == null)
		{
			return true;
		}

		final DefaultTreeModel model =
				(DefaultTreeModel) this.tree.getModel ();
		Enumeration enumeration = currentNode.children ();
		ArrayList sortedList = new ArrayList ();

		// Nur sortieren wenn jedes Element keine VirtualGroup ist

		DefaultMutableTreeNode mutableTreeNode;

		while (enumeration.hasMoreElements () && ! shouldStop ())

		{
			mutableTreeNode =
					(DefaultMutableTreeNode) enumeration.nextElement ();

			if (! GroupType.containsCode (
					((TrackGroup) mutableTreeNode.getUserObject ()).getUid ()))

			{
				sortedList.add (mutableTreeNode);
			}
		}

		if (shouldStop ())
		{
			return null;
		}

		// Setup und Start der Sortiervorgangs

		if (comparator == null)
		{
			comparator = new NodeNameComparator ();
		}

		// Each node is inserted at the same index, so the descending sort ends up ascending:
		// sorted C, B, a are inserted as C, then B ahead of it, then a ahead of both, giving a, B,
		// C. Under the root group that index is 3, which keeps the first three children ahead of
		// the sorted nodes.
		Collections.sort (sortedList, comparator);

		// Position um anzugeben an welcher Stelle (an welcher Position) in einem
		// Ordner ein
		// Audio-Objekt eingefuegt werden soll.

		final int insertIndex =
				parentGroup.getUid ().equals (GroupType.ROOT.code)
						? 3
						: 0;

		/** Verschiebe alle Gruppen und sortiere diese vor den ersten Audio-Objekten ein* */

		for (int index = 0; index < sortedList.size () && ! shouldStop (); index++)

		{
			/** Sortiere die entsprechende Node in den Baum an der dafuer bestimmten Stelle ein * */

			final DefaultMutableTreeNode child = (DefaultMutableTreeNode) sortedList.get (index);

			// Tree model changes go through SwingInvoker to the EDT as a removal followed by an
			// insertion of the same node.
			SwingInvoker.runOnEdt (new Runnable ()
			{
				public void run ()
				{
					model.removeNodeFromParent (child);

					model.insertNodeInto (child, currentNode, insertIndex);
				}
			});

			// Called from the worker thread for each moved node, with currentNode as the new
			// parent.
			this.archivePanel.moveGroup (child, currentNode, false);
		}

		return null;
	}

	/**
	 * Hilfsklasse zum Sortieren des Baums.
	 */
	public final class NodeNameComparator
			implements Comparator
	{
		/** @see java.util.Comparator#compare(java.lang.Object, java.lang.Object) */
		public final int compare (Object o1, Object o2)
		{
			// Comparing n2 with n1 gives descending order: for "Alpha" and "beta", "beta" sorts
			// first.
			if ((o1 instanceof MutableTreeNode)
					&& (o2 instanceof MutableTreeNode))
			{
				MutableTreeNode n1 = (MutableTreeNode) o1;
				MutableTreeNode n2 = (MutableTreeNode) o2;
				return n2.toString ().compareToIgnoreCase (
						n1.toString ());
			}
			else
			{
				return - 1;
			}
		}
	}
}
