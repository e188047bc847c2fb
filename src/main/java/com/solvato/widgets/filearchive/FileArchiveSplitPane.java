package com.solvato.widgets.filearchive;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

import solvato.ThemeManager;

final class FileArchiveSplitPane extends JXMultiSplitPane {

	/**
	 * The listener argument is not kept; only the layout is passed on.
	 */
	FileArchiveSplitPane(final FileArchivePanel listener, MultiSplitLayout msl) {
		
		super(msl);
	}

	/**
	 * Divider size and painter are set again after every look-and-feel change, because
	 * super.updateUI() may reset them.
	 */
	@Override
	public final void updateUI() {
		super.updateUI();

		JXMultiSplitPane.DividerPainter dp = new ArchiveDividerPainter(this);
		this.getMultiSplitLayout().setDividerSize(ThemeManager.mainSpacing);
		this.setDividerPainter(dp);
	}

}
