/*
 * Builds the video mix preview: a view made by the renderer for player 2 fills the upper row, and
 * a footer panel below it holds the menu, expand, crossfader, lock and undock controls. The
 * crossfader slider is one static instance, and the lock and undock toggle models are created by
 * the first call of their factory methods and shared by every button those methods return later.
 * Presses and wheel events on the view's canvas come back to this widget: a left double-click
 * opens the mixer overlay, and anything else is passed on to the view. While it is visible, the
 * crossfader writes its 0..1 value into the renderer's crossfaderValue.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

import sun.java2d.SunGraphicsEnvironment;

/**
 * Widget showing the video mix preview with its crossfader,
 * lock and undock buttons.
 */
public final class VideoMixWidget extends WidgetPanel implements MouseListener, MouseWheelListener {
	
    /** Cross-fader-Child. */
	public static final CrossfaderSlider crossfader = new CrossfaderSlider();
	
	/** Mix fullscreen. */
	protected static DefaultButtonModel	undockModel;
	/** Lock the mixer. */
	protected static DefaultButtonModel lockModel;
	
	/** View */
	private VideoScreen view;
	
	public VideoMixWidget() {
		
		VideoRenderer.getInstance().createFallbackComponent();
		
		final VideoMixWidget widget = this;
		
		view = VideoRenderer.getInstance().createPanel( 2, GLCanvasView.class);
		// createPanel can return null; then no mouse listeners are added and no canvas is placed,
		// so the widget holds only the footer panel.
		if( view != null ) {
			view.getCanvas().addMouseListener( this);
			view.getCanvas().addMouseWheelListener( this);
		}
		
		// One column and two rows: the first row (the view) grows, and the second row (the footer)
		// has grow 0 and no gap above it.
		widget.setLayout( new FlexMigLayout( "gap 0, insets 0 0 0 0, wrap 1", "[fill,grow]", "[fill,grow]0![fill, grow 0]"));
		widget.setOpaque( false);
		// A zero preferred size, together with wmin 0 and hmin 0 on the canvas, lets the parent
		// shrink the widget as far as it likes instead of the GL canvas dictating its size.
		widget.setPreferredSize( new Dimension(0, 0));

		if( view != null )
			widget.add( view.getCanvas(), "grow, wmin 0, hmin 0, shrink");
		
		final JXPanel panel = widget.createBackgroundPanel();
		final WidgetChooserFooterPreferencesButton menuButton = new WidgetChooserFooterPreferencesButton() {
			@Override
			public final String getId() { return ControlId.WIDGET_BUTTON_MENU_VIDEO.actionName; }
			@Override
			public final String getDisplayName() {
				return ControlId.WIDGET_BUTTON_MENU_VIDEO.fullKey();
			}
		};
		menuButton.addActionListener( new ActionListener() { @Override
		public final void actionPerformed( final ActionEvent e) {
			// A null point is ignored by showPopupAt, which opens the setup dialog only for users
			// allowed to edit preferences.
			widget.showPopupAt( null);
		}});
		widget.expandButton = new ExpandToggle( widget) {
			@Override
			public final String getId() { return ControlId.WIDGET_BUTTON_EXPAND_VIDEO.actionName; }
			@Override
			public final String getDisplayName() {
				return ControlId.WIDGET_BUTTON_EXPAND_VIDEO.fullKey();
			}
		};
		
		// Five columns, one for each component added below in order; the two push gaps keep the
		// crossfader centred between the left pair of buttons and the right pair.
		panel.setLayout( new FlexMigLayout( "gap 0, insets 0 0 0 0, hidemode 2", "0![]-1![]push[]push[]-1![]0!", "[]"));
		panel.add( menuButton);
		panel.add( widget.expandButton);
		panel.add( crossfader);
		panel.add( createLockButton());
		panel.add( createUndockButton());
		widget.add( panel, "");

	}
	
