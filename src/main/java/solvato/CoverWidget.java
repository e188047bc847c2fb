/*
 * A widget that shows a cover art panel above the panel returned by createFooterPanel, titled by a
 * message looked up at construction. The cover is added through its layer so the layer's hover and
 * click handling applies, and the widget registers for player events at priority 500 while its own
 * event handlers and lifecycle methods do nothing.
 */
package solvato;

import java.awt.Point;

public final class CoverWidget extends WidgetPanel implements PlayerStateListener {
  
  public CoverArtPanel coverPanel;
  private String title;
  
  public CoverWidget() {
    
    super();
    this.title = UiDefaultsRegistry.getMessages().getString("widgetchooser/dialogs/message[@id='cover']", true);
    this.setOpaque(false);
    
    coverPanel = new CoverArtPanel();
    this.footerPanel = this.createFooterPanel();
    
    this.setLayout(new FlexMigLayout(
      "flowy, insets 0 0 0 0",
      "[fill,grow,center]",
      "5:push[fill,grow,center]1:5[fill]0!"));
    
    // The 5:push gaps centre the cover horizontally with at least 5 pixels on each side.
    this.add(coverPanel.layer, "grow, gapx 5:push 5:push");
    this.add(this.footerPanel, "grow");
    
    try {
      PlayerEventDispatcher.getInstance().addListener(this, 500, false);
    } catch (PrioException ex) {
      ex.printStackTrace();
    }
    
  }
  
  @Override
  public final void initWidget() {
  }
  
  @Override
  public final void stop() {
  }
  
  @Override
  public final void refresh() {
  }
  
  @Override
  public final String getWidgetKey() {
    return "cover";
  }
  
  @Override
  public final String getName() {
    return title;
  }
  
  @Override
  public final boolean isCollapsible() {
    return false;
  }
  
  @Override
  public final void showPopupAt(Point p) {
  }
  
  @Override
  public final void playerStateChanged(PlayerEvent ev) {
  }
  
  @Override
  public final void playerStateChangedNew(SearchListener ev) {
  }
}
