package solvato;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A colour scheme of the skin (lnf/colorschemes/colorscheme), known by its id and shown by its
 * name. The colours default to those of the look and feel.
 */
public class ColorScheme {
	public String id;
	public String name;

	public ColorScheme() {
	}

	public ColorScheme(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public Color getBackgroundColor() {
		return UIManager.getColor("Panel.background");
	}

	public Color getTextColor() {
		return UIManager.getColor("Label.foreground");
	}

	public Color getSelectionColor() {
		return UIManager.getColor("List.selectionBackground");
	}

	@Override
	public String toString() {
		// Falls back to the id when no name is set; if both are null the result is null.
		return name != null ? name : id;
	}
}
