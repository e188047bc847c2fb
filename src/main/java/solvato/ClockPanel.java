package solvato;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The clock face of the clock widget. It shows the current time either as an analog dial
 * (marking style MARKING_NUMERALS) or as a digital line of text (marking style MARKING_DIGITAL,
 * drawn by a DigitalClockLabel). A timer moves the time on every second while the panel is shown.
 */
public final class ClockPanel extends JPanel implements ActionListener {

	/** Analog dial with the hour numerals. */
	public static final int MARKING_NUMERALS = 4;
	/** Digital display. */
	public static final int MARKING_DIGITAL = 5;

	/**
	 * Any value other than MARKING_DIGITAL paints the analog dial.
	 */
	private int markingStyle = MARKING_NUMERALS;
	/** 1: broad hour and minute hands; any other value: thin hands. */
	private int handStyle = 1;
	/** 1: a tick for every minute, longer ones at the hours; any other value: hour ticks only. */
	private int tickStyle = 1;

	private int borderWidth = 10;
	private Color borderColor = Color.gray;
	private Color dialColor = Color.white;
	private Color hourHandColor = Color.black;
	private Color minuteHandColor = Color.black;
	private Color secondHandColor = Color.red;
	private Color tickColor = Color.black;
	private Color numeralColor = Color.black;
	private Font numeralFont = new Font("Dialog", Font.PLAIN, 10);

	private final DigitalClockLabel digitalLabel = new DigitalClockLabel();
	/**
	 * A Swing timer firing every second on the event thread; it runs only while the panel is
	 * displayed.
	 */
	private final Timer timer = new Timer(1000, this);

	/**
	 * Kept for painting and for setTwelveHour, which passes them back to the label.
	 */
	private int hours, minutes, seconds;

	public ClockPanel() {
		super(new BorderLayout());
		// Sets the time before the first paint, even if the panel is never shown.
		updateTime();
	}

