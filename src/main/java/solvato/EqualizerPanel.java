package solvato;

import JSX.ObjIn;
import JSX.ObjOut;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.UMEqualizerPreset;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Component for the master equalizer that supports 31 sliders and a gain slider.
 */
public final class EqualizerPanel extends JPanel
{
	/**
	 * The size is fixed at 950x170 here. updateUI later resizes the panel to the skin background.
	 */
	public EqualizerPanel(MasterEffectsPanel masterEffectsPanel)
	{
		super();
		
		skin = Skin.getInstance();
		
		setSize (panelSize);
		setBackground (Color.white);
		setPreferredSize (panelSize);
		setMinimumSize (panelSize);
		setMaximumSize(panelSize);
		this.doLayout();
		repaint ();		

		buildComponents();
		// Needed because JPanel's constructor calls updateUI while skin is still null, and that
		// call returns early.
		updateUI();
	}

	
	/**
	 * Creates the actual Components but does not lay them out yet.
	 */
	private void buildComponents()
	{
		setLayout(null);

		final EqualizerPanel panel = this;
		linkCheckBox = new MasterEqOnOffButton(panel);
		this.add(linkCheckBox);

		// Slider index i is the band number passed to NativePlayer.setMasterEq.
		for (int i=0;i<NUM_SLIDERS;i++)
		{
			final int index	= i;
			final EqualizerSlider p = new EqualizerSlider(null, index);
			p.addChangeListener(
				new ChangeListener()
				{
					public final void stateChanged(ChangeEvent e)
					{
						// Sends the raw 0..10000 position and the link flag. The repaint redraws
						// the line joining the thumbs.
						int v = ((int) (double) p.getValue());
						NativePlayer.setMasterEq(index, v, panel.linkCheckBox.isSelected());
						panel.repaint();
					}
				}
			);
			p.addMouseListener(new MouseAdapter()
			{				
				public final void mouseClicked(MouseEvent e)
				{
					if (SwingUtilities.isRightMouseButton(e))
					{
						// A right click resets the band to 5000, which EqualizerSlider shows as 0
						// dB.
						p.setValue(5000);
					}										
 				}
			});
			p.addMouseWheelListener(new MouseWheelListener()
			{
				public final void mouseWheelMoved(MouseWheelEvent e)
				{
					// One wheel notch moves one major tick (1000, i.e. 3 dB). Rolling up gives
					// negative rotation, so it raises the value.
					p.setValue(p.getValue() + (-1 * (p.getMajorTickSpacing() * e.getWheelRotation())));
				}
			});
			
			sliders.add(p);
			
			this.add(p);
		}
		
		EqualizerPanel pp = this;
		gainSlider = new MasterGainSlider (null);
		pp.gainSlider.addChangeListener (new ChangeListener ()
		{
			public final void stateChanged(ChangeEvent e)
			{
				// Gain acts as an offset on every band: moving gain from 0 to 1000 adds 1000 to
				// each band. JSlider clamps bands at 0 and 10000.
				int gain = (int) (double) panel.gainSlider.getValue ();
				int diff = gain - panel.lastGainValue;

				for (Iterator iter = panel.sliders.iterator(); iter.hasNext();)
				{
					JSlider s = (JSlider) iter.next();
					s.setValue (s.getValue () + diff);
				}

				// Must follow the loop, or the next change would be measured from a stale base and
				// applied twice.
				panel.lastGainValue = gain;
			}
		});
		pp.gainSlider.addMouseListener (new MouseAdapter ()
		{
			public final void mouseClicked(MouseEvent e)
			{
				super.mouseClicked (e);

				if (SwingUtilities.isRightMouseButton (e))
				{
					// refresh sets gain to 0. Through the change listener, this shifts every band
					// back by the current offset.
					EqualizerPanel.this.gainSlider.refresh ();
				}
			}
		});
		pp.gainSlider.addMouseWheelListener (new MouseWheelListener ()
		{
			public final void mouseWheelMoved(MouseWheelEvent e)
			{
				EqualizerPanel.this.gainSlider.setValue (EqualizerPanel.this.gainSlider.getValue ()
						+ -(EqualizerPanel.this.gainSlider.getMajorTickSpacing () * e.getWheelRotation ()));
			}
		});
		this.add (pp.gainSlider);
		
		this.controlPanel = new MasterEqMenuButton(panel);
		this.add(controlPanel);
		
	}

	/** List of the band sliders */
	public ArrayList<EqualizerSlider> sliders = new ArrayList<EqualizerSlider>(NUM_SLIDERS);
	
	/** The overall gain slider */
	public SkinnedTickSlider gainSlider;
	
	private BasicStroke outlineStroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	
	public MasterEqOnOffButton linkCheckBox;
	
	public MasterEqMenuButton controlPanel;
	
	

