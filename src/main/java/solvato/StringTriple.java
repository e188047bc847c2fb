/*
 * Holds three strings in JavaFX string properties, filled from the constructor's left, middle and
 * right arguments.
 */
package solvato;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

public final class StringTriple
{
   public StringTriple(String left, String middle, String right)
   {
      new SimpleStringProperty();
      new SimpleBooleanProperty(false);
      // Field initializers run before this body, so the properties already exist here.
      this.first.set(left);
      this.second.set(middle);
      this.third.set(right);
   }

   private SimpleStringProperty first = new SimpleStringProperty();
   private SimpleStringProperty second = new SimpleStringProperty();
   private SimpleStringProperty third = new SimpleStringProperty();

}
