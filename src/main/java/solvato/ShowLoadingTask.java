/*
 * Runs on the Swing event thread to put the widget's overlay into its busy state before a lookup.
 */
package solvato;

final class ShowLoadingTask implements Runnable {
    private ArtistInfoWidget owner;

    ShowLoadingTask(final ArtistInfoWidget widget) {
        owner = widget;
    }

    @Override
    public final void run() {
        owner.infoView.setBusy(true, null);
    }
}
