/*
 * Holds three input strips in a FlexMigLayout and paints a tiled background taken from the skin.
 * It keeps its own size equal to its preferred size, both at construction and after every layout
 * pass.
 */
package solvato;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public final class MainPanel extends FloatingContent {
  public InputStrip input1;
  public InputStrip input2;
  public InputStrip input3;

  private Logger logger = Logger.getLogger(getClass().getName());

  /**
   * Shared selector read by InputStrip's config button. The strip whose number equals it opens the
   * "tov" setup page instead of "inputs".
   */
  public static int mode = 1;

  public MainPanel() {
    super();

    applyBackground();


    // Input 1 reuses the model's standby player, while inputs 2 and 3 get players created with
    // their own ids.
    input1 = new InputStrip(1, PlayerModel.getInstance().getStandbyPlayer());
    input2 = new InputStrip(2, PlayerModel.getInstance().createPlayer(7));
    input3 = new InputStrip(3, PlayerModel.getInstance().createPlayer(8));

    setLayout(new FlexMigLayout("", "", ""));
    setOpaque(false);
    add(input1);
    add(input2);
    add(input3);

    setSize(getPreferredSize());
  }

    @Override
  public final void doLayout() {
    super.doLayout();

    // Comparing first skips setSize when the size already matches the preferred size.
    if (!getPreferredSize().equals(getSize())) {
      setSize(getPreferredSize());
    }
  }

  private void applyBackground() {
    ImagePainter painter = new ImagePainter();
    painter.setVerticalRepeat(true);
    painter.setHorizontalRepeat(true);

    try {
      // The bundled image is the fallback. An existing skin background element replaces it with
      // its resolved URL, and a null URL leads to the solid colour below. An IOException is logged
      // and leaves no background set.
      URL imageUrl = getClass().getResource("/res/pics/main/um_bg2.png");
      Element root = Skin.getInstance().selectRootElement("ultramixerpanel/background");
      if (root != null) {
        String img = root.getAttributeValue("img");
        imageUrl = Skin.getInstance().resolveSkinUrl(img);
      }

      if (imageUrl != null) {
        BufferedImage bgImage = ImageIO.read(imageUrl);
        painter.setImage(bgImage);
        setBackgroundPainter(painter);
      } else {
        setBackground(new Color(0x333333));
      }
    } catch (IOException e) {
      logger.log(Level.WARNING, "", e);
    }
  }

}
