package solvato;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An entry of the light controller list: name, icon and tooltip, as drawn by
 * LightControllerRenderer.
 */
public class LightControllerItem {

	public final String name;
	public final String tooltip;
	private final String iconPath;
	private ImageIcon icon;

	public LightControllerItem(String name, String iconPath, String tooltip) {
		this.name = name;
		this.iconPath = iconPath;
		this.tooltip = tooltip;
	}

	/**
	 * @return the icon, or null if the image is not found
	 */
	public ImageIcon getIcon() {
		// The icon is loaded on the first call and cached. A missing resource leaves it null, so
		// the lookup is retried on the next call.
		if (icon == null && iconPath != null) {
			URL url = getClass().getResource(iconPath);
			if (url != null) {
				icon = new ImageIcon(url);
			}
		}
		return icon;
	}

	@Override
	public String toString() {
		// Default Swing renderers show toString, so the list shows the name.
		return name;
	}

}
