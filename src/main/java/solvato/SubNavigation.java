/*
 * A header bar of StyledComponent items laid out by MigLayout with no insets or gaps; addItem puts
 * each item in the panel, in one ButtonGroup so at most one is selected, and in a map by name.
 */
package solvato;

import java.util.HashMap;

import javax.swing.ButtonGroup;

import net.miginfocom.swing.MigLayout;

public final class SubNavigation extends GradientHeaderBar
{
    HashMap<String, StyledComponent> items;
    private ButtonGroup buttonGroup;
    
    public SubNavigation() {
        this.items = new HashMap<String, StyledComponent>();
        this.buttonGroup = new ButtonGroup();
        this.setLayout(new MigLayout("ins 0, gap 0", "[]", "[fill,grow, 30::]"));
    }
    
    public final void addItem(final StyledComponent component) {
        this.add(component);
        this.buttonGroup.add(component);
        // A second item with the same name replaces the first in the map, while both stay in the
        // panel and the group.
        this.items.put(component.name, component);
    }
}
