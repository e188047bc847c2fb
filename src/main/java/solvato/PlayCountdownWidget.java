/*
 * A widget panel that only shows a bold, white, 36-point label centred by push gaps; its lifecycle
 * and popup methods do nothing.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;

public final class PlayCountdownWidget extends WidgetPanel
{
    @Override
    public final String getWidgetKey()
    {
        return "WIDGET_EMPTY";
    }

    private String labelText = "Play Countdown";
    /**
     * The label is static, so every instance shares it; a Swing component has one parent, so
     * adding it in a new widget removes it from the previous one.
     */
    private static JLabel countdownLabel;

    public PlayCountdownWidget() {

        setOpaque(false);

        // Minimum and preferred size are both 0 by 0.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(getMinimumSize());


        setLayout(new FlexMigLayout("insets 5 5 5 5", "push[  ]push", "push[  ]push"));

        // The font is built only once, from the family of the label's default font.
        if(countdownLabel == null){
            countdownLabel = new JLabel();
            Font f = new Font(countdownLabel.getFont().getFamily(),
                    java.awt.Font.BOLD, 36);
            countdownLabel.setFont(f);

        }
        countdownLabel.setVisible(true);
        countdownLabel.setForeground(Color.WHITE);
        this.add(countdownLabel);
    }


    @Override
    public final String getName() {
        return labelText;
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final void showPopupAt(Point pt) {
    }

    @Override
    public final void initWidget() {
    }

    @Override
    public final void stop() {

    }

    @Override
    public final void refresh() {
    }
}
