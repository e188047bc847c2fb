/*
 * Middle-console panel that stacks three widget slots, wc_mc_1 to wc_mc_3, in a JXMultiSplitPane
 * with two dividers, filled from the widget chooser registry. refreshLayout restores a saved model
 * chosen by waitlist mode and main mode, then shows or hides the second and third slots according
 * to preferences. A preference listener keeps the third slot in step with its option. When showing
 * or hiding a slot throws and a fresh layout pass also fails, resetLayoutAfterError discards the
 * saved state, reinstalls the built-in split and runs refreshLayout again.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdesktop.swingx.MultiSplitLayout.Divider;
import org.jdesktop.swingx.MultiSplitLayout.Leaf;
import org.jdesktop.swingx.MultiSplitLayout.Split;
import org.jdom.Element;

public final class MultiSplitState extends JPanel implements PreferenceChangeListener
{
    private Logger log = Logger.getLogger(getClass().getName());
    
    private Skin skinManager;
    
    public SystemPreferences preferences;

    private FlexMigLayout panelLayout;

    public JXMultiSplitPane splitPane;

    /**
     * Built-in three-slot model, kept so it can be reinstalled after a saved layout fails.
     */
    private Split split;
    
    private Divider dividerOne;
    private Divider dividerTwo;
 
    private Leaf leafWidget1;
    private Leaf leafWidget2;
    private Leaf leafWidget3;

    /**
     * Set while resetLayoutAfterError reruns refreshLayout, so a second failure during that run
     * returns at once instead of recursing.
     */
    private boolean resettingLayout;

    public MultiSplitState(DualPlayerController controller)
    {
        new WidgetLayoutInfo("dualsoundplayer/middleconsole");
        new WidgetLayoutInfo("dualsoundplayer/middleconsole[@mode='waitlist']");

        preferences = SystemPreferences.getInstance();

        UiDefaultsRegistry.getInstance();
        
        skinManager = Skin.getInstance();

        setBackground(ThemeManager.auxiliaryColor);
        setOpaque(false);

        panelLayout = new FlexMigLayout("insets 0 1 0 0, gap 0!",
                                                    "[grow,fill]",
                                                    "[grow,fill]");

        setLayout(panelLayout);
        
        splitPane = new JXMultiSplitPane(new VisibilitySplitLayout());  
        
        splitPane.setDividerSize(ThemeManager.mainSpacing);
        
        splitPane.setBackground(ThemeManager.auxiliaryColor);
       
        splitPane.setContinuousLayout(true);
        splitPane.getMultiSplitLayout().setLayoutMode(2);
        splitPane.setOpaque(false);
        
        
        // Dividers hidden along with their slot are left unpainted; visible ones are filled with
        // the auxiliary colour.
        splitPane.setDividerPainter(new JXMultiSplitPane.DividerPainter()
        {
            @Override
            protected void doPaint(Graphics2D g, Divider obj, int width, int height)
            {
               
                if(obj.isVisible() == true)
                {
                    g.setColor(ThemeManager.auxiliaryColor);
                    g.fillRect(0, 0, width, height);
                }
            }
        });              
        
        // vertical split: widget 1 | divider | widget 2 | divider | widget 3
        split = new Split();
        split.setRowLayout(false);

        dividerOne = new Divider();
        dividerOne.setParent(split);        
        
        dividerTwo = new Divider();
        dividerTwo.setParent(split);

        leafWidget1 = new Leaf();
        leafWidget1.setName("wc_mc_1");
        leafWidget1.setParent(split);               
        
        leafWidget2 = new Leaf();
        leafWidget2.setName("wc_mc_2");
        leafWidget2.setParent(split);

        leafWidget3 = new Leaf();
        leafWidget3.setName("wc_mc_3");
        leafWidget3.setParent(split);              

        // Children alternate leaf and divider. The leaf names must match the names given to
        // splitPane.add below, so each widget lands in its slot.
        split.setChildren(leafWidget1, dividerOne, leafWidget2, dividerTwo, leafWidget3);
        
        splitPane.setModel(split);      
        
        splitPane.add("wc_mc_1", WidgetChooserRegistry.getInstance().findEntry("wc_mc_1"));
        splitPane.add("wc_mc_2", WidgetChooserRegistry.getInstance().findEntry("wc_mc_2"));
        splitPane.add("wc_mc_3", WidgetChooserRegistry.getInstance().findEntry("wc_mc_3"));

        add(splitPane, "cell 0 0 , grow ");
        
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    @Override
    public final void updateUI()
    {
        super.updateUI();

        if (skinManager == null)
        {
            return;
        }

        log.fine("Skinning MiddleConsole...");
        
        Element panelElement = skinManager.findElement("middleconsole");
        
        new SkinComponent();
        
        if(panelElement != null)
        {
            SkinLoader.applyPanelSettings(panelElement, this);
        }
    }

    /**
     * If a fresh layout pass succeeds, nothing changes. Otherwise the additional prefs file is
     * deleted, preferences are reloaded, the built-in split is set, and refreshLayout runs once
     * with resettingLayout set.
     */
    private void resetLayoutAfterError()
    {
        if (resettingLayout)
        {
            return;
        }

        MultiSplitLayout layout = splitPane.getMultiSplitLayout();

        try
        {
            layout.layoutContainer(this);
        }
        catch (Exception ex2)
        {
            FileUtils.deleteQuietly(preferences.getAdditionalPrefsFile());
 
            // Reloaded after the delete, so the refreshLayout below reads preferences without that
            // file.
            preferences.load();

            splitPane.setModel(split);

            resettingLayout = true;
            try
            {
                refreshLayout();
            }
            finally
            {
                // Cleared in finally, so an exception does not leave later resets disabled.
                resettingLayout = false;
            }
        }
    }
    
    public void refreshLayout() 
    {
        // Places the first divider at half the panel height with width 10, keeping its current
        // height; if the restore below succeeds, its model is used instead of split.
        dividerOne.setBounds(new Rectangle(0, (getHeight() / 2), 10, (int)dividerOne.getBounds().getHeight()));
        
        // The saved layout string is chosen by waitlist mode and main mode; if it cannot be
        // restored, the current model stays.
        MultiSplitLayoutStorage.restoreLayout(splitPane, preferences.mc_getMultiSplitPaneState(preferences.isWaitlistMode(), preferences.gui_getMainMode()));
        
        // The second slot is hidden in waitlist mode; the third is shown only outside waitlist
        // mode with the three-widget option on.
        setWaitlistWidgetVisible(!preferences.isWaitlistMode());
        setThirdWidgetVisible(!preferences.isWaitlistMode() && preferences.isUse3WidgetsInMiddleConsole()); 
    }    
    
    /**
     * the waitlist widget is always hidden in waitlist mode,
     * displayed in normal mode
     */
    private void setWaitlistWidgetVisible(boolean visible)
    {
        // Returns quietly until the pane has a layout and the leaf is named and attached to a
        // parent.
        if(splitPane == null || splitPane.getMultiSplitLayout() == null || leafWidget2 == null || leafWidget2.getName() == null || leafWidget2.getParent() == null)
        {
            return;
        }

        try
        {
            MultiSplitLayout layout = splitPane.getMultiSplitLayout();

            if (layout != null)
            {
                // The node in the layout model and its widget component are switched together.
                layout.displayNode(leafWidget2.getName(), visible);

                layout.getComponentForNode(leafWidget2).setVisible(visible);
            }
            
            splitPane.revalidate();
        }
        catch (Throwable ex)
        {
            // Any throwable is logged and handed to resetLayoutAfterError.
            log.log(Level.WARNING, "", ex);
            
            resetLayoutAfterError();
        }
    }    
    
    public final void setThirdWidgetVisible(boolean visible)
    {
        MainFrame mw = MainFrame.getInstance();

        SolvaToPanel content = mw.content;

        // Undocked content in file archive mode forces the third slot visible, overriding the
        // argument.
        if ((content.docked == false) && SystemPreferences.getInstance().gui_getMainMode().equals(MainMode.MAINMODE_FILEARCHIVE))
        {
            visible = true;
        }
        
        if (splitPane == null || splitPane.getMultiSplitLayout() == null || leafWidget3 == null || leafWidget3.getName() == null || leafWidget3.getParent() == null)
        {
            return;
        }

        try
        {
            MultiSplitLayout layout = splitPane.getMultiSplitLayout();

            if (layout != null)
            {
                layout.displayNode(leafWidget3.getName(), visible);
                layout.getComponentForNode(leafWidget3).setVisible(visible);
            }
            
            splitPane.revalidate();
        }
        catch (Throwable ex)
        {
            log.log(Level.WARNING, "", ex);
            
            resetLayoutAfterError();
        }
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent evt)
    {
        // Only the three-widget option is handled, and only outside waitlist mode, where
        // refreshLayout always hides the third slot.
        if (evt.getKey().equals("gui.use_3_widgets_in_mc") && (SystemPreferences.getInstance().isWaitlistMode() == false))
        {
            setThirdWidgetVisible(SystemPreferences.getInstance().isUse3WidgetsInMiddleConsole());
        }
    }
}
