/*
 * Posted to the event thread by PlayFadeTask to click the deck's play button once the pitch fade
 * is over.
 */
package solvato;

final class PlayClickRunnable implements Runnable
  {
  private PlayFadeTask owner;

  PlayClickRunnable(final PlayFadeTask owner)
    {
    this.owner = owner;
    }

  @Override
  public final void run()
    {
      this.owner.owner.getDeck().playButton
       .doClick(0);
    }
  }
