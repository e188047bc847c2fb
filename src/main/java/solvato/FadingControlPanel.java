package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * The instance of this class is the panel which hosts the controls
 * for the mix between the two players plus the auto DJ button, etc.
 *
 */
public final class FadingControlPanel extends JXPanel 
{

  
  // ----------------------------------------------------------------------------
  // Instance variables
  // ----------------------------------------------------------------------------
  
  // The main instance and the widget instance.
  public static FadingControlPanel mainInstance;
  /**
   * Created lazily by getWidgetInstance; it stays null until that method is first called.
   */
  public static FadingControlPanel widgetInstance;
  
  ////////////////////////////////////////////////////////////////////////////
  //// Child controls of the fading view
  ///////////////////////////////////////////////////////////////////////////
  private Skin skin;
  private Logger logger;
  public SystemPreferences preferences;
  
  //helper variable that stores the state if this is the widget implementation
  private boolean widget =false;
  
  //the layout instance used for the panel
  private FlexMigLayout layout;
    
  //panel instances
  private CrossfaderSlider crossfader;

  //the display for the fading curves
  //the widget instance uses the fading instance of the display, the main instance the main one
  private FadingDisplay fadingDisplay;
    
  //the slider to display the current fading duration
  private FadingDurationSlider durationSlider;
    
  //the flag to show the extra controls (duration toggle, crossfader and cf buttons)
  private boolean showExtraControls =false;
    
  //the master sync button
  public MasterSyncButton fadingAuxPanel;
    
  //the panel with the automix buttons
  private JPanel automixPanel;
    
  //the panel with the crossfader buttons
  private JPanel cfButtonsPanel;    
  //the crossfader left button
  public CrossfadeLeftButton cfLeftButton;
  //the crossfader right button
  public CrossfadeRightButton cfRightButton;
  //the crossfader reset button
  public CrossfadeResetButton cfMiddleButton;
  //the talk over button
  private TalkOverButton  fadingMixPanel;
    
  //the fields for the buttons
  private NextButton  faderPanel;
  private AutoDjButton automix;
  
  //the resize and drag controller of this component
  public ComponentState dragController;
  
  //the button group that stores the fading modes
  private ButtonGroup modeGroup;
  
  //the fading modes
  private FadingModeButton modeX;
  private FadingModeButton modeT;
  private FadingModeButton modeK;
  private FadingModeButton modeC;
  //the toggle button for the current duration
  private SkinnableToggleButton durationToggle;
  

  
	// ----------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------
  

  /**
   * Return the main singleton instance of this class.
   *
   * @return  The main instance of this class.
   */
  public synchronized static FadingControlPanel getInstance ()
    {
    // Main and widget each get their own instance, built with a different widget flag.
    // Synchronized so that two concurrent first calls cannot build two instances.
    if(FadingControlPanel.mainInstance==null)
      {FadingControlPanel.mainInstance = new FadingControlPanel(false);}
    return(FadingControlPanel.mainInstance);
    }


  /**
   * Return the widget singleton instance of this class.
   *
   * @return  The widget instance of this class.
   */
  public synchronized static FadingControlPanel getWidgetInstance ()
    {
    if(FadingControlPanel.widgetInstance==null)
      {FadingControlPanel.widgetInstance = new FadingControlPanel(true);}
    return(FadingControlPanel.widgetInstance);
    }
  
  

