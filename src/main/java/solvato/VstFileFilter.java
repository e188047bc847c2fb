/*
 * File chooser filter that lists directories and files whose absolute path ends in "dll".
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and VST plugin libraries (*.dll).
 */
public final class VstFileFilter extends FileFilter
{
	
	@Override
	public final boolean accept(File f)
	{
		// The suffix test is case-sensitive and needs no dot.
		if (!f.getAbsolutePath().endsWith("dll") && !f.isDirectory())
		{
			return false;
		}
		return true;
	}
	
	@Override
	public final String getDescription()
	{
		return "VST-Plugin (*.dll);";
	}
}
