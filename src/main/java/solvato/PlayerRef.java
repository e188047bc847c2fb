package solvato;

import javax.swing.JPanel;

/**
 * Panel of one deck, as the crossfader and the player controller refer to it: it knows the
 * index of the deck it shows (1 = deck A, 2 = deck B).
 */
public abstract class PlayerRef extends JPanel {

    /**
     * @return the index of this player's deck
     */
    public abstract int getIndex();
}
