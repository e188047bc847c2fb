/*
 * Reuses the action ID panel's layout to list LED components per target, showing each component's
 * text and its ID as a link. It passes its own targets to the parent constructor and overrides the
 * pane content. An activated link is resolved to an LED component and handed to each listener
 * added through addListener.
 */
package solvato;

import com.solvato.midi.midi_learn.LEDComponentsEnum;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;

public final class LedIdsPanel extends ActionIdsPanel {

    /**
     * Initialized only after the parent constructor returns, but the link handlers read it at
     * click time, so they see this list.
     */
    ArrayList<LedSelectionListener> ledListeners = new ArrayList<LedSelectionListener>();
    
	public LedIdsPanel() {
		super("LED IDs", LEDComponentsEnum.getUsedUMActionTargets());
	}
	
	@Override
    protected final JComponent createTargetContent(TargetType target) {
        final JXEditorPane editorPane = new JXEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setOpaque(false);
        editorPane.setBorder(BorderFactory.createEmptyBorder(0, 9, 0, 2));
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // Resolves the clicked href, which is the LED ID, back to its component.
                    final LEDComponentsEnum actionsByID = LEDComponentsEnum.getActionsByID(e.getDescription());
                    
                    for (LedSelectionListener lsl : ledListeners) {
                        lsl.onLedSelected(actionsByID);
                    }
                }
            }
        });

        String contentData = "";
        
        // Uses the same HTML row layout as the parent's action list.
        for (LEDComponentsEnum action : LEDComponentsEnum.getLEDComponentsByTarget(target)) {
            final String htmlTemplate = "<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>";
            contentData += String.format(htmlTemplate, action.getText(), action.getId(), action.getId());
        }

        final String fontsStr = "Arial,sans-serif";
        final String sizeStr = "10px";
        final String marginStr = "2px 0 2px 0";
        final String html = "<html><style>div{font-family: %s;font-size: %s;margin: %s;} a{color: #777777}</style><body>%s</body></html>";
        final String data = String.format(html, fontsStr, sizeStr, marginStr, contentData);
        editorPane.setText(data);
        return editorPane;
    }
	
	/**
	 * Listeners are kept in order and duplicates are not checked, so registering twice delivers
	 * each selection twice.
	 */
	public final void addListener(LedSelectionListener ll) {
	    ledListeners.add(ll);
	}
}
