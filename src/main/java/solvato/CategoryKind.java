/*
 * Lists four top-level categories, each given a display label and a numeric id.
 */
package solvato;

public enum CategoryKind
{
  CATEGORY_MEDIATHEK("Mediathek", 1),  CATEGORY_PLAYLISTS("Wiedergabelisten", 2),  CATEGORY_DEVICES("Geräte", 3),  CATEGORY_STORE("Store", 4);
  private CategoryKind(String label, int id) {}
}
