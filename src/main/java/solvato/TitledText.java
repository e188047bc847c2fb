/*
 * Holds a title and subtitle, printed on two lines.
 */
package solvato;

/**
 * Simple value wrapper.
 */
public final class TitledText
{
	public String title;
	public String subtitle;
	
	public final String toString()
	{
		return String.format("%s\n%s", title, subtitle);
	}
}
