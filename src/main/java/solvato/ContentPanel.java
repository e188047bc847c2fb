/*
 * Hosts the downloader window's content. It starts with one grown InfoPanel, and it keeps the GUI
 * reference so that later panels, such as DownloadPanel, can replace its children and ask the
 * window to adjust its height.
 */
package solvato;

import com.solvato.webdownloader.InfoPanel;
import com.solvato.webdownloader.WebDownloaderGUI;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class ContentPanel extends JPanel
{
    public InfoPanel infoPanel;
    WebDownloaderGUI downloaderGui;
    
    public ContentPanel ( WebDownloaderGUI downloaderGui )
    {
        this.downloaderGui = downloaderGui;
        
        // A single column and row that fill and grow. The insets are top 0, left 15, bottom 55 and
        // right 15.
        setLayout (
            new MigLayout (
                "ins 0 15 55 15, wmax 400", 
                "[fill,grow]", 
                "[fill,grow]"
            )
        );
        infoPanel = new InfoPanel ( this );
        add ( 
            infoPanel,
            "grow"
        );
        revalidate ();
    }
}
