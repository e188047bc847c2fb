/*
 * Region that shows a level by clipping itself to a rectangle anchored at its top edge.
 * updateLevel smooths each reading into levelProperty, whose listener sets the clip height to that
 * fraction of the region's height, while a binding keeps the clip as wide as the region.
 */
package solvato;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

public final class LevelMeter extends Region
{

   private static double smoothing = 0.3;
   private static double exponent = 4.0;
   private SimpleDoubleProperty levelProperty = new SimpleDoubleProperty();
   private Rectangle clipRect;

   public LevelMeter(int level, Direction direction)
   {
      this.getStyleClass().addAll("level", "level" + level);
      clipRect = new Rectangle();
      clipRect.widthProperty().bind(this.widthProperty());
      levelProperty.addListener(new ChangeListener<Number>()
      {
         @Override
         public final void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
         {
            clipRect.setHeight(newValue.doubleValue() * getHeight());
         }
      });
      this.setClip(clipRect);
      this.setCache(false);
      clipRect.setCache(false);
   }

   public final void updateLevel(double level)
   {
      // Readings are compressed by a fourth root and then blended with 30% of the previous value:
      // starting from 0, a reading of 0.0625 gives 0.7 times 0.5, that is 0.35.
      double value = levelProperty.get() * smoothing
         + (1 - smoothing) * Math.pow(level, 1 / exponent);
      levelProperty.set(value);
   }

   public static enum Direction
   {
      UP("up"), DOWN("down");

      public String label;

      Direction(String label)
      {
         this.label = label;
      }
   }
}
