/*
 * Embeds a UMJBrowser in an AppIconFrame and loads the promo URL; ArtistPromotion uses it on
 * Windows. If the browser can't be created, the stack trace is printed and the constructor returns
 * early, leaving an empty frame that is never shown.
 */
package solvato;

import com.solvato.umjbrowser.NoBrowserAvailableException;
import com.solvato.umjbrowser.UMJBrowser;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JFrame;

public final class ArtistPromoBrowserFrame extends AppIconFrame {
    private UMJBrowser browser;

    public ArtistPromoBrowserFrame(String promoURL) {
        Logger.getLogger(this.getClass().getName());
        try {
            browser = new UMJBrowser("MixDeck Artists");
        }
        catch(NoBrowserAvailableException e) {
            e.printStackTrace();
            return;
        }

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(browser, BorderLayout.CENTER);
        // The frame has a fixed size of 660 by 510 pixels and is then centred on screen by the
        // null-relative location.
        this.setSize(660, 510);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });
        // Closing disposes only this frame, so the application keeps running.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(null);
        this.setVisible(true);
        System.out.println("promoURL = " + promoURL);
        browser.loadURL(promoURL);
    }
}