  /**
   * Create an instance of this class.
   */
  private FadingControlPanel (boolean widget)
  {
	  WidgetLayoutInfo FADING_PANEL_BASE = new WidgetLayoutInfo("dualsoundplayer/middleconsole/panel2/cards/fadingpanel");
	  WidgetLayoutInfo FADING_PANEL = new WidgetLayoutInfo("mixer/switchable_panel/fadingpanel");
	  // The logger and the skin must be set before the first updateUI call below, which uses both.
	  logger = Logger.getLogger (this.getClass().getName());
	  
    // Get access to the global system preferences and the skin.
	  preferences = SystemPreferences.getInstance();
	  // The extra controls (duration toggle, crossfader and crossfader buttons) are shown only in
	  // these two editions.
	  showExtraControls = (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition());

    // The widget flag picks the skin paths in every updateUI, so it is set before the first one.
    this.widget = widget;
    
    this.skin = Skin.getInstance();
    this.dragController = new ComponentState(this);
    // Initialises the drag and resize state of the panel before the first skinning.
    dragController.updateStates(new StateEntry(1, true));
    // At this point no children exist yet, so updateUI only skins the panel itself; it is called
    // again at the end.
    updateUI();

    // The anonymous children's updateUI overrides reach the skin and the widget flag through this
    // reference; inside them "this" is the child.
    final FadingControlPanel panel = this;
    
    setOpaque(false);
   	
    // The fading display.
    if(widget)
    	fadingDisplay = FadingDisplay.getFadingInstance();
    else
      fadingDisplay = FadingDisplay.getInstance();
    
    // The button group.
    modeGroup = new ButtonGroup();

    // The modes.
    modeX = new FadingModeButton(widget, FadingSettings.MODE_X, "mixer,b_fpx", "fpx", "fadingModeX");
    // The T mode button reuses the "fpx" i18n key.
    modeT = new FadingModeButton(widget, FadingSettings.MODE_T, "mixer,b_fpt", "fpx", "fadingModeT");
    modeK = new FadingModeButton(widget, FadingSettings.MODE_K, "mixer,b_fpk", "fpk", "fadingModeK");
    modeC = new FadingModeButton(widget, FadingSettings.MODE_C, "mixer,b_fpc", "fpc", "fadingModeC");
    //show/hide the fading duration
    durationToggle = new SkinnableToggleButton() {
    	/*
    	 * Skin this component.
    	 */
    	@Override
    	public final void updateUI ()
    	{
    		super.updateUI();
    		
    		if(panel.skin!=null)
    		{
    			Element panelXml;
    			if(panel.widget)
    				panelXml = panel.skin.selectRootElement("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingDurationButton']");
    				else
    					panelXml = panel.skin.selectRootElement("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingDurationButton']");

					if(panelXml != null)SkinLoader.applyButtonSettings (panelXml,(AbstractButton)this);
					
    		}
    	} 
      }; 
    //listen for a show/hide of the duration sliders
    durationToggle.addItemListener(new ItemListener()
    {
      // Invoked when the duration toggle button changes its state.
      @Override
      public final void itemStateChanged (ItemEvent event)
      {
      	
        if(event.getStateChange()==ItemEvent.SELECTED)
        	panel.setDurationVisible(true);
        else
        	panel.setDurationVisible(false);
      }
    });
    
    //set the layout
	 this.layout = (new FlexMigLayout("", "",""));
	 // Kept in a field because updateUI sets the children's constraints through it.
	 this.setLayout(layout);
    
	 //add the fading display 
    this.add (fadingDisplay);	 

    // The add order decides the layout order; the button group order does not matter because all
    // four buttons share exclusive models.
    this.add(modeX);
    this.add(modeK);
    this.add(modeT);
    this.add(modeC);
    
    modeGroup.add(modeX);
    modeGroup.add(modeT);
    modeGroup.add(modeK);
    modeGroup.add(modeC);    
    
    // The slider for the fading duration.
    durationSlider = new FadingDurationSlider(widget);
    //hide the slider of the widget after a mouse release event
    durationSlider.addMouseListener(new MouseAdapter() 
    {
      @Override
      public final void mouseReleased(MouseEvent event) 
      {
        // Only the widget closes the slider on release; in the main panel the slider stays as it
        // is.
        if(panel.widget)
        {	        	
          // In the widget the slider closes right after the user releases the mouse on it.
          panel.setDurationVisible(false);
        }        
      }
    });
    //add the toggle only if this is the widget instance or the extra controls should be shown
    if(widget || showExtraControls)
    {
      // The toggle comes before the slider, and the slider starts hidden until the toggle is
      // selected.
      this.add(durationToggle);
      // Without the toggle the slider is never hidden here. The main panel outside the two
      // editions therefore always shows it.
      durationSlider.setVisible(false);      
    }
    this.add (durationSlider);

    // The panel for the automix button, the fade button, etc.
    //this is always visible
    automixPanel = new JPanel() 
    {
      	/*
      	 * Skin this component.
      	 */
    	@Override
    	public final void updateUI ()
    	{
    		super.updateUI();
    		
    		if(panel.skin!=null) 
    		{
    			Element panelXml;
    			if(!panel.widget)
    				panelXml = panel.skin.selectRootElement("mixer/switchable_panel/fadingpanel/automixpanel");
  				else
  					panelXml = panel.skin.selectRootElement("widgets/widget[@id='fading']/fadingpanel/automixpanel");
    			
					if(panelXml != null)SkinLoader.applyPanelSettings (panelXml,this);
    			
    		}
    	}   	
    	};
    automixPanel.setOpaque(false);
    automixPanel.setLayout(new FlexMigLayout("", "", ""));

    // The auto DJ button.
    automix = new AutoDjButton(widget);

    // The master sync button.
    fadingAuxPanel = new MasterSyncButton(widget);
    
    // The faderPanel.
    faderPanel = new  NextButton(null,widget);
    
    // The talk over button.
    fadingMixPanel = new  TalkOverButton(widget);

    // Add all the buttons to the buttons panel.
    automixPanel.add(automix);
    automixPanel.add(fadingAuxPanel);
    automixPanel.add(faderPanel);
    automixPanel.add(fadingMixPanel);

    // Add them to the panel.
    add(automixPanel);
    
    ////////////////////////////////////////////////////////////////////////
    //// --> add also the crossfader and the cf buttons
    //// these ones are only added for the widget or in the home demo version
    ////////////////////////////////////////////////////////////////////////
    if(widget || showExtraControls)
      {
      // The crossfader.
      crossfader = new CrossfaderSlider(true);      
      add(crossfader);
      // A zero minimum size lets the layout shrink the crossfader when space is short.
      crossfader.setMinimumSize(new Dimension(0,0));

      //init the panel
      cfButtonsPanel = new JPanel() 
        {
        /*
         * Skin this component.
         */
        	@Override
        	public final void updateUI ()
        	{
        		super.updateUI();
        		
        		if(panel.skin!=null) 
        		{
        			Element xml;
        			if(!panel.widget)
        			{
        				xml = panel.skin.selectRootElement("mixer/switchable_panel/fadingpanel/cfButtonsPanel");
        			}
          			else
          			{
          				xml = panel.skin.selectRootElement("widgets/widget[@id='fading']/fadingpanel/cfButtonsPanel");
        			}  			
        			
						if(xml != null)SkinLoader.applyPanelSettings (xml,this);
        			
        		}
        	} 
      };
        
      //add the crossfader buttons
      cfLeftButton = new CrossfadeLeftButton(true);
      cfMiddleButton = new CrossfadeResetButton(true);
      cfRightButton = new CrossfadeRightButton(true);
            
      cfButtonsPanel.setLayout(new FlexMigLayout("", "",""));
      cfButtonsPanel.setOpaque(false);
      cfButtonsPanel.add(cfLeftButton);
      cfButtonsPanel.add(cfMiddleButton);
      cfButtonsPanel.add(cfRightButton);
      
      //add the button panel to the main fader panel
      add(cfButtonsPanel);
      
      // The child panels are skinned again now that they hold their buttons.
      automixPanel.updateUI();
      cfButtonsPanel.updateUI();
      automix.updateUI();
      faderPanel.updateUI();
      fadingMixPanel.updateUI();
      }
    
    ////////////////////////////////////////////////////////////////////////

    //call one update ui
    if(crossfader!=null)crossfader.updateUI();
    if(durationToggle!=null)durationToggle.updateUI();
    fadingMixPanel.updateUI();
    
    // The final skin pass sets the layout constraints; it needs every child created first,
    // otherwise the null checks skip them.
    this.updateUI();
  }