	public static SkinnedButton createLockButton() {
		// The shared model's enabled flag is read from the lock mode only once, when the model is
		// created; later calls reuse it as it is.
		if( lockModel == null) {
			lockModel = new JToggleButton.ToggleButtonModel();
			lockModel.addItemListener( new ItemListener() {
				@Override
				public final void itemStateChanged( final ItemEvent e) {
					// Fires on every selection change of the shared model, whichever lock button
					// caused it.
					VideoRenderer.getInstance().updateLockMode();
				}
			});
			lockModel.setEnabled( !SystemPreferences.getInstance().getLockMode().equals( LockMode.LOCK_OFF));
		}
		
		final SkinnedButton lockButton = new SkinnedButton() {
			@Override
			public final String getId() { return ControlId.WIDGET_BUTTON_LOCK_VIDEO.actionName; }
			@Override
			public final String getDisplayName() {
				return ControlId.WIDGET_BUTTON_LOCK_VIDEO.fullKey();
			}
			@Override
			public final void setEnabled( final boolean enabled) {
				super.setEnabled( enabled);
				// Visibility follows the enabled state, so disabling the shared model hides the
				// button instead of greying it out.
				if( isVisible() != enabled)
					setVisible( enabled);
			}
			@Override
			public final int getPlayerID() {
				// Returns -1 when the button has no skin owner.
				if( this.skinOwner != null)
					return this.skinOwner.playerId;
				return -1;
			}
		};
		
		final Element element = Skin.getInstance().selectRootElement("general/jbutton[@id='lock']");
		// Without a skin entry the button shows the plain text "Off".
		if( element != null)
			SkinLoader.applyButtonSettings( element, lockButton);
		else lockButton.setText("Off");
		
		lockButton.setToolTipText( UiDefaultsRegistry.getMessages().lookup("filearchive/tree/jcheckbox[@id='lock']/tt", true));
		// Each doClick toggles the shared model, so holding the right button flips the lock for as
		// long as it is held, and releasing flips it back again.
		lockButton.addMouseListener( new MouseAdapter() {
			@Override
			public final void mousePressed( final MouseEvent e) {
				if( SwingUtilities.isRightMouseButton( e)) {
					lockButton.doClick();
				}
			}
			@Override
			public final void mouseReleased( final MouseEvent e) {
				if( SwingUtilities.isRightMouseButton( e)) {
					lockButton.doClick();
				}
			}
		});
		
		// Buttons created while the shared model is disabled start hidden.
		lockButton.setVisible( lockModel.isEnabled());
		lockButton.setModel( lockModel);
		
		return lockButton;
	}
	
