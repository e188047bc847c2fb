/*
 * Builds one lazily created registry of widget panels and answers which panels each widget chooser
 * may offer. The constructor creates the panels, some only when a preference, a config property or
 * a native feature flag allows. It then registers a set that shrinks when restrictedMode is on,
 * and sorts the set by name. getAvailableWidgets copies that list for a chooser id and removes
 * panels that id should not offer. findWidget looks a panel up by key; refreshWidgets and
 * updateWidgetsUI walk the same list.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import model.playernative.gotcha.GFeature;

public final class WidgetRegistry
{
	public static WidgetRegistry instance;
	/**
	 * Read once when the registry is built; when true, only the default widgets and the artist
	 * info widget are registered.
	 */
	private boolean restrictedMode = (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition());

	public Vector<WidgetPanel> widgets;

	// Preferences
	public SystemPreferences preferences;

	// Widgets
	public SamplePlayerWidgetPanel mixerWidget;

	private HotCueWidget hotCueWidget;
	public CoverWidget coverWidget;

	public FileArchiveTreePanel fileArchiveTree;

	public MidiWidget midiPanel;
	public FadingPanel fadingPanel;

	public WishListWidget wishListWidget;
	public WaitListWidget waitListWidget;
	EmptyWidget emptyWidget;
	public BlackListPanel blackListPanel;
	public SpecialFxPanel specialFxPanel;

	private ClockWidgetPanel clockPanel;
	private InfoWidget infoPanel;
	public ArtistCoverPanel widgetsPanel;

	private UserPicturePanel userPanel;

	private PlaylistsWidget playlistsWidget;
	private ArtistInfoWidget artistInfoWidget;
	private EffectsPanel effectsPanel;
	private VideoPreviewWidget videoPreviewWidget;
	private VideoMixWidget videoMixWidget;

	private NotesWidget notesWidget;

	public Logger logger = Logger.getLogger(this.getClass().getName());

	// Returns The Defined Instance
	public static synchronized WidgetRegistry getInstance()
	{
		if (instance == null)
		{
			// Created on first call under the class lock, so the constructor runs once.
			instance = new WidgetRegistry();
		}

		return instance;
	}

	// Private Constructor
	@SuppressWarnings("unused")
	private WidgetRegistry()
	{
		preferences = SystemPreferences.getInstance();

		logger.info("Registering Widgets...");

		// Instantiate Widgets
		if (preferences.isSolvaToProEntertain())
		{
			// Otherwise these stay null; they are added later only under the same preference
			// check, so no null is registered.
			videoPreviewWidget = new VideoPreviewWidget();
			videoMixWidget = new VideoMixWidget();
		}

		clockPanel = new ClockWidgetPanel();
		widgetsPanel = new ArtistCoverPanel();
		userPanel = new UserPicturePanel();
		// Created but not registered as a widget
		new DetachedWidget();
		mixerWidget = new SamplePlayerWidgetPanel(1);

		midiPanel = new MidiWidget();
		fadingPanel = new FadingPanel();
		infoPanel = new InfoWidget();
		emptyWidget = new EmptyWidget();

		coverWidget = new CoverWidget();
		fileArchiveTree = new FileArchiveTreePanel();
		playlistsWidget = new PlaylistsWidget();
		waitListWidget = new WaitListWidget();
		wishListWidget = new WishListWidget();
		notesWidget = new NotesWidget();

		// Off unless the property is set, leaving hotCueWidget null, which the registration below
		// checks.
		if (ConfigProperties.getBooleanProperty("test.widgets.hotcues", false))
		{
			hotCueWidget = new HotCueWidget();
		}

		// When the feature is missing blackListPanel stays null; the add below repeats this same
		// check, so null is never registered.
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue()))
		{
			blackListPanel = new BlackListPanel();
		}

		artistInfoWidget = new ArtistInfoWidget();
		PlayCountdownWidget playCountdownWidget = new PlayCountdownWidget();
		specialFxPanel = new SpecialFxPanel();

		if (ConfigProperties.getBooleanProperty("test.widgets.effects", false))
			effectsPanel = new EffectsPanel();

		// Register Widget Instances
		widgets = new Vector<WidgetPanel>();

		// Default Widgets
		widgets.add(mixerWidget);
		widgets.add(specialFxPanel);
		widgets.add(waitListWidget);
		widgets.add(wishListWidget);
		widgets.add(fileArchiveTree);
		widgets.add(playlistsWidget);
		widgets.add(clockPanel);
		widgets.add(infoPanel);
		widgets.add(fadingPanel);

		// Restricted mode skips every widget in this block, keeping only the defaults above and
		// the artist info widget.
		if (!restrictedMode)
		{
			if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_BLACKLIST.swigValue()))
			{
				widgets.add(blackListPanel);
			}

			widgets.add(userPanel);
			widgets.add(widgetsPanel);
			widgets.add(coverWidget);

			widgets.add(notesWidget);

			// hotcue widget is testing only yet
			if (hotCueWidget != null)
			{
				widgets.add(hotCueWidget);
			}

			if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING.swigValue()))
			{
				widgets.add(midiPanel);
			}

			if (this.effectsPanel != null)
				widgets.add(effectsPanel);

			// Same condition as their creation, so both are non-null here.
			if (preferences.isSolvaToProEntertain())
			{
				widgets.add(videoPreviewWidget);
				widgets.add(videoMixWidget);
			}
		}

		// Register Artist Info Widget
		widgets.add(artistInfoWidget);

		// Sort AlphaNumeric Ascending
		Collections.sort(widgets, new WidgetNameComparator());
	}

	// Returns Main Mixer Widget Class
	public final SamplePlayerWidgetPanel getMixerWidget()
	{
		return mixerWidget;
	}

	// Gets Available Widget Panels
	public final Vector<WidgetPanel> getAvailableWidgets(String widgetkey)
	{
		// Each branch copies the whole registered list, so the removals never change widgets
		// itself; a null widgetkey throws here, since equals is called on it.
		Vector<WidgetPanel> vec;
		// Mixer choosers offer everything except the file archive tree, the playlists and both
		// lists.
		if (widgetkey.equals("wc_mc_1") || widgetkey.equals("wc_mc_2") || widgetkey.equals("wc_mc_3"))
		{
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			// The archive's trees and lists are not offered in the mixer choosers.
			vec.remove(fileArchiveTree);
			vec.remove(playlistsWidget);
			vec.remove(waitListWidget);
			vec.remove(wishListWidget);
		}
		else if (widgetkey.equals("wc_fa_left_1"))
		{
			// Left file archive choosers always drop the wait list and wish list but keep the
			// archive tree and playlists.
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			vec.remove(waitListWidget);
			vec.remove(wishListWidget);
		}
		else if (widgetkey.equals("wc_fa_left_2"))
		{
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			vec.remove(waitListWidget);
			vec.remove(wishListWidget);
		}
		else if (widgetkey.equals("wc_fa_right_1"))
		{
			// The wait list is offered here only in waitlist mode; the wish list is always
			// offered.
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			if (SystemPreferences.getInstance().isWaitlistMode() == false)
				vec.remove(waitListWidget);
		}
		else if (widgetkey.equals("wc_fa_right_2"))
		{
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			if (SystemPreferences.getInstance().isWaitlistMode() == false)
				vec.remove(waitListWidget);
		}
		else if (widgetkey.equals("wc_mixer_right"))
		{
			vec = new Vector<WidgetPanel>();

			Iterator<WidgetPanel> it = widgets.iterator();
			while (it.hasNext())
			{
				vec.add(it.next());
			}

			if (SystemPreferences.getInstance().isWaitlistMode() == false)
				vec.remove(waitListWidget);
		}
		else
		{
			// An unrecognised id yields null, not an empty list, so callers must check.
			return null;
		}

		return vec;
	}

	// Finds a widget by name
	public final WidgetPanel findWidget(String widgetKey)
	{
		// Linear scan returning the first panel whose key matches; null entries are skipped, and a
		// null key matches nothing and gives null.
		Iterator<WidgetPanel> it = widgets.iterator();
		while (it.hasNext())
		{
			WidgetPanel widget = it.next();

			if (( widget != null ))
				if (( widget.getWidgetKey().equals(widgetKey) ))
					return widget;
		}
		return null;
	}

	// Sorts Widget by Name
	final class WidgetNameComparator implements Comparator<Object>
	{
		@Override
		public final int compare(Object object1, Object object2)
		{
			WidgetPanel widget1 = (WidgetPanel) object1;
			WidgetPanel widget2 = (WidgetPanel) object2;

			if (( widget1 == null ) || ( widget2 == null ))
				return 1;

			if (( widget1.getName() == null ) || ( widget2.getName() == null ))
				return 1;

			// Case-sensitive comparison of display names, not widget keys, so e.g. "Zoom" sorts
			// before "alarm".
			return widget1.getName().compareTo(widget2.getName());
		}
	}

	// Refreshes All Widgets
	public final void refreshWidgets()
	{
		// Every registered panel except the wait list is refreshed.
		Iterator<WidgetPanel> it = widgets.iterator();
		while (it.hasNext())
		{
			WidgetPanel widget = it.next();

			if (( widget != null ))
				if (widget.equals(waitListWidget) == false)
					widget.refresh();
		}
	}

	// Updates UI For All Widgets
	public final void updateWidgetsUI()
	{
		// Panels not on screen get their whole component tree's look and feel reapplied; the wait
		// list always gets updateUI, so a hidden wait list gets both.
		Iterator<WidgetPanel> it = widgets.iterator();
		while (it.hasNext())
		{
			WidgetPanel widget = it.next();

			if (( widget != null ))
				if (widget.isShowing() == false)
					SwingUtilities.updateComponentTreeUI(widget);

			if (( widget != null ))
				if (widget.equals(getInstance().waitListWidget))
				{
					widget.updateUI();
				}
		}
	}
}