	/**
	 * @return the milliseconds since midnight of the current local time
	 */
	public static long getCurrentTime() {
		Calendar now = Calendar.getInstance();
		// For example, 01:02:03.004 gives ((1 * 60 + 2) * 60 + 3) * 1000 + 4 = 3,723,004.
		return ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60L
				+ now.get(Calendar.SECOND)) * 1000L + now.get(Calendar.MILLISECOND);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Refreshes at once, since the stored time went stale while the timer was stopped.
		updateTime();
		timer.start();
	}

	@Override
	public void removeNotify() {
		// Stops the timer so a removed panel no longer wakes every second.
		timer.stop();
		super.removeNotify();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateTime();
	}

	private void updateTime() {
		Calendar now = Calendar.getInstance();
		hours = now.get(Calendar.HOUR_OF_DAY);
		minutes = now.get(Calendar.MINUTE);
		seconds = now.get(Calendar.SECOND);
		digitalLabel.setTime(hours, minutes, seconds);
		repaint();
	}

	/**
	 * Shows the digital label for the digital marking style and the painted dial otherwise.
	 */
	public void refreshLayout() {
		// setMarkingStyle alone does not swap the label in or out; this call applies it.
		removeAll();
		if (markingStyle == MARKING_DIGITAL) {
			add(digitalLabel, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	public DigitalClockLabel getDigitalLabel() {
		return digitalLabel;
	}

	public void setMarkingStyle(int markingStyle) {
		this.markingStyle = markingStyle;
	}

	public void setHandStyle(int handStyle) {
		this.handStyle = handStyle;
	}

	public void setTickStyle(int tickStyle) {
		this.tickStyle = tickStyle;
	}

	/**
	 * Sets the display mode of the digital label: 0 shows the seconds and the time zone, 1 the
	 * seconds, 2 hours and minutes only.
	 */
	public void setLineStyle(int lineStyle) {
		digitalLabel.displayMode = lineStyle;
		digitalLabel.revalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setDialColor(Color dialColor) {
		this.dialColor = dialColor;
	}

	public void setHourHandColor(Color hourHandColor) {
		this.hourHandColor = hourHandColor;
	}

	public void setMinuteHandColor(Color minuteHandColor) {
		this.minuteHandColor = minuteHandColor;
	}

	public void setSecondHandColor(Color secondHandColor) {
		this.secondHandColor = secondHandColor;
	}

	public void setTickColor(Color tickColor) {
		this.tickColor = tickColor;
	}

	public void setNumeralFont(Font numeralFont) {
		this.numeralFont = numeralFont;
	}

	public void setNumeralColor(Color numeralColor) {
		this.numeralColor = numeralColor;
	}

	public void setDigitalFont(Font font) {
		digitalLabel.font = font;
		digitalLabel.revalidate();
	}

	public void setDigitalForeground(Color color) {
		digitalLabel.foreColor = color;
		digitalLabel.repaint();
	}

	public void setTwelveHour(boolean twelveHour) {
		digitalLabel.twelveHour = twelveHour;
		// the label converts the hours only when a time is set
		digitalLabel.setTime(hours, minutes, seconds);
	}

	public void setShowAmPm(boolean showAmPm) {
		digitalLabel.showAmPm = showAmPm;
		digitalLabel.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (markingStyle == MARKING_DIGITAL) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The dial is a circle fitting the smaller side, centred in the panel.
		int size = Math.min(getWidth(), getHeight());
		int x = (getWidth() - size) / 2;
		int y = (getHeight() - size) / 2;
		double cx = x + size / 2d;
		double cy = y + size / 2d;

		// border ring, then the dial inside it
		int border = Math.min(borderWidth, size / 4);
		g2.setColor(borderColor);
		g2.fillOval(x, y, size, size);
		g2.setColor(dialColor);
		g2.fillOval(x + border, y + border, size - 2 * border, size - 2 * border);
		double radius = size / 2d - border;

		// ticks
		g2.setColor(tickColor);
		for (int i = 0; i < 60; i++) {
			boolean hourTick = i % 5 == 0;
			if (!hourTick && tickStyle != 1) {
				continue;
			}
			// 6 degrees per minute; sin for x and minus cos for y put 0 at twelve o'clock and turn
			// clockwise, because y grows downward.
			double angle = Math.toRadians(i * 6);
			double outer = radius - 2;
			// Hour ticks are 12% of the radius long, minute ticks 5%.
			double inner = outer - (hourTick ? radius * 0.12 : radius * 0.05);
			g2.setStroke(new BasicStroke(hourTick ? 2f : 1f));
			g2.drawLine((int) (cx + Math.sin(angle) * inner), (int) (cy - Math.cos(angle) * inner),
					(int) (cx + Math.sin(angle) * outer), (int) (cy - Math.cos(angle) * outer));
		}

		// numerals
		g2.setColor(numeralColor);
		g2.setFont(numeralFont);
		FontMetrics fm = g2.getFontMetrics();
		double numeralRadius = radius * 0.72;
		for (int h = 1; h <= 12; h++) {
			double angle = Math.toRadians(h * 30);
			String text = String.valueOf(h);
			// Subtracting half the text width centres each numeral horizontally on its point.
			int tx = (int) (cx + Math.sin(angle) * numeralRadius) - fm.stringWidth(text) / 2;
			// Adding half of ascent minus descent to the baseline centres the digits vertically on
			// the point.
			int ty = (int) (cy - Math.cos(angle) * numeralRadius) + (fm.getAscent() - fm.getDescent()) / 2;
			g2.drawString(text, tx, ty);
		}

		// hands
		double hourAngle = Math.toRadians((hours % 12) * 30 + minutes * 0.5);
		// 6 degrees per minute plus 0.1 per second; for example, 10 minutes 30 seconds gives 60 +
		// 3 = 63 degrees.
		double minuteAngle = Math.toRadians(minutes * 6 + seconds * 0.1);
		// No fraction is added, so the second hand jumps once a second.
		double secondAngle = Math.toRadians(seconds * 6);
		drawHand(g2, cx, cy, hourAngle, radius * 0.5, handStyle == 1 ? 4f : 2f, hourHandColor);
		drawHand(g2, cx, cy, minuteAngle, radius * 0.75, handStyle == 1 ? 3f : 2f, minuteHandColor);
		drawHand(g2, cx, cy, secondAngle, radius * 0.85, 1f, secondHandColor);
		// Disposes the copy made by create, leaving the stroke and hints of g unchanged.
		g2.dispose();
	}

	private void drawHand(Graphics2D g2, double cx, double cy, double angle, double length, float width, Color color) {
		g2.setColor(color);
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawLine((int) cx, (int) cy, (int) (cx + Math.sin(angle) * length), (int) (cy - Math.cos(angle) * length));
	}
}
