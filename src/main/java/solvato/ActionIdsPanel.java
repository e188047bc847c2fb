/*
 * Builds a titled, scrollable panel with one collapsible task pane per target, each holding an
 * HTML list of that target's actions with their IDs as links. The constructor walks the given
 * targets and asks createTargetContent for each pane's body. Activating an ID link looks the
 * action up by that ID and passes it to every registered ActionSelectionListener. Subclasses
 * override createTargetContent to list other items, as the LED panel does.
 */
package solvato;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;

/**
 * Panel listing the MIDI action IDs, grouped by target.
 */
public class ActionIdsPanel extends JXPanel {

    /**
     * Reassigned in the constructor before any task pane is added.
     */
    private TaskPaneContainer taskPaneContainer = new TaskPaneContainer();


    /**
     * Notified in list order on each activated ID link; package-private, so code in this package
     * adds listeners directly.
     */
    ArrayList<ActionSelectionListener> actionListeners = new ArrayList<ActionSelectionListener>();
    
    public ActionIdsPanel() {
        // Lists every target the action enum reports as used.
        this("Action IDs", UMMIDIActionsEnum_New.getUsedUMActionTargets());
    }
    
    public ActionIdsPanel(String title, Set<TargetType> targets) {
        super(new FlexMigLayout("flowy, ins 0", "10[fill,grow]", "5[][fill,grow]"));
        
        setBackground(ThemeManager.transparentColor);
        PaintBackground background = new PaintBackground();
        setBackgroundPainter(background);
        
        // updateUI runs again on each look-and-feel change, which can install a new border;
        // clearing it afterwards keeps the container borderless.
        taskPaneContainer = new TaskPaneContainer() {

            @Override
            public final void updateUI() {
                super.updateUI();
                this.setBorder(null);
            }

        };
        
        taskPaneContainer.setBackgroundPainter(background);

        // Panes are added in the set's iteration order.
        for (TargetType taskPaneTitle : targets) {
            TaskPane currentTaskPane = new TaskPane(this.taskPaneContainer);
            currentTaskPane.setTitle(taskPaneTitle.label);
            

            // Runs during construction, so an override executes before its own class's field
            // initializers have run.
            currentTaskPane.add(createTargetContent(taskPaneTitle));

            taskPaneContainer.addTaskPane(currentTaskPane);
        }

        ScrollPane taskPaneScroll = new ScrollPane(taskPaneContainer);
        taskPaneScroll.setBorder(null);

        TextLabel vboxLabel = new TextLabel(title);
        vboxLabel.setFont(vboxLabel.getFont().deriveFont(Font.BOLD));
        vboxLabel.setHorizontalAlignment(SwingConstants.CENTER);

        add(vboxLabel, "center");
        add(taskPaneScroll, "grow");
        
        setBorder(BorderUtils.createPanelBorder(taskPaneScroll));
    }

    protected JComponent createTargetContent(TargetType target) {
        final JXEditorPane editorPane = new JXEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setOpaque(false);
        editorPane.setBorder(BorderFactory.createEmptyBorder(0, 9, 0, 2));
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The href holds the bare action ID, and getDescription returns that href text
                    // as written.
                    final UMMIDIActionsEnum_New actionsByID = UMMIDIActionsEnum_New.getActionsByID(e.getDescription());
                    
                    for (ActionSelectionListener asl : actionListeners) {
                        asl.onActionSelected(actionsByID);
                    }
                }
            }
        });

        String contentData = "";
        
        // A target with no actions leaves contentData empty, which gives an empty body.
        for (UMMIDIActionsEnum_New action : UMMIDIActionsEnum_New.getActionsByTarget(target)) {
            final String htmlTemplate = "<div><div>%s</div> <span class=\"id\">(ID: <a href=\"%s\">%s</a>)</span></div>";
            contentData += String.format(htmlTemplate, action.getText(), action.getId(), action.getId());
        }

        final String fontsStr = "Arial,sans-serif";
        final String sizeStr = "10px";
        final String marginStr = "2px 0 2px 0";
        final String html = "<html><style>div{font-family: %s;font-size: %s;margin: %s;} a{color: #777777}</style><body>%s</body></html>";
        // The style rules apply to every div, so both the action text and its ID line get the font
        // and margins.
        final String data = String.format(html, fontsStr, sizeStr, marginStr, contentData);
        editorPane.setText(data);
        return editorPane;
    }
}
