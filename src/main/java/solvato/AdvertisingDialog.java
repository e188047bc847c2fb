/*
 * Frame that shows an opaque info panel on a dark gray background inside a scroll pane, and
 * centres itself on screen whenever it is shown or hidden.
 */
package solvato;

import com.solvato.widgets.advertising.InfoPanelSwingXWSNew;

import java.awt.Color;

/**
 * Frame holding an info panel with advertising content
 */
public final class AdvertisingDialog extends AppIconFrame {
	
	InfoPanelSwingXWSNew infoPanel;
			
	public AdvertisingDialog() {	
		
		setSize(600, 600);
						
		infoPanel = new InfoPanelSwingXWSNew();
		infoPanel.setOpaque(true);
		infoPanel.setBackground(new Color(50, 50, 50));
		
		add(new ScrollPane(infoPanel));
		// pack resizes the frame to its contents' preferred size, replacing the 600 by 600 set
		// above.
		pack();
						
	}

	@Override
	public void setVisible(boolean visible) {
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
		super.setVisible(visible);
	}
		
}
