package solvato;

public final class PlainLeafGroupNode extends CountedGroupNode {

    /**
     * The String given to super is replaced right away by a DefaultWidgetConfig with the same name.
     */
    public PlainLeafGroupNode(String name) {
        super(name);
        final DefaultWidgetConfig uo = new DefaultWidgetConfig(name);
        setUserObject(uo);
    }

    @Override
    public final boolean isLoaded() {
        return true;
    }

    @Override
    public final void loadChildren() {
    }
}
