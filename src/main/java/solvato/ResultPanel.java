/*
 * The last panel of the downloader window. One constructor builds a standalone title panel. The
 * other shows whether the plugin download succeeded, with the application name from
 * WebDownloaderGUI in the message, and adds a close button that ends the program.
 */
package solvato;

import com.solvato.webdownloader.WebDownloaderGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class ResultPanel extends JPanel
{
    /**
     * The standalone variant has no border and no button. Because it is opaque, it paints the
     * look-and-feel panel background behind the centred title.
     */
    public ResultPanel ()
    {
        setOpaque ( true );
        setBackground ( UIManager.getColor ( "Panel.background" ) );
        setLayout ( new FlexMigLayout ( "", "push[]push", "push[]push" ) );
        
        TextLabel text = new TextLabel ( "Karaoke!" );
        text.setFont ( text.getFont ().deriveFont ( 20.0f ) );
        add ( text, "center" );
    }

    public ResultPanel ( ContentPanel contentPanel, boolean success )
    {
        // One filling column. The button row sits at least 20 pixels below the message row.
        setLayout ( new MigLayout ( "ins 0", "fill,grow", "[]20::[]" ) );
        setBorder ( BorderUtils.createTitledBorder ( " ", this ) );
        
        // The failure message is much longer, so its label gets a preferred height of 180 pixels.
        if ( success )
            add ( 
                new JLabel ( 
                    String.format (
                        "<html><h1>Plugin successfully downloaded.</h1> <br> "
                        + "Now you are ready to start %s.</html>",
                        WebDownloaderGUI.appName
                    )
                ), 
                "cell 0 0" 
            );
        else
            add ( 
                new JLabel ( 
                    String.format (
                        "<html><h1>Failed downloading plugins.</h1>  "
                        + "The AAC/M4A plugin could not be downloaded because of an unspecified error "
                        + "(Do you have an internet connection?). "
                        + "Please go to www.vendor.example and download them manually.<br> "
                        + "Anyway you can start %s without having installed aac plugin.</html>",
                        WebDownloaderGUI.appName
                    )
                ), 
                "cell 0 0, h :180:" 
            );
        
        JButton button = new JButton ( "close" );
        button.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent event )
            {
                // Pressing close ends the JVM with status 0, whether the download succeeded or
                // failed.
                System.exit ( 0 );
            }
        });
        add ( button, "cell 0 1, span 2 0, grow 0" );
        // Making this the default button lets Enter close the program. The content panel must
        // already be inside a root pane here, because otherwise getRootPane returns null.
        contentPanel.getRootPane ().setDefaultButton ( button );
    }
}