	public static SkinnedButton createUndockButton() {
		if( undockModel == null) {
			undockModel = new JToggleButton.ToggleButtonModel();
			undockModel.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent event) {
					final MixerOverlay overlay = MixerOverlay.getInstance();
					// The overlay's actual visibility decides the branch, not the toggle state, so
					// the two cannot drift apart; each branch then sets the selection explicitly.
					final boolean active = overlay.overlay != null && overlay.overlay.isVisible();
					if( !active) {
						GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
						// use the second screen, if there is one
						int overlayed = 0;
						GraphicsDevice overlayedDevice = null;
						// Selects the second device in the screen list and stops there. Example:
						// with one screen the loop ends with overlayedDevice still null; with
						// three screens index 1 is chosen.
						for( GraphicsDevice device : devices) {
							if( overlayed > 0) {
								overlayedDevice = device;
								break;
							}
							overlayed++;
						}
						
						int x = 0;
						int y = 0;
						// On a second screen the overlay moves to that screen's top-left corner
						// and hides the cursor; with a single screen it keeps its position and the
						// cursor stays visible.
						if( overlayedDevice != null) {
							Rectangle bounds = overlayedDevice.getDefaultConfiguration().getBounds();
							x = bounds.x;
							y = bounds.y;
							
							if( overlay.overlay != null)
								overlay.overlay.setLocation( x, y);
							overlay.setCursorHidden( true);
						}
						else
							overlay.setCursorHidden( false);
						
						overlay.setVisible( true);		
						undockModel.setSelected( true);
					}
					else {
						// The cursor is shown again before the overlay hides.
						if( overlay.isCursorHidden())
							overlay.setCursorHidden( false);
						overlay.setVisible( false);
						undockModel.setSelected( false);
					}
				}
			});
		}

		final SkinnedButton undockButton = new SkinnedButton() {
			@Override
			public final String getId() { return ControlId.WIDGET_BUTTON_UNDOCK_VIDEO.actionName; }
			@Override
			public final String getDisplayName() {
				return ControlId.WIDGET_BUTTON_UNDOCK_VIDEO.fullKey();
			}
			@Override 
			public final void updateUI() {
				// Runs on every UI update, so the skin settings for the undock button are applied
				// again each time; without a skin entry it shows "Full screen".
				final Element element = Skin.getInstance().selectRootElement("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
				if( element != null)
					SkinLoader.applyButtonSettings( element, this);
				else setText("Full screen");
		    }
			@Override
			public final int getPlayerID() {
				if( this.skinOwner != null)
					return this.skinOwner.playerId;
				return -1;
			}
		};
		
		undockButton.addMouseListener( new MouseAdapter() {
			@Override
			public final void mousePressed( final MouseEvent e) {
				// A right press always hides the overlay and clears the selection, whatever its
				// current state, without going through the model's action listener.
				if( SwingUtilities.isRightMouseButton( e)) {
					final MixerOverlay overlay = MixerOverlay.getInstance();
					overlay.setVisible( false);
					undockModel.setSelected( false);
				}
			}
		});
		
		undockButton.setModel( undockModel);
		
		return undockButton;
	}
	
	public static CrossfaderSlider getCrossfader() { return crossfader; }
	
	@Override
	public final String getWidgetKey() { return "videoMixPreview"; }
	@Override
	public final void mouseClicked( MouseEvent e) { }
	@Override
	public final void mousePressed( MouseEvent e) {
		// The second press of a double-click has a click count of 2, so single presses, right
		// presses and wheel events all reach the view.
		if( SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
			final MixerOverlay overlay = MixerOverlay.getInstance();
			if(overlay.graphicsConfig != null) {
				// Centres the overlay in the usable bounds of its device. Example: bounds x=1920,
				// y=0, 1920×1040 with an 800×600 overlay give the location (1920+560, 0+220) =
				// (2480, 220).
				Rectangle rect = SunGraphicsEnvironment.getUsableBounds( overlay.graphicsConfig.getDevice());
				overlay.overlay.setLocation( rect.x + (rect.width - overlay.overlay.getWidth()) / 2, rect.y + (rect.height - overlay.overlay.getHeight()) / 2);
			}
			MixerOverlay.getInstance().setVisible( true);
			// Consumed so that other listeners on the canvas ignore this double-click.
			e.consume();
		}
		else if( view != null)
			view.handleMouse( e);
	}
	@Override
	public final void mouseReleased( MouseEvent e) { }
	@Override
	public final void mouseEntered( MouseEvent e) { }
	@Override
	public final void mouseExited( MouseEvent e) { }
	@Override
	public final void mouseWheelMoved( MouseWheelEvent e) {
		if( view != null)
			view.handleMouse( e);
	}

	@Override
	public final String getName() {
        String widgetName = UiDefaultsRegistry.getMessages().lookup("widgetchooser/message[@id='video_mix']", true);
        // Falls back to "Video mix" when the localized name is missing or empty.
        if( widgetName == null || widgetName.length() <= 0)
        	widgetName = "Video mix";
        return widgetName;
	}
	@Override
	public final boolean isCollapsible() { return true; }
	
	@Override
	public final void initWidget() { }
	@Override
	public final void stop() { }
	@Override
	public final void refresh() { }

	@Override
	public final void showPopupAt( Point p) {
		if( UserManager.getInstance().isPermitted( UserRightsEnum.EDIT_PREFERENCES))
			SetupDialog.getInstance().showNear( this);
	}
	
	/**
	 * Crossfader slider of the video mix.
	 */
	public final static class CrossfaderSlider extends SkinnedTickSlider implements ChangeListener {
		
		/**
		 * The range 0..200 gives major ticks every 20 and minor ticks every 2; the slider starts
		 * at 0 and stays hidden while preferences report the crossfader as locked.
		 */
		public CrossfaderSlider() {
			super( null);
			
			setMinimum( 0);
			setMaximum( 200);
			setValue( 0);
			
			setMajorTickSpacing( getMaximum() / 10);
			setMinorTickSpacing( getMaximum() / 100);
			setOpaque( false);
			setPaintTrack( false);
			// Hide it when the slider is locked
			setVisible( !SystemPreferences.getInstance().isCrossfaderLocked());
			
			super.loadSkin( new SkinComponent("video/videomixpanel/slider[@id='crossfader']").identifier);
			
			setToolTipText( "Video-Crossfader");
			
			// Registered with the player registry and as its own change listener, so every value
			// change reaches stateChanged.
			PlayerRegistry.getInstance().register( this);
			addChangeListener( this);
		}
		
		@Override
		public final String getId() { return ControlId.WIDGET_FADER_CROSSFADER_VIDEO.actionName; }
		@Override
		public final String getDisplayName() {
			return ControlId.WIDGET_FADER_CROSSFADER_VIDEO.fullKey();
		}
		
		/**
		 * Maps the slider position to a fraction of the maximum. Example: 50 of 200 gives 0.25.
		 */
		public final float getFaderValue() { return ( float)super.getValue() / getMaximum(); }
		
		/**
		 * Adding 0.5 before the int cast rounds non-negative values to the nearest step. Example:
		 * 0.333 × 200 + 0.5 = 67.1, which becomes 67.
		 */
		public final void setFaderValue( final float value) { super.setValue( ( int)( value * getMaximum() + 0.5f)); }
		
		@Override
		public final void stateChanged( final ChangeEvent e) {
			// Changes made while the slider is hidden are not passed to the renderer, so a locked
			// crossfader leaves the current mix value unchanged.
			if( isVisible()) {
				VideoRenderer videoRenderer = VideoRenderer.getInstance();
				videoRenderer.crossfaderValue = getFaderValue();
			}
		}

		@Override
		public final void readState() { }
		@Override
		public final String getValueString() { return String.valueOf( getValue()); }
		@Override
		public final void saveState() { }	
	}

}
