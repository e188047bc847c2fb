/*
 * Forwards both constructors to FileArchiveGroup and adds no state.
 */
package solvato;

@SuppressWarnings("serial")
public final class DefaultWidgetConfig extends FileArchiveGroup
{
	public DefaultWidgetConfig(String name)
	{
		super(name);
	}

	public DefaultWidgetConfig()
	{
		super();
	}
}
