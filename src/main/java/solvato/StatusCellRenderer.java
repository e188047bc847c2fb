/*
 * Shows a cell's media type as an icon: the Integer 1 gets the video icon and every other Integer
 * the audio icon, both loaded once from the classpath.
 */
package solvato;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {

	private static ImageIcon videoIcon = new ImageIcon(StatusCellRenderer.class.getResource("/res/pics/widgets/filearchive/video_category.png"));
	private static ImageIcon audioIcon = new ImageIcon(StatusCellRenderer.class.getResource("/res/pics/widgets/filearchive/audio_category.png"));

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass method is not called, so null and non-Integer values return the renderer
		// with the icon set by its previous call.
		if (value == null) return this;
		if (value instanceof Integer) {
			int type = 0;
			type = (Integer) value;
			if (type == 1){
				this.setIcon(videoIcon);
			} else {
				this.setIcon(audioIcon);
			}
		}
		return this;
	}

}
