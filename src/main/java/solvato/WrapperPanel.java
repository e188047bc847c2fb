package solvato;

import java.awt.Container;

/**
 * This class wraps around a {@link RemoteControlPanel} content panel and stretches it to fill this panel.
 */
public final class WrapperPanel extends CardPanel {

    /** added to this WrapperPanel */
    public RemoteControlPanel content;


    /**
     * The first layout and add are replaced right away: the second layout makes the content fill
     * both directions.
     */
    public WrapperPanel(Container parentContainer) {
        super(parentContainer);

        setLayout(new FlexMigLayout( "insets 0 0 0 0", "[fill,grow]", "[]" ));

        content = new RemoteControlPanel();
        add(content);

        setLayout(new FlexMigLayout( "ins 0", "[fill,grow]", "[fill,grow]" ));
        add(content, "grow");
    }
}
