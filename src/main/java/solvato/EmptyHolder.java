/*
 * Declares a final class with no fields or methods.
 */
package solvato;

public final class EmptyHolder
{
}
