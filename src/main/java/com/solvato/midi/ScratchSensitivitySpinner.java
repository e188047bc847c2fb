/*
 * Number spinner for the scratch sensitivity preference. It starts from the stored value clamped
 * to 0.1..10, moves in steps of 0.1, and writes every change straight back to the preferences. It
 * also switches global key actions off while it has focus and back on when focus leaves.
 */
package com.solvato.midi;

import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvato.KeyBindingManager;
import solvato.NumericSpinner;

public class ScratchSensitivitySpinner extends NumericSpinner implements FocusListener, ChangeListener
{
	private double                  stepSize                       = 0.1;

	private SpinnerNumberModel      spinnerScratchSensitivityModel;
	
	private double                  value                          = 1.0d;
	private double                  minimum                        = 0.1d;
	private double                  maximum                        = 10.0d;
	
	
	public ScratchSensitivitySpinner()
	{
		// Asks the look and feel for the small size of the component.
		this.putClientProperty("JComponent.sizeVariant", "small");

		value = MidiPreferences.getInstance().getScratchSensitivityValue();
		// A stored 12.5 starts the spinner at 10.0, and a stored 0.05 starts it at 0.1.
		if (value < minimum)
		{
			value = minimum;
		}
		else if (value > maximum)
		{
			value = maximum;
		}
		
		setSpinnerScratchSensitivityModel(new SpinnerNumberModel(value, minimum, maximum, stepSize));
		
		//Add the change listener to the spinner.
		addChangeListener(this);
		addFocusListener(this);
	}
	
	public void setSpinnerScratchSensitivityModel( SpinnerNumberModel model )
	{
		this.spinnerScratchSensitivityModel = model;
		
		setModel(spinnerScratchSensitivityModel);
	}
	
	
	/**
	 * set the stepsize. default is 0.1.
	 * 
	 * @param stepSize
	 */
	public void setStepSize( double stepSize )
	{
		this.stepSize = stepSize;
	}
	
	/**
	 * This setter and the ones around it only update fields. The model built in the constructor
	 * keeps its values unless a new model is passed to setSpinnerScratchSensitivityModel.
	 */
	public void setValue(double value )
	{
		this.value = value;
	}
	
	public void setMinimum(double minimum )
	{
		this.minimum = minimum;
	}
	
	public void setMaximum(double maximum )
	{
		this.maximum = maximum;
	}
	

	@Override
	public void stateChanged(ChangeEvent e)
	{
		MidiPreferences.getInstance().setScratchSensitivityValue(getValueDouble());
	}
	
	@Override
	public void focusGained(FocusEvent e)
    {
		KeyBindingManager.getInstance().disableActions();
    }
	
	@Override
	public void focusLost(FocusEvent e)
    {
		KeyBindingManager.getInstance().enableActions();
    }
}
