/*
 * Abstract base for a deck's playlist panel; it holds the shared add button and declares the
 * playlist operations a panel must provide.
 */
package solvato;

import javax.swing.JPanel;

public abstract class PlaylistPanelBase extends JPanel
{
    protected AddButton actionButton;

    public abstract void        reload();
    public abstract SoundPlayer getDeck();
    public abstract void        refreshSelection();
    public abstract void        savePlaylist();
    public abstract void        shuffleAlternating();
    public abstract void        distributeAlternating();
}
