/*
 * A JComboBox that installs BorderlessComboBoxUI on Windows and adds the shared rendering hints
 * when the um.antialiased default is true. It ignores selection indexes at or beyond the item
 * count.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class ThemedComboBox extends JComboBox
{
	public ThemedComboBox()
	{
		super();
		init();
	}

	public ThemedComboBox(Vector<?> vector)
	{
		super(vector);
		init();
	}

	public ThemedComboBox(Object[] items)
	{
		super(items);
		init();
	}

	public ThemedComboBox(ComboBoxModel model)
	{
		super(model);
		init();
	}

	public void init()
	{
		// install custom component UI on Windows
		if (OperatingSystem.isWindows())
			setUI(new BorderlessComboBoxUI());
	}
	
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased"))
			g2d.addRenderingHints(UiRenderingConfig.renderingHints);
		super.paintComponent(g2d);
	}

	
	public void setSelectedIndex(int anIndex)
	{
		// An index at or above getItemCount is dropped silently instead of reaching JComboBox,
		// which would throw. Negative values still pass, so -1 clears the selection.
		if (anIndex<getItemCount())
		{
			super.setSelectedIndex(anIndex);
		}
	}
	
}
