/*
 * Opens an activated link from the warning dialog's HTML text with DesktopUtils; entering or
 * leaving a link does nothing. The dialog argument isn't kept.
 */
package solvato;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class LinkClickListener implements HyperlinkListener {


    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            DesktopUtils.openUrl(e.getURL());
        }
    }

    LinkClickListener(TrackBlacklistWarningDialog dialog) {
    }
}
