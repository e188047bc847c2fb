/*
 * Shows a description of the artist of the track that starts playing, inside a busy overlay above
 * a footer that holds an expand toggle. Player events arrive through playerStateChanged. Each
 * qualifying event queues the track and wakes a single ArtistInfoThread, created on the first such
 * event. That thread fetches the text and posts ShowLoadingTask, ShowDescriptionTask and
 * HideLoadingTask back to the Swing thread. The package-private fields are the state that the
 * thread and those tasks share with the widget.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

import javax.swing.JEditorPane;

import org.apache.http.client.ResponseHandler;
import org.jdesktop.swingx.JXEditorPane;
import org.json.simple.parser.JSONParser;

public final class ArtistInfoWidget extends WidgetPanel implements PlayerStateListener {
    private static String title = "Artist Info";

    static {
        // The literal above is only the initial value; class initialisation replaces it with the
        // localized label from Messages.
        title = Messages.getInstance().getEntry("widgets/widget[@id='artist_info']/label").text;
    }

    // --- fields ---
    Logger logger = Logger.getLogger(this.getClass().getName());
    BusyOverlay infoView;
    JEditorPane infoPane;
    /**
     * Created lazily by the worker thread on its first request and reused afterwards, like
     * jsonParser below.
     */
    ResponseHandler<String> responseHandler;
    JSONParser jsonParser;
    /**
     * Guarded by its own monitor: offer here and poll in the worker both happen inside
     * synchronized (pendingFiles).
     */
    Queue<UMFileArchiveFile> pendingFiles = new LinkedList<>();
    /**
     * Stays null until the first qualifying player event starts it; it is never replaced after
     * that.
     */
    private Thread worker;
    private UMFileArchiveFile currentFile;

    public ArtistInfoWidget() {
        setOpaque(false);
        footerPanel = createBackgroundPanel();
        footerPanel.setBackground(ThemeManager.toggleBackground);
        final MenuButton menu = new MenuButton() {
            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_MENU.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_MENU.fullKey();
            }
        };
        menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            }
        });
        expandButton = new ExpandToggle(this) {

            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_EXPAND_SPECIAL_FX.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_EXPAND_SPECIAL_FX.fullKey();
            }
        };

        footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1:push[]2:push", "[]"));
        footerPanel.add(expandButton, "");
        infoPane = new JXEditorPane();
        infoPane.setContentType("text/html");
        infoPane.setOpaque(false);
        final ScrollPane scrollPane = new ScrollPane(infoPane);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        // The overlay wraps the scroll pane, and its layer, not the scroll pane, is what goes into
        // the layout.
        infoView = new BusyOverlay(scrollPane);
        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
        add(infoView.layer, "grow");
        add(footerPanel, "");

    }

    @Override
    public String getName() {
        return title;
    }

    // --- inherited methods ---

    @Override
    public String getWidgetKey() {
        return "artistInfo";
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public void initWidget() {
        try {
            // If registration throws PrioException, the stack trace is printed and the widget
            // never receives player events.
            PlayerEventDispatcher.getInstance().addListener(this, 5000, true);
        } catch (PrioException e1) {
            e1.printStackTrace();
            return;
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void showPopupAt(Point location) {
    }

    @Override
    public void refresh() {

    }

    @Override
    public void playerStateChanged(PlayerEvent e) {
        // Only events of type 0 that arrive while the widget is on screen start a lookup, so a
        // hidden widget never starts the worker.
        if (isShowing() && e.type == 0) {
            currentFile = e.file;
            if (worker == null) {
                worker = new ArtistInfoThread(this, "ArtistInfoWidget");
                worker.start();
            }
            synchronized (pendingFiles) {
                pendingFiles.offer(currentFile);
                // notify wakes the waiting worker. If the worker is busy, the file stays queued
                // and is taken on its next pass, because it waits only when the queue is empty.
                pendingFiles.notify();
            }
        }


    }

    @Override
    public void playerStateChangedNew(SearchListener e) {

    }

}