  ////////////////////////////////////////////////////////////////////////////////
  ////* Methods
  ////////////////////////////////////////////////////////////////////////////////
  private void setDurationVisible(boolean visible)
    {
  	// The slider is shown or hidden first. The toggle is then set only when it disagrees, so a
  	// call coming from the toggle's own listener stops here instead of setting it again.
  	this.durationSlider.setVisible(visible);

  	//then update the buttons
    if(visible!=durationToggle.isSelected())
    	durationToggle.setSelected(visible,true);
    }

	/**
   * Return a reference to the button that lets select the X mode.
   */
  public final FadingModeButton getModeX()
    {
    return(modeX);
    }


	/**
   * Return a reference to the button that lets select the T mode.
   */
  public final FadingModeButton getModeT()
    {
    return(modeT);
    }


	/**
   * Return a reference to the button that lets select the K mode.
   */
  public final FadingModeButton getModeK()
    {
    return(modeK);
    }


	/**
   * Return a reference to the fader button.
   */
  public final NextButton getFaderPanel()
    {
    return(this.faderPanel);
    }


	/**
   * Return a reference to the talk over button.
   */
  public final TalkOverButton getFadingMixPanel()
    {
    return(this.fadingMixPanel);
    }


  /**
   * Toggle the automix switch.
   */ 
  public final void toggleAutomix()
    {
    this.automix.setSelected(!this.automix.isSelected());
    }