	/**
	 * Loads the slider values from a saved file, as it got saved by
	 * savePreset.
	 *
	 * @param preset
	 *            preset file to load
	 * @return success
	 */
	public final boolean loadPreset(File preset)
	{		
		// A null or missing file returns false and leaves the sliders untouched.
		if ((preset != null) && (preset.exists()))
		{
			UMEqualizerPreset eqp = null;
			boolean ret = false;
			ObjIn in = null;
			try
			{
				in = new ObjIn(new FileReader(preset));
				eqp = (UMEqualizerPreset) in.readObject();
				ret = true;
			}
			catch (IOException e)
			{
				logger.log(java.util.logging.Level.WARNING, "", e);
			}
			catch (ClassNotFoundException e)
			{
				logger.log(java.util.logging.Level.WARNING, "", e);
			}
			finally
			{
				if (in != null)
					in.close();
			}
			if (eqp == null)
			{
				return false;
			}
			int[] bandvalues = eqp.getBandValues();
			if (bandvalues == null)
			{
				logger.warning("BandValues / presets of UMEqualizer = null!!! presets = " + eqp);
				return false;
			}
			// If the band count differs from the slider count, no slider changes and the method
			// returns false.
			if (bandvalues.length != sliders.size())
			{
				ret = false;
			}
			else
			{
				for (int i = 0, l = bandvalues.length; i < l; i++)
				{
					sliders.get(i).setValue(bandvalues[i]);
				}
			}
			return ret;
		}
		return false;
	}

	

	@Override
    protected final void paintComponent(Graphics g)
    {
	    
	    Graphics2D g2 = (Graphics2D) g;
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // The background is painted first so the connecting line drawn below lies on top of it.
	    super.paintComponent(g);
		
		// go through all sliders and connect their thumbs with lines
		Graphics2D g2d = g2;
		EqualizerPanel self = this;
		g2d.setColor( ThemeManager.honeyColor );
		g2d.setStroke(outlineStroke);

		// Lines join consecutive sliders that have a UI. A slider without a UI is bridged by a
		// single line.
		Point lastPosition = null;
		Iterator i = self.sliders.iterator ();
		while(i.hasNext())
		{
		    EqualizerSlider curSlider = (EqualizerSlider) i.next ();
		    				
			SkinSliderUI slUi = (SkinSliderUI) curSlider.getUI ();
									
			// skip sliders without a ui
			if(slUi == null) continue;
			
			// get thumb pos (left top) to draw line from/to
			Point thumbPos = slUi.getThumbPosition ();									
			Image image = slUi.getThumbImage();
			
			// going to middle of thumb
			thumbPos.translate(image.getWidth(null)/2, image.getHeight(null)/2);
									
			// convert slider coordinates to our coordinate system			
			Point relativePoint = SwingUtilities.convertPoint(curSlider,thumbPos, self);
			
			if(lastPosition != null)
			{
				g2d.drawLine(lastPosition.x, lastPosition.y,
				        relativePoint.x, relativePoint.y);
			}
			
			lastPosition = relativePoint;
		}
	}
	

    /**
	 * Loads the saved fader values from the system preferences into the
	 * current slider set.
	 */
	public final void loadFromPreferences()
	{

		SystemPreferences pref = SystemPreferences.getInstance();
		int[] savedFaderValues = pref.master_getMasterEQFaderValues();

		if (savedFaderValues != null)
		{
			// Extra saved values are ignored. Sliders beyond the saved array keep their current
			// value.
			for (int i = 0; i < sliders.size(); i++)
			{
				if (i < (savedFaderValues.length))
				{
					sliders.get(i).setValue(savedFaderValues[i]);
				}
			}
		}

		// The link state is read after the band values are restored.
		linkCheckBox.readState();
	}

