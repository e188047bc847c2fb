/*
 * Placeholder widget that shows a centered white "Empty" label on a transparent panel with a 0x0
 * minimum size. Its lifecycle, popup and refresh methods do nothing, it reports itself as not
 * collapsible, and its key is WIDGET_EMPTY.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;

/**
 * A placeholder widget without content.
 */

public final class EmptyWidget extends WidgetPanel {
	
	/** The name. */
	private String name="empty Widget";
	
	/**
	 * Instantiates a new EmptyWidget.
	 */
	public EmptyWidget() {
		super();
		setOpaque(false);
		setMinimumSize(new Dimension(0,0));
		// Preferred size equals the 0x0 minimum, so a layout may shrink the widget to nothing
		// unless it stretches it.
		setPreferredSize(getMinimumSize());
		
		// Push gaps on both sides of the single cell center the label horizontally and vertically.
		setLayout(new FlexMigLayout("insets 5 5 5 5", "push[  ]push", "push[  ]push"));
		JLabel c=new JLabel(" Empty ");
		c.setVisible(true);
		c.setForeground(Color.white);
		add(c);
		
	}

	@Override
	public final void initWidget() {
	}

	@Override
	public final void stop() {
	}

	@Override
	public final boolean isCollapsible() {
		return false;
	}

	@Override
	public final void showPopupAt(Point p) {
	}

	@Override
	public final void refresh() {
	}

	/* (non-Javadoc)
	 * @see solvato.WidgetPanel#getWidgetKey()
	 */
	@Override
	public final String getWidgetKey() {
		return "WIDGET_EMPTY";
	}
	
	@Override
	public final String getName() {
		return name;
	}
	
}
