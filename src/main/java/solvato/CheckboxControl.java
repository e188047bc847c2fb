/*
 * Adds no members to Player, so implementing it means implementing Player only.
 */
package solvato;

public interface CheckboxControl extends Player
{

}
