/*
 * Per-deck button that beat-matches its deck. A click calls autoBeatMatch(false) and notifies
 * observers with STATE_CLICKED. A right press first clicks the deck's play button, then
 * beat-matches, and consumes the event. updateUI re-skins the button from the sync panel entry
 * whose id ends in the deck's player id. Any exception during that re-skin is logged as a corrupt
 * skin.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class SyncButton extends ObservableSkinButton
  {
  public SyncButton()
  {
  	super();
  }

  public SyncButton(final SoundPlayer deck)
    {
    super(deck, "soundplayer/button[@id='sync']", "sync_bpm", true);
    addMouseListener(new MouseAdapter() {
      @Override
      public final void mousePressed(final MouseEvent mouseevent)
        {
        if (SwingUtilities
                .isRightMouseButton(mouseevent)) {
          // Play is toggled before the match runs.
          SyncButton.this.section.playButton
                  .doClick(0);
          SyncButton.this.section.autoBeatMatch(false);
          // Consuming the event stops later mouse listeners from acting on the right press.
          mouseevent.consume();

          }
        }
      });
    }

  @Override
  public void actionPerformed(final ActionEvent ev)
    {
    section.autoBeatMatch(false);
    notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }

  @Override
  public void updateUI()
    {
    super.updateUI();
    // Re-skinning is skipped while no skin is set.
    if (skin != null) {
      if (skin == null) {
        log.warning("No skin loaded!");
        return;
        }
      try {
        // For example, player id 1 selects button[@id='sync1'].
        final String xpath = "dualsoundplayer/soundplayer/syncpanel/button[@id='sync"
                + player.getPlayerId() + "']";
        skinItNew(xpath);

        }
      catch (final Exception e) {
        log.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
        }
      }
    }

  @Override
  public final String getId()
    {
    return ControlId.SP_BUTTON_SYNC.actionName
     + "_" + player.getPlayerId();
    }

  @Override
  public final String getDisplayName()
    {
    return ControlId.SP_BUTTON_SYNC.fullKey();
    }

  @Override
  public String getComponentState()
    {
    final ButtonState state = getObservableButtonState();
    return state.label;
    }

  }
