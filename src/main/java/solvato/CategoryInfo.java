/*
 * Built from a category kind and a media type for playlist name lookups.
 */
package solvato;

public final class CategoryInfo
{
  public CategoryInfo(CategoryKind categorykind, MediaType mediatype) {}
}
