/*
 * Wraps a HotCuePanel in a widget frame with a footer that holds an expand toggle. It reports a
 * localized title and the widget key "hot_cue". The lifecycle hooks initWidget, stop, refresh and
 * showPopupAt do nothing.
 */
package solvato;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

/**
 * Hot Cue Widget.
 */
public final class HotCueWidget extends WidgetPanel {
    /** Widget title. */
    static private String title = "Hot Cue";
    private HotCuePanel hotCuePanel;

    static {
        // Runs once when the class loads and replaces the default "Hot Cue" with the label looked
        // up from the messages, so getName returns the localized text.
        title = Messages.getInstance().lookup("widgets/widget[@id='hotcue']/label").text;
    }

    /**
     * Hot Cue Widget Constructor.
     */
    public HotCueWidget() {
        Logger.getLogger(this.getClass().getName());
        setOpaque(false);

        hotCuePanel = new HotCuePanel();

        footerPanel = createBackgroundPanel();
        footerPanel.setBackground(ThemeManager.toggleBackground);

        MenuButton menuButton = new MenuButton() {
            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_MENU_HOTCUE.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_MENU_HOTCUE.fullKey();
            }
        };

        menuButton.addActionListener(new ActionListener() { 
            @Override
            public void actionPerformed(ActionEvent e) {

            }
        });

        // Its id and display name come from the hot cue entries of ControlId, which keeps this
        // toggle apart from other widgets' expand toggles.
        expandButton = new ExpandToggle(this) {
            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_EXPAND_HOTCUE.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_EXPAND_HOTCUE.fullKey();
            }
        };

        footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1:push[]2:push", "[]"));
        footerPanel.add(expandButton, "");

        // A single column stacks the hot cue panel over the footer. Only the first row grows, so
        // the panel takes all spare height and the footer keeps its preferred height.
        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
        add(hotCuePanel, "grow");
        add(footerPanel, "");
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void showPopupAt(Point location) {
    }

    @Override
    public String getWidgetKey() {
        return "hot_cue";
    }

    @Override
    public  boolean isCollapsible() {
        return false;
    }
    
    @Override
    public void refresh(){

    }
}
