package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Menu of the BPM label in the deck LCD. Its item opens the BPM tap dialog; saving there writes the
 * tapped tempo to the loaded track through the LCD.
 */
public final class BpmPopupMenu extends JPopupMenu implements ActionListener
{
    private LcdScreen lcd;

    public BpmPopupMenu (LcdScreen lcd)
    {
        // The menu holds the LCD so the dialog's callback can write the tempo to it.
        this.lcd = lcd;
        JMenuItem tapItem = new JMenuItem(Messages.getInstance().getString("soundplayer/dialogs/dialog[@id='bpm_tap']/title", true));
        tapItem.addActionListener(this);
        add(tapItem);
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        // A new tapper is made for each opening, so taps from an earlier dialog do not carry over.
        final BpmTapper tapper = new BpmTapper();
        BpmTapDialog dialog = new BpmTapDialog(tapper);
        // Only a tapped tempo is stored; saving without taps leaves the track's BPM as it is.
        dialog.callback = new Runnable()
            {
                public void run ()
                {
                    if (tapper.bpm > 0)
                    {
                        lcd.setSpeed(tapper.bpm);
                    }
                }
            };
        dialog.showDialog(true);
    }
}
