/*
 * Subclasses FileArchiveGroup with two constructors that only forward to its own.
 */
package solvato;

public final class NamedItem extends FileArchiveGroup
  {
  public NamedItem(final String name)
    {
    super(name);
    }

  public NamedItem()
    {
    super();
    }
  }