	/**
	 * Exports the current configuration of the main equalizer editor panel to a
	 * file on the filesystem, which can be loaded as a preset via loadPreset().
	 *
	 * @param preset
	 *            preset file to write
	 * @return success
	 */
	public final boolean savePreset(File preset)
	{
		boolean ret = false;
		// Values are written in slider order, the same order loadPreset reads them back.
		UMEqualizerPreset eqp = new UMEqualizerPreset(sliders.size());
		for (int i = 0; i < sliders.size(); i++)
		{
			JSlider s = sliders.get(i);
			eqp.getBandValues()[i] = s.getValue();
		}
		ObjOut out = null;
		try
		{
			out = new ObjOut(new FileWriter(preset));
			out.writeObject(eqp);
			ret = true;
		}
		catch (IOException e)
		{
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		finally
		{
			if (out != null)
				out.close();
		}
		return ret;
	}

	
	/** Skin to paint component */
	private Skin skin;
	
	private Logger logger = Logger.getLogger(getClass().getName());

    /** 
     * Used to store the last value of the mastergain slider.
     * It is used to calculate the change of the volume.
     */
    int lastGainValue;
    
    @Override
	public final void updateUI()
	{	
		super.updateUI();
		// Also reached from JPanel's constructor before skin and the other fields are set.
		if (skin == null) return;
		EqualizerPanel panel = this;
		String path = "master_effects/equalizer";
		
		
		if (skin == null)
		{
			panel.logger.warning("No skin loaded!");
			return;
		}
		SkinPanelUI pui = new SkinPanelUI();
		try
		{

			Element skinElement = panel.skin.selectRootElement(path);
			// A skin without an equalizer section hides the whole panel.
			if (skinElement == null)
			{
				panel.setVisible(false);
				return;
			}

			panel.setVisible(true);

			Element background = skinElement.getChild("background");
			String imageName = background.getAttributeValue("img");
			URL url = panel.skin.resolveSkinUrl(imageName);

			pui.backgroundUrl = url;
			Element settings = skinElement.getChild("settings");

			panel.setLocation(settings.getAttribute("x").getIntValue(), settings
					.getAttribute("y").getIntValue());
			
			// get the eq slider container inside this skin (can be absent)
			Element eqSlidersSetting = skinElement.getChild("eqsliders");
			if( eqSlidersSetting != null)
			{
			    // try to get the default slider positions distance values
			    Attribute xA = eqSlidersSetting.getAttribute("x");
			    Attribute yA = eqSlidersSetting.getAttribute("y");
			    Attribute spaceA = eqSlidersSetting.getAttribute("space");

			    // if all are present, we will use default values otherwise we
			    // need to get data from slider ui definition in the skin ui
			    if( xA != null && yA != null && spaceA != null)
			    {
                    // With even spacing, x=10 and space=30 put slider i at 10+30*i.
                    int x = xA.getIntValue();
                    int y = yA.getIntValue();			        
			        int space = spaceA.getIntValue();
			        
			        Iterator i = sliders.iterator ();
			        while(i.hasNext ())
			        {
			            EqualizerSlider curSlider = (EqualizerSlider) i.next ();
			            
			            curSlider.setLocation(x,y);
			            
			            // go to x position of next slider
			            x = x + space;
			        }
			        // done setting the default positions here
			    }
			    else
			    {
			        // because not all attributes were present we will assume the slider positions
			        // are defined in each slider node
			        
			        List sliderElements = eqSlidersSetting.getChildren("slider");
			        
			        if(sliderElements != null)
			        {
			            Iterator i = sliderElements.iterator ();
			            while(i.hasNext ())
			            {
			                Element curElement = (Element) i.next ();
			                
			                if(curElement == null) continue;
			                
			                try
			                {
                                // Skin ids are 1-based, so id 1 is sliders.get(0). A bad id or
                                // coordinate is logged, and only that slider is skipped.
                                int sliderIndex = Integer.valueOf (curElement.getAttributeValue ("id")).intValue () - 1;
                                
                                EqualizerSlider slider = panel.sliders.get (sliderIndex);

                                if(slider != null)
                                {
	                                int curX = Integer.valueOf (curElement.getAttributeValue ("x")).intValue ();
	                                int curY = Integer.valueOf (curElement.getAttributeValue ("y")).intValue ();
	                                
	                                slider.setLocation (curX, curY);
                                }
                            }
                            catch (Exception e)
                            {
                                panel.logger.log (Level.WARNING, "", e);
                            }
			            }
			        }
			    }
			}

			Element settings3 = panel.skin
				.selectRootElement("master_effects/equalizer/slider[@id='mastereq_gain']/settings");
				
			if (settings3 != null)
			{
				try
				{
					// A missing x or y also lands in the catch below, because
					// Integer.valueOf(null) throws NumberFormatException.
					int x = Integer.valueOf (settings3.getAttributeValue ("x")).intValue();
					int y = Integer.valueOf (settings3.getAttributeValue ("y")).intValue();
					
					panel.gainSlider.setLocation (x, y);
				}
				catch (NumberFormatException e)
				{
					panel.logger.log (Level.WARNING, "", e);
				}
			}
								
			// uninstall the old ui before installing the new one
			if(panel.getUI() != null)
			{
				panel.getUI ().uninstallUI (panel);
			}
								
			panel.setUI (pui);			
			panel.setSize (pui.background.getIconWidth(), pui.background.getIconHeight());						
			panel.setPreferredSize(panel.getSize());
			panel.setMinimumSize(panel.getSize());
			panel.setMaximumSize(panel.getSize());
		}
		catch (Exception e)
		{
			// Any other failure while reading the skin is logged, and the layout applied so far is
			// kept.
			panel.logger.log(java.util.logging.Level.WARNING,
		  "Skin is corrupt! Couldn't load lcd background image path.",
		  e);
		}		
	}

    /** Preferred size of the equalizer panel */
    private Dimension panelSize = new Dimension(950, 170);
    
	
    /** Number of band sliders displayed in the panel */
    private static final int NUM_SLIDERS = 31;
}
