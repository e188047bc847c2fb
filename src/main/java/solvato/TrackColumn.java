/*
 * Lists the four track table columns with their model index, header label and value type. The
 * indices 0 to 3 match declaration order.
 */
package solvato;

public enum TrackColumn {
  ARTIST(0, "Artist", String.class), TITLE(1, "Title", String.class), LENGTH(2, "Length",
      Integer.class), GENRE(3, "Genre", String.class);
  
  public int index;
  public String label;
  public Class valueType;
  
 public final static TrackColumn[] copyValues() {
	 return values().clone(); 
 }
 
  private TrackColumn(int index, String label, Class valueType) {
 	 this.valueType = valueType;
   this.index = index;
    this.label = label;
  }
}
