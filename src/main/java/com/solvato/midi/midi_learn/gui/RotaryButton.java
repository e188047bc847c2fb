/*
 * Draws a rotary knob: RotaryButton is a fixed-size container with no layout manager holding one
 * round ButtonLabel that is rotated to show an angle. Mouse presses step the angle and a counter,
 * setAngle sets it from outside, and setTouchOn swaps the gradient between gray and red to show
 * whether the wheel is touched. The color fields live in the outer class and are shared with the
 * inner label.
 */
package com.solvato.midi.midi_learn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// TODO: rename to RotaryViewer
public class RotaryButton extends JComponent {

	private ButtonLabel buttonLabel;
	private int xB;
	private int yB;
	private int size = 40;
	private Color touchOffColor = Color.GRAY;
	private Color touchOnColor = Color.RED;
	private Color currentColor = this.touchOffColor; 

	public RotaryButton(int xB, int yB) {
		// The 10-pixel offset centres the 40-pixel knob in the 60-pixel-wide preferred size.
		this.xB = xB+10;
		this.yB = yB+10;
		setLayout(null);
		buttonLabel = new ButtonLabel();
		add(buttonLabel);
		// With the default size of 40 this gives 60 by 70 pixels.
		setPreferredSize(new Dimension(this.size+20, this.size+30));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public ButtonLabel getB(){
		return this.buttonLabel;
	}

	/**
	 * draws the touch button, rotated by the current angle
	 */
	public class ButtonLabel extends JLabel {
		private double angle;
		private int value;
		private GradientPaint gradient1;

		public ButtonLabel() {
			super();
			this.setLocation(xB,yB);
			this.setSize(new Dimension(size, size));
			gradient1 = new GradientPaint(0,20, Color.LIGHT_GRAY, 0,0, Color.GRAY, true);   

			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)) {
						// Left clicks add 18 degrees up to 360, which is 20 steps from 0; other
						// buttons subtract down to 0, and value counts the same steps.
						if (angle != 360) {
							angle = angle + 18;  
							value++;
						}
					} else {
						if (angle != 0) {
							angle = angle - 18;
							value--;
						}
					}
					repaint();
				}

				public void mouseDragged(MouseEvent e) {super.mouseDragged(e);}

				public void mouseReleased(MouseEvent e) {super.mouseReleased(e);}});        
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d= (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Rotation is about the knob centre, (20, 20) for size 40, so the pointer circles that
			// centre.
			g2d.rotate(Math.toRadians(this.angle),size/2.0,size/2.0);
			g2d.setPaint(gradient1);
			g.fillOval(0, 0, size, size);
			g.setColor(Color.DARK_GRAY);
			// The two lines form an arrow tip at the left edge, which the rotation turns with the
			// angle.
			g.drawLine(1,20,5,15);
			g.drawLine(1,20,5,25);
		}

		public String toString() {
			return "Value: "+value;
		}

		public double getAngle() {
			return this.angle;
		}

		public void setAngle(double angle){
			this.angle = angle;
			repaint();
		}

		public void setTouchOn(boolean isTouched) {
			currentColor = isTouched ? touchOnColor : touchOffColor;
			// There is no repaint here, so the new color appears on the next paint; this cyclic
			// gradient runs over 50 pixels instead of the initial 20.
			gradient1 = new GradientPaint(0,50, currentColor.darker(), 0,0, currentColor, true);
		}
	}
}
