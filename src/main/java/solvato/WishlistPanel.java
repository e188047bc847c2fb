/*
 * Builds the wishlist view from a persistent playlist model, the WishListTable that shows it, a
 * scroll pane around that table, and a header panel with a tiled background and an icon. Adding a
 * folder starts one WishlistFileImporter thread for each chosen entry. configureTable applies the
 * hidden-column setting from preferences to the table.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.table.TableColumnExt;

public class WishlistPanel extends JPanel
  implements ActionListener
{
  public WishListTable table;
  protected Logger logger = Logger.getLogger(getClass().getName());
  public ScrollPane scrollPane;
  public DualPlayerController playerController;
  public PersistentPlaylistModel wishlistData;
  private JXPanel headerPanel;
  private JXLabel wishlistIcon;
  
  public WishlistPanel()
  {
    new Dimension(355, 160);
    SystemPreferences.getInstance();
    this.playerController = DualPlayerController.getInstance();
    
    setLayout(new FlexMigLayout("", "[fill]", "[fill]"));
    // The model is created first because the table is constructed with it, together with this
    // panel and the player controller.
    this.wishlistData = new PersistentPlaylistModel(4);
    this.table = new WishListTable(this, this.playerController, wishlistData);
    
    WishlistPanel panel = this;
    panel.headerPanel = new JXPanel();
    panel.headerPanel.setOpaque(true);
    panel.headerPanel.setVisible(true);
    // TableLayout sizes: columns of 10 and 57 pixels, then -1, which TableLayout treats as fill,
    // and a single row 21 high. The icon goes in column 1, row 0.
    double[][] layoutSizes = { { 10.0D, 57.0D, -1.0D }, { 21.0D } };
    TableLayout tableLayout = new TableLayout(layoutSizes);
    panel.headerPanel.setLayout(tableLayout);
    ImagePainter painter = new ImagePainter();
    // A read failure is logged and construction continues, leaving the painter without an image.
    try {
      painter.setImage(ImageIO.read(panel.getClass().getResource("/res/pics/widgets/sidelist/sidelist_header.png")));
    } catch (IOException e) {
      panel.logger.log(Level.WARNING, "", e);
    }
    // The header background tiles horizontally across the panel width, while the icon painter
    // below draws its image once.
    painter.setHorizontalRepeat(true);
    panel.headerPanel.setBackgroundPainter(painter);
    panel.headerPanel.setOpaque(false);
    painter = new ImagePainter();
    try {
      painter.setImage(ImageIO.read(panel.getClass().getResource("/res/pics/widgets/sidelist/b_wishlist_off.png")));
    } catch (IOException e) {
      panel.logger.log(Level.WARNING, "", e);
    }
    painter.setHorizontalRepeat(false);
    painter.setVerticalRepeat(false);
    panel.wishlistIcon = new JXLabel();
    panel.wishlistIcon.setBackgroundPainter(painter);
    panel.wishlistIcon.setVisible(true);
    panel.headerPanel.add(panel.wishlistIcon, "1,0");
    scrollPane = new ScrollPane(table);
  }
  
  public final ScrollPane getController() {
    return scrollPane;
  }
  
  public final PersistentPlaylistModel getWishlistData() {
    return wishlistData;
  }
  
  public final WishListTable getTable() {
    return table;
  }
  
  /**
   * Dispatches toolbar commands by their action string. Only the directory and CD commands act
   * here; any other command has no effect in this method.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command;
    if (!(command = event.getActionCommand()).equals("soundplayer,playlist,b_add_file")) {
      if (command.equals("soundplayer,playlist,b_add_dir")) {
        addDirectory();
      } else if (command.equals("soundplayer,playlist,b_add_cd")) {
        CDDialog.showIfSupported(table);
      } else {
        command.equals("soundplayer,playlist,b_save");
      }
    }
  }
  
  public final void addCdTracks() {
    CDDialog.showIfSupported(table);
  }
  
  /**
   * Nothing happens if the chooser returns null. Otherwise each chosen file gets its own import
   * thread, and every thread takes the recursive checkbox state as read at that moment.
   */
  public final void addDirectory() {
    LoadDirectoryDialog dialog;
    File[] files;
    if ((files = (dialog = LoadDirectoryDialog.getInstance()).chooseFiles(MainFrame.getInstance())) != null) {
      for (File file : files) {
        Thread thread;
        (thread = new Thread(new WishlistFileImporter(this, file, dialog.recursiveCheckBox.isSelected()))).start();
      }
    }
  }
  
  /**
   * Hides each column whose model index is stored in preferences, skipping any index that has no
   * column. It then turns on the column control, so columns can be shown again, and sizes every
   * column to its content.
   */
  public final void configureTable()
  {
    WishListTable wishListTable = this.table;
    byte[] hiddenColumns = SystemPreferences.getInstance().getWishListTableHiddenColumns();
    for (byte column : hiddenColumns) {
      TableColumnExt columnExt;
      if ((columnExt = wishListTable.getColumnByModelIndex(column)) != null) {
        columnExt.setVisible(false);
      }
    }
    wishListTable.setColumnControlVisible(true);
    wishListTable.setFillsViewportHeight(false);
    wishListTable.packAll();
  }
}
