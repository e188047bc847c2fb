/*
 * Renders streaming server types in a list as a centered icon, with the type's name as tooltip and
 * vertical padding. One label is returned for every cell and reconfigured on each call, taking the
 * list's selection colors or its normal colors.
 */
package solvato;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ServerTypeCellRenderer extends JLabel implements ListCellRenderer {

	public ServerTypeCellRenderer(){
	
		// Opaque, so the background colors set per cell are actually painted.
		this.setOpaque(true);
		this.setHorizontalAlignment(JLabel.CENTER);
		this.setVerticalAlignment(JLabel.CENTER);
	}

	/**
	 * Shows the server type's icon and tooltip and applies the list's
	 * selection colors.
	 */
	@Override
	public Component getListCellRendererComponent(JList list,
            								       Object value,
                                                   int index,
												   boolean isSelected,
												   boolean cellHasFocus) {
		
		// Values of any other type only get the colors set below.
		if (value instanceof StreamingServerType){
			
			StreamingServerType mode = (StreamingServerType)value;
			
			final ImageIcon icon = mode.getIcon();	
			if (icon != null){
				
				this.setIcon(icon);	
			}
			
			this.setToolTipText(mode.name);
			
			// 5 pixels of padding above and below, none at the sides.
			this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		}
	
		if (isSelected) {
			
			this.setBackground(list.getSelectionBackground());
			this.setForeground(list.getSelectionForeground());
		
		} else {
			
			this.setBackground(list.getBackground());
			this.setForeground(list.getForeground());
		}
	
		return this;
	}
	
}
