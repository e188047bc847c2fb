/*
 * Runs on the Swing event thread after a lookup to clear the widget's busy overlay and repaint the
 * wrapped component.
 */
package solvato;

final class HideLoadingTask implements Runnable {
    private ArtistInfoWidget owner;

    HideLoadingTask(final ArtistInfoWidget widget) {
        owner = widget;
    }

    @Override
    public final void run() {
        owner.infoView.setBusy(false, null);
        owner.infoView.component.repaint();
    }
}