	/**
   * Return a reference to the button that controls the automix function.
   */
  public final AutoDjButton getAutomix()
    {
    return(this.automix);
    }




  /**
   * Attach the listeners of the fading display.
   */
  public final void attachListeners ()
    {
    FadingDisplay display = this.fadingDisplay;
    // Let the display follow the crossfader of the mixer.
    MainMixerPanel.getInstance().crossfader.faderControl.addChangeListener(new FadingDisplayRepaintListener(display));
    display.init();
    display.preferences.addPreferencesChangeListener(display);
    display.refreshDisplay();
    }


	/**
   * Return whether the automix is selected.
   *
   * @return  true if automixing is active;
   *          otherwise, false is returned.
   */
  public final boolean isAutomixSelected()
    {
    return(this.automix.isSelected());
    }


  /**
   * Programmatically trigger a mouse click on the faderPanel button.
   */
  public final void triggerFaderClick ()
    {
    // doClick(0) fires the button's action listeners as a user click would, with no visible press
    // time.
    this.faderPanel.doClick(0);
    }



  /**
   * Select a fading mode.
   *
   * @param   mode  The index of the mode to select.
   */
  public final void selectMode (int mode)
    {
    switch (mode)
      {
      // Selecting one button of the group deselects the other modes.
      case FadingSettings.MODE_X: this.modeX.setSelected(true); break;
      case FadingSettings.MODE_T: this.modeT.setSelected(true); break;
      case FadingSettings.MODE_K: this.modeK.setSelected(true); break;
      // C mode uses doClick, which fires the item listener that loads the custom lines from the
      // preferences.
      case FadingSettings.MODE_C: this.modeC.doClick(); break;
      // Any unknown mode falls back to X.
      default:                    modeX.setSelected(true); break;
      }
    }


  /**
   * Return the fading mode button that is currently selected.
   *
   * @return  The currently selected fading mode button.
   */
  public final AbstractButton getSelectedButton ()
    {
    // Checks K, then C, then T; X is returned when no other mode is selected.
    if(this.modeK.isSelected()) return(this.modeK);
    else if(this.modeC.isSelected()) return(this.modeC);
    else if(this.modeT.isSelected()) return(this.modeT);
    else return(this.modeX);
    }


  /**
   * Set the value of the fading duration slider.
   */
  public final void setDuration (double duration)
    {
    this.durationSlider.setDoubleValue(duration);
    }


