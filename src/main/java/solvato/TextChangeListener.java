/*
 * Callback with a single method that receives text as a string.
 */
package solvato;

public interface TextChangeListener
{
    void textChanged (String str);
}
