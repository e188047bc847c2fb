/*
 * A busy spinner label that counts down whole seconds. startCountdown sets the count, starts a
 * one-second Swing timer and turns the spinner on. Each tick decrements the count, updates the
 * painted number and repaints; at zero the timer stops and onFinished runs if set. The number is
 * drawn by a text painter over a translucent rounded rectangle, never through the label's own
 * text.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.AbstractAreaPainter.Style;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.HorizontalAlignment;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;

public final class BusyCountdownLabel extends JXBusyLabel implements ActionListener {

	private final TextPainter textPainter;
	private final Timer timer;
	private final RectanglePainter backgroundPainter;
	private final AlphaPainter<Object> alphaPainter;
	/**
	 * Package-private; seconds left, shown after each tick.
	 */
	int remaining = 10;
	private int painterMargin = 4;
	
	public Runnable onFinished;

	public BusyCountdownLabel(Dimension defaultSize) {
		super(defaultSize);
		setOpaque(false);
		setMaximumSize(getPreferredSize());
		setSize(getPreferredSize());
		setMinimumSize(getPreferredSize());
		// The margin is 40% of the preferred height, e.g. a height of 20 gives 8, so the
		// background is inset 4 px on each side.
		this.painterMargin = (int) (getPreferredSize().height * 0.4);

		this.textPainter = new TextPainter();
		this.backgroundPainter = new RectanglePainter(new Color(255, 255, 255), new Color(102, 102, 102), 0,
				Style.BOTH);
		backgroundPainter.setRounded(true);
		// getWidth and getHeight already hold the preferred size set above, so the rounding spans
		// the whole rectangle.
		backgroundPainter.setRoundWidth(getWidth());
		backgroundPainter.setRoundHeight(getHeight());
		alphaPainter = new AlphaPainter<Object>();
		alphaPainter.setAlpha(0.8f);
		alphaPainter.setPainters(new Painter[] { backgroundPainter });
		this.timer = new Timer(1000, this);

		textPainter.setHorizontalAlignment(HorizontalAlignment.LEFT);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public void setText(String s) {
		// Any text passed in is dropped; the countdown number is drawn only by textPainter.
		super.setText("");
	}

	@Override
	public void setHorizontalAlignment(int alignment) {
		// Mirrors the label alignment onto textPainter; other values such as LEADING leave the
		// painter's alignment unchanged.
		super.setHorizontalAlignment(alignment);
		if (alignment == SwingConstants.CENTER) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.CENTER);
		} else if (alignment == SwingConstants.LEFT) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.LEFT);
		}
		if (alignment == SwingConstants.RIGHT) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		}
	}

	public void startCountdown(int seconds) {
		this.remaining = seconds;
		// restart means the first tick comes a full second after this call, even if a countdown
		// was already running.
		timer.restart();
		setBusy(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// The background is shifted by half the margin and shrunk by the full margin, then the
		// shift is undone so the text uses the whole component.
		g2.translate(painterMargin / 2, painterMargin / 2);
		alphaPainter.paint((Graphics2D) g, this, getWidth() - painterMargin, getHeight() - painterMargin);
		g2.translate(-painterMargin / 2, -painterMargin / 2);
		textPainter.paint((Graphics2D) g, this, getWidth(), getHeight());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		remaining--;
		// The text changes only on ticks, so startCountdown(3) shows 2, then 1, then 0, the first
		// a second after starting.
		textPainter.setText(String.format("%s", remaining));
		// Using <= also ends a countdown started at 0 or below: the first tick gives -1 and stops
		// the timer.
		if (remaining <= 0) {
			timer.stop();
			if (onFinished != null) onFinished.run();
		}
		repaint();
	}
}
