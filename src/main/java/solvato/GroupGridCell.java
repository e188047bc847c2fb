/*
 * Renders one track group in a grid: a 190 by 190 cover with rounded corners, stacked top to
 * bottom by MigPane above a name label and a description label. Cells are reused, so updateItem
 * rewrites every visible part for each new item. Subclasses supply onActivate, which runs only
 * when a press and its release on a filled cell stay within 10 vertical pixels, so vertical drags
 * do not activate the cell.
 */
package solvato;

import javafx.event.EventHandler;
import javafx.scene.CacheHint;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;
import org.tbee.javafx.scene.layout.MigPane;

/**
 * Отрисовка ячейки группы
 */
public abstract class GroupGridCell extends GridCell<TrackGroup> {

  private final Label nameLabel;
  private final Label descriptionLabel;
  public final ImageView coverView;

  private final MigPane layout;

  private final AlbumCoverRenderer coverProvider;

  public TrackGroup item;

  /**
   * Scene Y position of the last press, which the release handler compares against.
   */
  double pressY = 0;

  public GroupGridCell(GridView parent) {

    this.coverProvider = AlbumCoverRenderer.getInstance();

    layout = new MigPane("ins 0, gap 0, flowy", "[fill,grow]", "[][][]");
    layout.getStyleClass().addAll("playlist", "empty");

    nameLabel = new Label();
    nameLabel.getStyleClass().addAll("name");
    nameLabel.setCache(true);

    descriptionLabel = new Label();
    descriptionLabel.getStyleClass().addAll("description");
    descriptionLabel.setCache(true);

    coverView = new ImageView();
    coverView.getStyleClass().addAll("cover");
    coverView.setFitWidth(190.0);
    coverView.setPreserveRatio(true);
    coverView.setSmooth(false);
    coverView.setCache(true);
    coverView.setCacheHint(CacheHint.QUALITY);
    Rectangle clip = new Rectangle(190.0, 190.0);
    clip.setArcWidth(4.0);
    clip.setArcHeight(4.0);
    coverView.setClip(clip);
    
    // The w 190! and h 190! constraints fix the cover slot at exactly the size of the clip
    // rectangle.
    layout.add(coverView, String.format("w %d!,h %d!", 190, 190));
    layout.add(nameLabel, "");
    layout.add(descriptionLabel, "gaptop 2");
    layout.setCache(true);

    this.setGraphic(layout);

    setCache(true);

    setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent t) {
        pressY = t.getSceneY();
      };
    });
    
    setOnMouseReleased(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent t) {
        // A drag of more than 10 pixels is not a click.
        double moveY = Math.abs(t.getSceneY() - pressY);
        if (moveY > 10) {
          return;
        }
        if (item != null) {
          onActivate();
        }
      }
    });

  }
  
  public abstract void onActivate();

  /**
   * Empty or null items clear the labels and the image, so a reused cell shows nothing stale. A
   * filled cell gets the group name and the cover that the renderer returns for that group.
   */
  @Override
  protected void updateItem(TrackGroup item, boolean empty) {
    super.updateItem(item, empty);
    this.item = item;
    if (empty || this.item == null) {
      nameLabel.setText("");
      descriptionLabel.setText("");
      coverView.setImage(null);
    } else {
      nameLabel.setText(this.item.getName());
      coverView.setImage(coverProvider.getCover(this.item));
    }
  }
}
