/*
 * Shows one cover picture for each of the two player decks side by side above a footer, falling
 * back to per-deck placeholder images read from the skin. The constructor subscribes the panel to
 * player events. playerStateChanged turns those events into loadCover calls, which record the
 * deck's current file, fetch its picture on a two-thread executor through a SwingWorker and pass
 * the result to setCover on the event thread. setCover picks the placeholder for a missing image,
 * updates the deck's view and frees the file's cover data. Outside the demo editions, hovering a
 * cover stretches it across both columns.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jdom.Element;

public final class ArtistCoverPanel extends WidgetPanel implements PlayerStateListener
{    
    private Logger logger = Logger.getLogger(getClass().getName());
    
    private Skin skin;
    
    /**
     * Placeholders for deck 1 and deck 2, loaded in updateUI; they stay null if the skin names no
     * such image, and setCover then passes null to the painter.
     */
    private BufferedImage noCoverImage1;
    private BufferedImage noCoverImage2;
    
    private String title;
    
    /**
     * Last file requested for each deck by loadCover; a repeat request for the same file is
     * ignored, so its picture is not fetched twice.
     */
    private UMFileArchiveFile currentFile1;
    private UMFileArchiveFile currentFile2;
    
    /**
     * True in either demo edition; it lets player events update the covers even while the panel is
     * not showing, and type 26 events reload both decks without further checks.
     */
    private boolean restrictedMode = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();
    
    public FileArtworkView coverPanel1;
    public FileArtworkView coverPanel2;
    
    /**
     * Two worker threads, so picture fetches for both decks can run at the same time away from the
     * event thread.
     */
    private ExecutorService executor;

    public ArtistCoverPanel()
    {
        // Assigned before the explicit updateUI call below, so that call can read the placeholder
        // images, unlike the one made while the superclass was being constructed.
        skin = Skin.getInstance();

        title = UiDefaultsRegistry.getTextLookup().getText("widgetchooser/dialogs/message[@id='artist']", true);

        executor = Executors.newFixedThreadPool(2);

        updateUI();
        
        setOpaque(false);
        
        coverPanel1 = new FileArtworkView();
        coverPanel2 = new FileArtworkView();

        addHoverListeners(coverPanel1);
        addHoverListeners(coverPanel2);
        
        // Two growing columns for the covers and a row beneath for the footer; hidemode 2 gives a
        // hidden component no size and no gaps.
        setLayout(new FlexMigLayout(" fill, hidemode 2, flowy", "5:push[grow]5:5:15[grow]5:push", "5:push[fill,grow]5::push[]0!"));
        
        add(coverPanel1.layer, "grow, cell 0 0");
        add(coverPanel2.layer, "grow, cell 1 0");
        
        footerPanel = createFooterPanel();

        add(footerPanel, "dock south, spanx 2, cell 0 1");
        
        try
        {
            // If registration throws a PrioException, the trace is only printed and the panel
            // receives no player events.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        }
        catch (PrioException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Makes a cover take both columns while the mouse is over it and restores the side-by-side
     * cells on exit. The cell constraints are changed by removing both layers and adding them
     * again, followed by revalidate. Demo editions return before any listener is added.
     */
    private void addHoverListeners(final FileArtworkView cover)
    {
        if(NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition())
        {
            return;
        }
            
        // while hovered, the cover takes the space of both covers
        cover.layer.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                coverPanel1.layer.setVisible(false);
                coverPanel2.layer.setVisible(false);
                cover.layer.setVisible(true);
                        
                remove(coverPanel1.layer);
                remove(coverPanel2.layer);
                
                // The hovered cover is added back alone, spanning both columns of row 0.
                add(cover.layer, "cell 0 0,spanx 2,grow");
                
                revalidate();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                coverPanel1.layer.setVisible(true);
                coverPanel2.layer.setVisible(true);
                
                remove(coverPanel1.layer);
                remove(coverPanel2.layer);

                // Each cover returns to its own column in row 0.
                add(coverPanel1.layer, "cell 0 0,grow");
                add(coverPanel2.layer, "cell 1 0,grow");
                
                revalidate();
            }
        });
    }
    
    @Override
    public void initWidget()
    {
        // Shows the placeholders until the first player event; with a null file, setCover has no
        // cover data to free.
        setCover(1, noCoverImage1, null);
        setCover(2, noCoverImage2, null);
        
        revalidate();
    }

    @Override
    public void stop()
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public boolean isCollapsible()
    {
        return false;
    }
    
    @Override
    public void showPopupAt(Point point)
    {
        // A visible panel answers with a plain message dialog whose title and text come from the
        // text lookup; a hidden one shows nothing.
        if(isVisible())
        {
            String dialogTitle = UiDefaultsRegistry.getTextLookup().getText("widgetchooser/dialogs/no_settings_confirmation/title", true);

            MainFrameDialogUtil.showMessageDialog(this, UiDefaultsRegistry.getTextLookup().getText("widgetchooser/dialogs/no_settings_confirmation/message", true), dialogTitle, JOptionPane.PLAIN_MESSAGE);
        }
    }    

    @Override
    public String getWidgetKey()
    {
        return "artists";
    }    

    //- Skinning interface -------------------------------------------------------

    /**
     * @InheritDoc
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
   
        // during init, we may be called by Swing with a null skin; ignore it,
        // we will be called again with a resolved skin later on
        if (skin == null)
        {
            return;
        }

        if (skin == null)
        {
            logger.warning("No skin loaded!");

            return;
        }

        logger.info("Skinning ArtistCover...");

        // Placeholder images come from the images child of this skin element; a missing element,
        // child or attribute leaves the current placeholder unchanged.
        String selector = "widgets/widget[@id='artistcover']"; 

        try
        {                   
            Element artistCoverSettings = skin.selectRootElement(selector);

            if (artistCoverSettings == null)
            {
                // No Artist Cover settings
                return;
            }

            // Set images
            Element ace = artistCoverSettings.getChild("images");

            if (ace != null)
            {
                // Each attribute is a skin path resolved to a URL; an unresolved path also keeps
                // the old image.
                String noCover1Source = ace.getAttributeValue("no_cover_1");

                if (noCover1Source != null)
                {
                    URL url = skin.resolveSkinUrl(noCover1Source);

                    if (url != null)
                    {
                        noCoverImage1 = SkinImageCache.loadBufferedImage(url);
                    }
                }
                
                String noCover2Source = ace.getAttributeValue("no_cover_2");

                if (noCover2Source != null)
                {
                    URL url = skin.resolveSkinUrl(noCover2Source);

                    if (url != null)
                    {
                        noCoverImage2 = SkinImageCache.loadBufferedImage(url);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any skin error is logged, and the placeholders loaded so far are kept.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load artistcovers settings.", ex);
        }
    }    

    /**
     * Shows an image on a deck's cover and records its file. A null image falls back to that
     * deck's placeholder, and any deck other than 1 is treated as deck 2. The call stops early
     * when the painter already holds an image equal to the given one, so the same image is not set
     * twice. A null image never matches, because equals(null) is false, so it is always applied.
     */
    public void setCover(int deck, BufferedImage image, final UMFileArchiveFile file)
    {
        BufferedImage shownImage = image;

        if(image == null)
        {
            if(deck == 1)
            {
                shownImage = noCoverImage1;
            }
            else
            {
                shownImage = noCoverImage2;
            }
        }

        FileArtworkView coverPanel = null;

        if(deck == 1)
        {
            coverPanel = coverPanel1;
            
            if(coverPanel1.backgroundPainter.getImage() != null && coverPanel1.backgroundPainter.getImage().equals(image) == true)
            {
                return;
            }            
        }
        else
        {
            coverPanel = coverPanel2;
            
            if(coverPanel2.backgroundPainter.getImage() != null && coverPanel2.backgroundPainter.getImage().equals(image) == true)
            {
                return;
            }
        }

        coverPanel.setSelectedFile(file);

        coverPanel.backgroundPainter.setImage(shownImage);
        coverPanel.label.repaint();
        
        if(file != null)
        {
            // release the cover image held by the file
            file.freeCover();
        }
    }

    @Override
    public String getName()
    {
        return title;
    }

    /**
     * Routes player events by type code. Type 0 brings a new file to a deck, type 14 sets that
     * deck's cover to its placeholder on the registry's widgets panel, and type 26 carries a
     * WidgetChooserEntry and reloads both decks.
     */
    @Override
    public void playerStateChanged(PlayerEvent e)
    {
        if(e.type == 0)
        {
            // A panel that is not showing skips the update unless restrictedMode is set.
            if (isShowing() == false && restrictedMode == false)
            {
                return;
            }
            
            UMFileArchiveFile newFile = e.file;

            // The file goes on the view at once, before its picture arrives. Player ids other than
            // 1 and 2 only reach loadCover, which treats them as deck 2.
            if (e.deck.player.getPlayerId() == 1)
            {
                coverPanel1.setSelectedFile(newFile);
            }
            else if(e.deck.player.getPlayerId() == 2)
            {
                coverPanel2.setSelectedFile(newFile);
            }

            loadCover(e.deck.player.getPlayerId(), newFile);
        }
        else if(e.type == 14)
        {
            // A null image makes setCover use the deck's placeholder.
            WidgetRegistry.getInstance().widgetsPanel.setCover(e.deck.player.getPlayerId(), null, null);
        }
        else if(e.type == 26)
        {
            WidgetChooserEntry entry = (WidgetChooserEntry) e.data;

            // In demo editions both covers reload without checking visibility or which widget the
            // entry holds.
            if(restrictedMode == true)
            {
                DualPlayerController controller3 = DualPlayerController.getInstance();

                //update widget panel too
                loadCover(1, controller3.player1.currentFile);
                loadCover(2, controller3.player2.currentFile);

                return;
            }
            else if(this == null || isShowing() == false)
            {
                return;
            }
            else if(entry.currentWidget == null || entry.currentWidget.equals(this) == false)
            {
                return;
            }

            // Reached only when the panel is showing and the entry's current widget equals this
            // panel.
            DualPlayerController controller3 = DualPlayerController.getInstance();

            //update widget panel too
            loadCover(1, controller3.player1.currentFile);
            loadCover(2, controller3.player2.currentFile);
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener e)
    {
    }
    
    /**
     * Starts an asynchronous load of a deck's cover. A null file shows the placeholder at once and
     * leaves currentFile1 and currentFile2 untouched. A file equal to the deck's current file is
     * ignored. Otherwise the file is recorded as current before the fetch starts, so a second call
     * for the same file during the first fetch also returns early.
     */
    private void loadCover(int id, final UMFileArchiveFile newFile)
    {
        if(newFile == null)
        {
            if(id == 1)
            {
                setCover(id, noCoverImage1, newFile);
            }
            else
            {
                setCover(id, noCoverImage2, newFile);
            }
            
            return;
        }

        if(currentFile1 != null && id == 1 && newFile.equals(currentFile1) == true)
        {
            return;
        }
        else if(currentFile2 != null && id == 2 && newFile.equals(currentFile2) == true)
        {
            return;
        }
        
        if(id == 1)
        {
            currentFile1 = newFile;
        }
        else
        {
            currentFile2 = newFile;
        }

        final int deckId = id;
        
        // One-element array, so the anonymous worker can pass the fetched picture from
        // doInBackground to done.
        final Image[] picture = new Image[1];
        picture[0] = null;

        SwingWorker<Boolean, Void> worker = new SwingWorker() 
        {                
            @Override
            protected Boolean doInBackground() throws Exception 
            {
                // Runs on an executor thread, so getPicture does not hold up the event thread;
                // false means the file has no picture.
                picture[0] = newFile.getPicture();
             
                if (picture[0] != null) 
                {
                    return true;
                }
                else 
                {
                    return false;
                }                    
            }

            // SwingWorker calls done on the event dispatch thread once the task finishes, so the
            // setCover calls below update Swing from that thread.
            @Override
            public void done() 
            {
                Boolean imageLoaded;
                
                try 
                {
                    imageLoaded = (Boolean)get();

                    if (imageLoaded) 
                    {
                        if (picture[0] != null)
                        {
                            // wait for the Thumbnail to load before adding
                            MediaTracker tracker = new MediaTracker(ArtistCoverPanel.this);
                        
                            // waitForID blocks until the image with id 0 has loaded. If the wait
                            // is interrupted, the warning is logged and the image is still passed
                            // to setCover.
                            tracker.addImage(picture[0], 0);

                            try
                            {
                                tracker.waitForID(0);
                            }
                            catch (InterruptedException e)
                            {
                                logger.log(Level.WARNING, "", e);
                            }
                        }
                        
                        setCover(deckId, (BufferedImage)picture[0], newFile);

                    }
                    else
                    {
                        // No picture: the deck's placeholder is shown with the file, so setCover
                        // still frees that file's cover data.
                        if(deckId == 1)
                        {
                            setCover(deckId, noCoverImage1, newFile);
                        }
                        else
                        {
                            setCover(deckId, noCoverImage2, newFile);
                        }
                    }
                }
                catch (InterruptedException ex)
                {
                    // A failed or interrupted fetch is only logged, and the deck keeps the image
                    // it showed before.
                    logger.log(Level.WARNING, "", ex);
                }
                catch (ExecutionException ex)
                {
                    logger.log(Level.WARNING, "", ex);
                }
            }

        };

        // Running workers through this pool limits concurrent fetches to two.
        executor.submit(worker);        
    }
}
