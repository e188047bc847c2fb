/*
 * Shows the promo page in an embedded JWebKit browser inside its own AppIconFrame; ArtistPromotion
 * uses it on macOS. The constructor builds and shows the frame, adds the browser and only then
 * loads the URL. Both JWebKitListener callbacks are empty.
 */
package solvato;

import com.solvato.jwebkit.JWebKit;
import com.solvato.jwebkit.JWebKitListener;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JFrame;

public final class ArtistPromoWebWindow extends ArtistPromotion implements JWebKitListener {


    private final JWebKit browser;
    private final AppIconFrame frame;

    public ArtistPromoWebWindow(String promoURL) {
        Logger.getLogger(this.getClass().getName());
        frame = new AppIconFrame();
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        browser = new JWebKit();

        frame.setTitle("MixDeck Artist Promotion");
        browser.setOpenExternalLinksInDesktop(true);
        browser.addJWebKitListener(this);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(browser, BorderLayout.CENTER);

        // Window listeners run before the default close operation, so the browser is closed before
        // the frame is disposed.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                browser.close();
            }
        });

        // This replaces the EXIT_ON_CLOSE set above, so closing the promo window disposes only
        // this frame and doesn't end the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        browser.loadURL(promoURL);
    }

    @Override
    public void didStartProvisionalLoadForFrame() {
    }

    @Override
    public void didFinishLoadForFrame() {
    }
}
