/*
 * Builds promo page URLs from a promo id or from a track's tags, and opens each in a window type
 * chosen by operating system.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class ArtistPromotion {
    private static void openPromoWindow(String promoURL) {
        // Windows gets the UMJBrowser frame and macOS gets the JWebKit window; on any other system
        // nothing opens.
        if(OperatingSystem.isWindows()) {
            new ArtistPromoBrowserFrame(promoURL);
        }
        else if(OperatingSystem.isMac()) {
            new ArtistPromoWebWindow(promoURL);
        }
    }

    public static void openPromoById(String id) {
        String baseURL = "http://www.mixdeck.example/app/MixDeck/artistpromo/artistpromotion.php?%s";
        String parameters = String.format("promoID=%s", id);
        String promoURL = String.format(baseURL, parameters);
        openPromoWindow(promoURL);
    }

    public static void openPromoForFile(UMFileArchiveFile file) {
        String baseURL = "http://www.mixdeck.example/app/MixDeck/artistpromo/artistpromotion.php?%s";
        // Artist, title and album each go through UrlEncoder.urlEncode before the three are joined
        // with & into one query string.
        String parameters = String.format("artist=%s&title=%s&album=%s", UrlEncoder.urlEncode(file.getArtist()),
                UrlEncoder.urlEncode(file.getTitle()), UrlEncoder.urlEncode(file.getAlbum()));
        String promoURL = String.format(baseURL, parameters);
        openPromoWindow(promoURL);
    }
}
