/*
 * Popup menu for the LCD ticker. Its items come from a UI registry path, with this menu as their
 * ActionListener. Only the item named "unload_player" acts: it frees the ticker's player unless
 * that player is looping and preferences allow loading only while stopped, and it asks for
 * confirmation first when that preference is on. Every action hides the menu.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class PlayerPopupMenu extends JPopupMenu implements ActionListener
{
    private LcdScreen ticker;

    public PlayerPopupMenu (LcdScreen screen)
    {
        this.ticker = screen;
        // Items are matched later by component name, so the registry must name the unload item
        // "unload_player".
        UiDefaultsRegistry
            .getDefault()
            .populateMenu("soundplayer/lcd/popupmenu[@id='ticker']", this, this);

        addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuCanceled (final PopupMenuEvent e)
                {
                }

                public void popupMenuWillBecomeInvisible (final PopupMenuEvent e)
                {
                }

                public void popupMenuWillBecomeVisible (final PopupMenuEvent e)
                {
                }
            });
    }

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        Component src = (Component) e.getSource();
        String name = src.getName();
        if (name.equals("unload_player"))
        {
            // isLooping counts as playing here; while it is true and the stop-before-load
            // preference is set, the action does nothing.
            boolean isPlaying = this.ticker.player.player.isLooping();
            if (isPlaying && SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped())
            {}
            else
            {
                int result = 0;
                // With confirmations off, result stays 0 and the player is freed at once;
                // otherwise only an answer of 0 frees it.
                if (SystemPreferences.getInstance().isShowPlayerInterruptConfirmation())
                {
                    result = this.ticker.player.askLoadConfirmation((KaraokeSinger) null);
                }
                if (result == 0)
                {
                    this.ticker.player.freePlayer();
                }
            }
        }
        setVisible(false);
    }

    @Override
    protected final void firePopupMenuCanceled()
    {
        super.firePopupMenuCanceled();
    }

    @Override
    protected final void firePopupMenuWillBecomeInvisible()
    {
        super.firePopupMenuWillBecomeInvisible();
    }

    @Override
    protected final void firePopupMenuWillBecomeVisible()
    {
        super.firePopupMenuWillBecomeVisible();
    }
}
