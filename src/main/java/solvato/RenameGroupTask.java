package solvato;

/**
 * Applies the entered name to a file archive group.
 */
final class RenameGroupTask extends AbstractTask {

    private TrackGroup group;

    /**
     * Creates a new RenameGroupTask object
     * 
     * @param tree
     * @param renameRoot
     * @param group
     */
    RenameGroupTask(
            final PlaylistTree tree,
            final boolean renameRoot,
            final TrackGroup group) {
        super(false);
        this.group = group;
    }

    /**
     * Applies the name only when a payload has been supplied, so an empty task leaves the group's
     * name unchanged.
     */
    @Override
    public final void run() {
        if (this.payload != null) {
            this.group
                    .setName((String) this.payload);
        }
    }

}