	/**
   * Switch to the next fading mode.
   */
  public final void cycleMode ()
    {
    // Cycles X to K to T to C and back to X; nothing changes when no mode is selected.
    if(this.modeK.isSelected()) this.modeT.setSelected(true);
    else if(this.modeT.isSelected()) this.modeC.setSelected(true);
    else if(this.modeX.isSelected()) this.modeK.setSelected(true);
    else if(this.modeC.isSelected()) this.modeX.setSelected(true);
    }


  
  /**
   *  Apply the skin to this component.
   */
  @Override
  public final void updateUI ()
  {      
		 super.updateUI();

		 // The JXPanel constructor calls updateUI before any field is set. The skin is still null
		 // then, so that call only runs the superclass part.
		 if (this.skin!=null) 
		 {
			if(skin == null)
			{
				this.logger.warning("No skin loaded!");
			} 
			else 
			{
				this.logger.fine("Skinning FadingPanel...");
				Element xml;
				try 
				{
					FlexMigLayout mainLayout = this.layout;
					if(!widget)
        			{
						xml = skin.selectRootElement("mixer/switchable_panel/fadingpanel");
        			}
        			else
          			{
          				xml = skin.selectRootElement("widgets/widget[@id='fading']/fadingpanel");
        			}

        			//first skin this component
        			SkinLoader.applyPanelSettings(xml,this);
        			Element pxml;
					// Layout constraints are applied only when the skin gives a settings element
					// with "componentparams"; otherwise the component keeps its current
					// constraints.
					if((this.fadingDisplay!=null)&&((pxml = Skin.selectElement(xml,"fading_display"))!=null))
					{
						if((this.fadingDisplay!=null)&&((pxml = pxml.getChild("settings"))!=null)&&
								(pxml.getAttributeValue("componentparams")!=null))mainLayout.setComponentConstraints (this.fadingDisplay,
								                   pxml.getAttributeValue("componentparams"));
					}

					// Whenever the skin has the slider element, the slider is hidden again where a
					// toggle exists, so every reskin closes an open slider and deselects the
					// toggle.
					if((this.durationSlider!=null)&&((pxml = Skin.selectElement(xml,"slider[@id='fadingDuration']"))!=null))
					{
						if((pxml = pxml.getChild("settings"))!=null)
						{
							if((this.durationSlider!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
								mainLayout.setComponentConstraints (this.durationSlider,pxml.getAttributeValue("componentparams"));
						}

						//hide the duration slider per default now
						if(widget || showExtraControls) setDurationVisible(false);
					}

					if((this.modeX!=null)&&((pxml = Skin.selectElement(xml,"togglebutton[@id='fadingModeX']"))!=null))
					{
						if((pxml = pxml.getChild("settings"))!=null)
						{
							if((this.modeX!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
								mainLayout.setComponentConstraints (this.modeX,pxml.getAttributeValue("componentparams"));
						}
					}
					
					if((this.modeT!=null)&&((pxml = Skin.selectElement(xml,"togglebutton[@id='fadingModeT']"))!=null))
					{
						if((pxml = pxml.getChild("settings"))!=null)
						{
							if((this.modeT!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
								mainLayout.setComponentConstraints (this.modeT,pxml.getAttributeValue("componentparams"));
						}
					}
					
					if((this.modeK!=null)&&((pxml = Skin.selectElement(xml,"togglebutton[@id='fadingModeK']"))!=null))
					{
						if((pxml = pxml.getChild("settings"))!=null)
						{
							if((this.modeK!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
								mainLayout.setComponentConstraints (this.modeK,pxml.getAttributeValue("componentparams"));
						}
					}
					
					if((this.modeC!=null)&&((pxml = Skin.selectElement(xml,"togglebutton[@id='fadingModeC']"))!=null))
					{
						if((pxml = pxml.getChild("settings"))!=null)
						{
							if((this.modeC!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
								mainLayout.setComponentConstraints (this.modeC,pxml.getAttributeValue("componentparams"));
						}
					}
					
					//do the same with the crossfader
					if(((this.crossfader!=null)&&((pxml = Skin.selectElement(xml,"slider[@id='crossfader']"))!=null)))
					{
						pxml = pxml.getChild("settings");
						if((this.crossfader!=null)&&(pxml!=null)&&(pxml.getAttributeValue("componentparams")!=null))
							mainLayout.setComponentConstraints (this.crossfader,pxml.getAttributeValue("componentparams"));

					}

				}
				catch(Exception e) 
				{ 
					// Any failure while reading the skin is logged and the rest of the constraints
					// are skipped; the panel stays usable.
					this.logger.log(Level.WARNING,"Skin is corrupt! Couldn't load panel settings.",e);
				}
			}
      		// Set after the skin settings, so the panel stays transparent whatever they contain.
      		this.setOpaque(false); 
		}
  }


  /**
   * Deselect the auto DJ button and notify its listeners.
   */
  public final void setAutomixSelected(boolean isSelected, boolean callActionListener)
    {
    // Both arguments are ignored; the auto DJ button is always deselected with its listeners
    // notified.
    this.automix.setSelected(false,true);
    }



  /**
   * Deactivates the auto DJ button.
   */
  public final void resetAutomix (boolean callActionListener)
    {
    // The argument is ignored.
    this.automix.setSelected(false);
    }



  /**
   * Deactivates the auto DJ button.
   */
  public final void clearAutomix(boolean callActionListener)
    {
    // The argument is ignored.
    this.automix.setSelected(false);    
    }
  
  

}
