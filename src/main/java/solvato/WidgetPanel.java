package solvato;

import java.awt.Point;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public abstract class WidgetPanel extends JXPanel {

	/**
	 * sub classes may add other components to the footer panel,
	 * if the expand button should still be there, use this getter to access it.
	 * @return the expand button, or null if no footer panel was created; its visibility may be changed through {@link WidgetPanel#setFooterVisible(boolean)}
	 */
	public final ExpandToggle getExpandButton() {
		return expandButton;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public abstract String getName();
	public abstract String getWidgetKey();

	public abstract boolean isCollapsible();

	public abstract void initWidget();
	
	/**
	 *  whether the footer panel has been created
	 */
	private boolean footerCreated = false;
	/**
	 * the bottom panel of this widget
	 */
	public JXPanel footerPanel;

	/**
	 * the expand button of this widget's footer panel
	 */
	public ExpandToggle expandButton;
	
	/**
	 * create the panel
	 * call this method to include at the
	 * bottom of their widget panel an additional panel
	 * 
	 */
	public final JXPanel createFooterPanel() {
		footerCreated = true;
		footerPanel = createBackgroundPanel();
        footerPanel.setBackground(ThemeManager.auxiliaryColor);
		footerPanel.setLayout(new FlexMigLayout(
				"flowx,insets 0 0 0 0, hidemode 2", "0![]push","[]"));

		expandButton = new ExpandToggle(this) {
			@Override
			public final String getDisplayName() {
				return ControlId.WIDGET_BUTTON_EXPAND.fullKey();
			};

			@Override
			public final String getKey() {
				// The key includes the widget key, so each widget's expand button gets its own
				// action name.
				return ControlId.WIDGET_BUTTON_EXPAND.actionName + "_"
						+ WidgetPanel.this.getWidgetKey();
			};
		};
		footerPanel.add(expandButton, "");
		return footerPanel;
	}

	public abstract void stop();

	/**
	 * The background image comes from the skin's footer images element and repeats horizontally.
	 * With no such element, no painter is set.
	 */
	public final JXPanel createBackgroundPanel() {
		final Skin skin = Skin.getInstance();
		JXPanel bgPanel = new JXPanel() {
			@Override
			public final void updateUI() {
			    super.updateUI();
			    Element imagesElement = skin.selectRootElement("general/widgetchooser/footer/images");
			    if (imagesElement != null) {
                    String wallPaper = imagesElement.getAttributeValue("background");
			        if (imagesElement != null) {;
	                    ImagePainter wallPaperPainter = new ImagePainter(SkinImageCache.loadBufferedImage(skin.resolveSkinUrl(wallPaper)));
	                    wallPaperPainter.setHorizontalRepeat(true);
	                    setBackgroundPainter(wallPaperPainter);
			        }
			    }
			}
		};
		return bgPanel;
	}

	public abstract void refresh();

	/**
	 * Safe to call before the footer exists, because both parts are guarded.
	 */
	public final void setFooterVisible(boolean b) {
		if (expandButton != null) {
			expandButton.setVisible (b);
		}
		if (footerCreated) {
			footerPanel.setVisible (b);
		}
	}

	public abstract void showPopupAt(java.awt.Point location);
}
