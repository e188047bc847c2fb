/*
 * A widget that shows the user's picture, whose file path is stored in SystemPreferences, as the
 * background of a centred label. A click with no picture opens a file chooser, and a click with a
 * picture opens the shared popup menu. Loading goes through setUserImage: it turns on the busy
 * overlay, which also clears the image. A SwingWorker then reads the file off the event thread,
 * and its done step applies the picture or falls back to the localized prompt text, stores the
 * outcome in the preferences and clears the busy state. initWidget and refresh reload from the
 * stored path.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.divxdede.swing.busy.BusyModel;
import org.divxdede.swing.busy.JBusyComponent;
import org.divxdede.swing.busy.ui.BasicBusyLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public final class UserPicturePanel extends WidgetPanel
{
    private ImagePainter imagePainter;
    private JXLabel label;
    private JBusyComponent busyComponent;
    private Logger logger = Logger.getLogger ( getClass ().getName () );
    /**
     * Null both while a load is running and when no picture is set. The click handler uses null to
     * choose between the chooser and the popup.
     */
    private BufferedImage image = null;
    private Messages translator;
    private SystemPreferences preferences;
    private String title;
    
    
    public UserPicturePanel ()
    {
        translator = Messages.getInstance ();
        preferences = SystemPreferences.getInstance ();
        title = UiDefaultsRegistry.getTextLookup ().translate ( 
            "widgetchooser/dialogs/message[@id='user']",
            true
        );
        Skin.getInstance ();

        setOpaque ( false );
        
        
        // the label which displays the user picture
        label = new JXLabel ();
        
        // the busy component which wraps the label
        busyComponent = new JBusyComponent ( label );
        // The overlay is indeterminate and cannot be cancelled, so it simply covers the label
        // while a load runs.
        BusyModel busyModel = busyComponent.getBusyModel ();
        busyModel.setCancellable ( false );
        busyModel.setDeterminate ( false );
        BasicBusyLayerUI busyLayerUI = new BasicBusyLayerUI ( 400, 0.85f, 
            ThemeManager.auxiliaryColor );

        busyComponent.setBusyLayerUI ( busyLayerUI );
        label.setHorizontalAlignment ( JXLabel.CENTER );
        label.setVerticalAlignment ( JXLabel.CENTER );
        label.setForeground ( ThemeManager.whiteColor );
        label.setCursor ( Cursor.getPredefinedCursor ( Cursor.HAND_CURSOR ) );
        
        label.addMouseListener ( new MouseAdapter ()
        {
            // Because setBusy(true) clears image, a press during a load opens the chooser, not the
            // popup.
            public void mousePressed ( MouseEvent e )
            {
                // no picture yet: let the user choose one
                if ( image == null )
                {
                    chooseImage ();
                }
                // otherwise show the popup menu
                else
                {
                    PopupMenuSingleton.getInstance ( UserPicturePanel.this ).show ( 
                        e.getComponent (), e.getX (), e.getY () );
                }
            }

            @Override
            public void mouseEntered ( MouseEvent e )
            {
                // The hover colour. On exit the label returns to labelForeground, not to the
                // whiteColor set at construction.
                label.setForeground ( ThemeManager.labelFocusColor );
            }

            @Override
            public void mouseExited ( MouseEvent e )
            {
                label.setForeground ( ThemeManager.labelForeground );
            }
        });
        
        // the painter which scales the user picture to the canvas
        imagePainter = new ImagePainter ();
        // The picture is stretched to the label's width but not its height. Antialiasing and
        // bicubic interpolation smooth the scaled result.
        imagePainter.setFillHorizontal ( true );
        imagePainter.setFillVertical ( false );
        imagePainter.setScaleToFit ( true );
        imagePainter.setAntialiasing ( true );        
        imagePainter.setInterpolation ( AbstractPainter.Interpolation.Bicubic );
        label.setBackgroundPainter ( imagePainter );
        
        footerPanel = createFooterPanel ();
        
        // The picture row grows, and the footer row follows with a fixed zero gap. hidemode 2 lets
        // a hidden footer collapse along with its gaps.
        setLayout ( new FlexMigLayout ( "insets 0,  fill , hidemode 2",
                "[grow,fill]", "[grow, fill]0![]" ) );

        add ( busyComponent, "grow , wrap" );        
        add ( footerPanel, "growx" );
    }
    
    public void chooseImage ()
    {
        // The chooser is built and shown in doInBackground. Only done runs on the event thread,
        // and it applies the choice only when selectedFile is non-null, so cancelling leaves the
        // current picture unchanged.
        new SwingWorker<Boolean, Void> ()
        {
            private File selectedFile;
            
            @Override
            protected Boolean doInBackground ()
                throws Exception
            {
                // ask the user
                FileChooser chooser = new FileChooser ( MainFrame.instance, 
                    SystemPreferences.getInstance ().getLastDirectory (), false, false );
                chooser.setDialogTitle ( translator.translate ( 
                    "middleconsole/userpanel/jlabel[@id='load_image']/text",
                    true ) );
                
                chooser.setFileFilters ( 
                    new FileNameExtensionFilter [] {
                    FileFilterType.Images.filter } 
                );
                chooser.openFiles ();

                // This is captured in a field, so done can read it after the background step
                // returns.
                selectedFile = chooser.selectedFile;

                return true;
            }
            
            @Override 
            protected void done ()
            {   
                if ( selectedFile != null )
                    setUserImage ( selectedFile );
            }
        }.execute ();        
    }

    /**
     * Applied after every UI update, which keeps the panel out of keyboard focus and focus-cycle
     * handling.
     */
    @Override
    public void updateUI ()
    {
        // call super
        super.updateUI ();
        
        setFocusable ( false );
        setFocusCycleRoot ( false );
    }
    
    @Override
    public String getWidgetKey ()
    {
        return "userpic";
    }
    
    @Override
    public String getName ()
    {
        return title;
    }
    
    @Override
    public boolean isCollapsible ()
    {
        return false;
    }
    
    @Override
    public void showPopupAt ( Point location )
    {
    }
    
    @Override
    public void initWidget ()
    {
        // Initialising the widget only means reloading the picture from the stored path.
        refresh ();
    }
    
    @Override
    public void stop ()
    {
        // do nothing
    }
    
    /**
     * Turning busy on also drops the current image. Turning it off leaves the image as the
     * worker's done step set it. Both the overlay and the panel are repainted so the change shows
     * at once.
     */
    public void setBusy ( boolean busy )
    {
        if ( busy )
        {
            image = null;
            busyComponent.setBusy ( true );
        }
        else
            busyComponent.setBusy ( false );
        busyComponent.repaint ();
        repaint ();
    }
    
    /**
     * A null file clears the picture. A file that fails to load is handled the same way and also
     * erases the stored path. setBusy(true) runs before execute, so the overlay is up before the
     * worker can finish.
     */
    public void setUserImage ( final File file )
    {
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object> ()
        {
            @Override
            protected Object doInBackground ()
                throws Exception
            {
                if ( file == null )
                    image = null;
                else
                {
                    try
                    {
                        // Any exception from loading is logged and counted as no picture.
                        image = ImageUtils.loadImage ( file.toURL () );
                    }
                    catch ( Exception ex )
                    {
                        logger.log ( Level.WARNING, "", ex );
                        image = null;
                    }
                }

                return null;
            }

            @Override
            protected void done ()
            {
                // done runs on the event thread, so the label and painter are changed there. The
                // path is stored only after a successful load, so a failed path is replaced with
                // null and is not tried again on the next refresh.
                if ( image != null )
                {
                    preferences.setUserImage ( file.getAbsolutePath () );
                    // Empty text keeps the prompt from drawing over the picture.
                    label.setText ( "" );
                    imagePainter.setImage ( image );
                }
                else
                {
                    preferences.setUserImage ( null );
                    imagePainter.setImage ( null );
                    // Restores the localized prompt text as the label's text.
                    translator.localize ( label, 
                        "middleconsole/userpanel/jlabel[@id='load_image']" );
                }

                setBusy ( false );
            }
        };
        
        setBusy ( true );
        worker.execute ();
    }

    @Override
    public void refresh ()
    {
        // load the user picture
        String userImage = preferences.getUserImage ();

        // Both branches go through setUserImage, so with no stored path the label still gets its
        // prompt and the busy state is cleared.
        if ( userImage == null )
            setUserImage ( null );
        else
            setUserImage ( new File ( userImage ) );        
    }
}
