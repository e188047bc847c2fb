package solvato;

/**
 * Marker interface for listeners of the search field
 *
 */
public interface SearchListener
{
}
