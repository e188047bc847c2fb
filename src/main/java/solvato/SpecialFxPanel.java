/*
 * Widget panel that shows an EffectButtons panel above a footer holding an expand toggle. Its
 * widget lifecycle hooks do nothing, it cannot collapse, and its name comes from a localized label
 * loaded once.
 */
package solvato;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public final class SpecialFxPanel extends WidgetPanel {

	private static String title;

	
	public EffectButtons fxPanel;

	public SpecialFxPanel() {
		Logger logger = Logger.getLogger(getClass().getName());
		Skin skin = Skin.getInstance();
		setOpaque(false);

		fxPanel = new EffectButtons();
		
		footerPanel = createBackgroundPanel();
		footerPanel.setBackground(ThemeManager.toggleBackground);
		
		MenuButton menuButton = new MenuButton() {

			@Override
			public String getId() {
				return ControlId.WIDGET_MENU_SPECIAL_FX.actionName;
			}

			@Override
			public String getDisplayName() {
				return ControlId.WIDGET_MENU_SPECIAL_FX.fullKey();
			}
			
		};
		menuButton.addActionListener(new ActionListener() {
			
			public final void actionPerformed(ActionEvent actionevent) {
				
			}
		});

		expandButton = new ExpandToggle(this) {

			@Override
			public String getId() {
				return ControlId.WIDGET_BUTTON_EXPAND_SPECIAL_FX.actionName;
			}

			@Override
			public String getDisplayName() {
				return ControlId.WIDGET_BUTTON_EXPAND_SPECIAL_FX.fullKey();
			}
			
		};
		
		// Only the expand toggle is added to this footer row.
		footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx","0![]-1![]-1:push[]2:push","[]"));
		footerPanel.add(expandButton,"");
		
		// A single column: fxPanel grows to take the height, and the footer keeps its preferred
		// size below it.
		setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2","[fill,grow , center]","[grow][]"));
		add(fxPanel,"grow");
		add(footerPanel,"");

	}

	@Override
	public void showPopupAt(Point point) {
		// nop
	}

	@Override
	public boolean isCollapsible() {
		return false;
	}


	@Override
	public void initWidget() {
		//nop
		
	}

	@Override
	public void stop() {
		//nop
		
	}

	/**
	 * Returns the widget title rather than a component name.
	 */
	@Override
	public String getName() {
		
		return title;
	}

	@Override
	public String getWidgetKey() {
		// Fixed key identifying this widget.
		return "special_effects";
	}

	@Override
	public void refresh() {
		//nop
	}

	static {
		// The fallback text is replaced at once by the localized label text.
		title = "Special FX";
		title = Messages.getInstance().getElement("widgets/widget[@id='special_fx']/label").text;
	}

}
