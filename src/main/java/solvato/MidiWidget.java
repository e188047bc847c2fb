package solvato;

import com.solvato.midi.MidiInfoPanel_AC;
import com.solvato.midi.MidiInfoPanel_NoDevice;

import java.awt.Point;
import java.util.logging.Logger;

import javax.swing.JComponent;

public final class MidiWidget extends WidgetPanel
{
    /**
     * The title is looked up once, when the class loads, with English fallback. A later locale
     * change does not alter getName.
     */
    private static String title = UiDefaultsRegistry.getTextLookup().getText("widgetchooser/dialogs/message[@id='midi']", true);

    private JComponent currentContent;
    
    public MidiWidget()
    {
        Logger.getLogger(getClass().getName());

        Messages.getInstance();

        setOpaque(false);
        setLayout(new FlexMigLayout("ins 0", "push[0:pref:pref]push", "push[0:pref:pref]push"));
        
        footerPanel = createFooterPanel();
        
        // There is one column with fixed 5-pixel gaps. Hidemode 2 lets hidden components take no
        // space.
        setLayout(new FlexMigLayout(" flowy, insets 0 0 0 0, hidemode 2", "5![fill,grow , center]5!", "1:push[grow]"));
        // The content is added before the footer, so it takes the cell at 0 0 and the footer docks
        // below it.
        showNoDevice();
        add(footerPanel, "dock south");
    }
    
    public void showNoDevice()
    {
        setMidiPanel(new MidiInfoPanel_NoDevice());
    }
     
    @Override
    public String getWidgetKey()
    {
        return "midiprefs";
    }
    
    /**
     * every WidgetPanel has a name, which is human readable
     */
    @Override
    public String getName()
    {
        return title;
    }
    
    @Override
    public boolean isCollapsible()
    {
        return false;
    }

    @Override
    public final void initWidget(){}

    @Override
    public void stop()
    {
    }

    @Override
    public void refresh()
    {
    }
    
    @Override
    public void showPopupAt(Point point)
    {
    }

    public void setMidiPanel(MidiInfoPanel_AC midiPanel)
    {
        // The previous content is removed first, so only one info panel is ever shown.
        if (currentContent != null)
            remove(currentContent);
        
        ScrollPane midiScrollpane = new ScrollPane(midiPanel)
        {
            // A look-and-feel change resets the border in updateUI; clearing it here keeps the
            // scroll pane borderless.
            @Override
            public void updateUI()
            {
                super.updateUI();
                setBorder(null);
            }
        };
        
        midiScrollpane.setOpaque(false);
        midiScrollpane.getViewport().setOpaque(false);
        setBorder(null);
        
        // The no-device panel is added bare, and the scroll pane built above is not used.
        if (midiPanel instanceof MidiInfoPanel_NoDevice)
        {
                currentContent = midiPanel;
        }
        else
        {
                currentContent = midiScrollpane;
        }
        
        // The content always goes to the first cell and grows to fill it.
        add(currentContent, "cell 0 0" + ", grow");        

        revalidate();
        repaint();
    }
}
