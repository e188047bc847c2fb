/*
 * A final TrackGroup subtype whose named and unnamed constructors only delegate to the superclass.
 */
package solvato;

public final class IntelligentGroup extends TrackGroup
{
	public IntelligentGroup(String name) 
	{
		super(name);
	}

	public IntelligentGroup()
	{
		super();
	}

}
