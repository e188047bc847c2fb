/*
 * A file-archive tree node for the year groups, which fills in its children only when loadChildren
 * is first called. It reports itself as a non-leaf so it can be expanded before loading. Each year
 * group in the archive becomes one child node.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;
import java.util.Iterator;

public final class YearsGroupNode extends CountedGroupNode
{
  public YearsGroupNode()
  {
    super("Years");
    this.loaded = false;
    // The displayed label comes from a localized message, while the name passed to super stays
    // fixed.
    setUserObject(new FileArchiveGroup(messages.getText("filearchive/tree/systemgroups/jlabel[@id='years']/text", true)));
  }
  
  @Override
  public final boolean isLoaded() {
    return this.loaded;
  }
  
  public final boolean isLeaf() {
    return false;
  }
  
  @Override
  public final void loadChildren()
  {
    // Returns at once after the first load, so repeated calls add no duplicate children. An empty
    // group list still counts as loaded.
    if (this.loaded)
      return;
    ArrayList groups;
    Iterator iterator = (groups = FileArchive.getInstance().getAllStructuredGroups("year")).iterator();
    
    while (iterator.hasNext())
    {
      FileArchiveGroup group;
      
      PlainLeafGroupNode node;
      (node = new PlainLeafGroupNode((group = (FileArchiveGroup)iterator.next()).getName())).setUserObject(group);
      add(node);
    }
    
    this.loaded = true;
  }
}
