/*
 * Abstract base for settings pages: subclasses supply applyChanges, cancelChanges, readState and
 * showIt. This class builds a MiG layout with an optional sub-navigation docked on top and swaps
 * one CardPanel into its first cell. guiCreated is set once initGUI has returned, so callers can
 * tell whether the page was built. Swapping cards repacks the owning window and then keeps it
 * vertically inside the usable area of the screen that holds its centre.
 */
package solvato;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import sun.java2d.SunGraphicsEnvironment;

public abstract class SettingsPanel extends LayeredLoadingPanel
{
   public Logger logger = Logger.getAnonymousLogger();
   public Localizer localizer = Localizer.getInstance();
   private CardPanel currentCard;
   public SubNavigation subNavi;
   protected boolean guiCreated;

   public abstract boolean applyChanges();

   public abstract void cancelChanges();

   public boolean isGuiCreated()
   {
      return this.guiCreated;
   }

   public void setGuiCreated(boolean guiCreated)
   {
      this.guiCreated = guiCreated;
   }

   @Override
   public SwingWorker initGUI(Runnable... runnables)
   {
      SwingWorker swingWorker = super.initGUI(runnables);
      this.guiCreated = true;
      return swingWorker;
   }

   public abstract void readState();

   /**
    * A null card, or the current one, leaves the layout alone, but the screen clamp below still
    * runs.
    */
   public void setCardPanel(CardPanel cardPanel)
   {
      Window window = SwingUtilities.getWindowAncestor(this);
      if ((cardPanel != null) && (cardPanel != this.currentCard))
      {
         if (this.currentCard != null)
         {
            remove(this.currentCard);
         }
         this.currentCard = cardPanel;
         // The card always sits in cell 0 0 of the MiG grid, in place of the previous one.
         add(this.currentCard, "cell 0 0,grow");
         revalidate();
         repaint();
         if (window != null)
         {
            // Packing resizes the window to fit the new card, which can push it past the bottom of
            // the screen; the check that follows handles that.
            window.pack();
         }
      }
      // keep the window vertically inside the usable area of the screen it is centred on
      if (window != null)
      {
         GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
         if (screenDevices != null)
         {
            int count = screenDevices.length;
            for (int i = 0; i < count; i++)
            {
               GraphicsDevice device = screenDevices[i];
               GraphicsConfiguration configuration = device.getDefaultConfiguration();
               Rectangle bounds = configuration.getBounds();
               // Only a screen whose full bounds contain the window's centre is used; all others
               // are skipped.
               if (!bounds.contains(window.getBounds().getCenterX(), window.getBounds().getCenterY()))
               {
                  continue;
               }
               // Usable bounds leave out areas such as taskbars, through a JDK-internal call. The
               // bottom is pulled up first and the top pushed down second, so a window taller than
               // the screen ends aligned at the top. For example, with usable y 0..1040, a
               // 1200-high window at y 100 moves to -160, then to 0.
               bounds = SunGraphicsEnvironment.getUsableBounds(device);
               Point location = window.getLocation();
               if (location.y + window.getHeight() > bounds.getMaxY())
               {
                  location.y = (int) bounds.getMaxY() - window.getHeight();
               }
               if (location.y < bounds.y)
               {
                  location.y = bounds.y;
               }
               window.setLocation(location);
            }
         }
      }
   }

   public abstract void showIt();

   public SubNavigation getSubNavi()
   {
      return this.subNavi;
   }

   /**
    * Clicks the sub-navigation item registered under the given key. A null or unknown key falls
    * back to the navigation's first child, cast to StyledComponent.
    */
   public void showSubNaviItem(String string)
   {
      StyledComponent item = null;
      if (string != null)
      {
         SubNavigation navigation = getSubNavi();
         item = navigation.items.get(string);
      }
      if (item == null)
      {
         SubNavigation navigation = getSubNavi();
         item = (StyledComponent)navigation.getComponent(0);
      }
      if (item != null)
      {
         item.doClick();
      }
   }

   @Override
   protected void setupUI()
   {
      setLayout(new MigLayout("insets 20, fill", "[grow]", "[grow, top]"));
      setBackground(UIManager.getColor("Panel.background"));
      setBackground(new Color(15592941));
      setOpaque(true);
      // createSubnavi can return null, and then no navigation bar is added.
      SubNavigation navigation = createSubnavi();
      if (navigation != null)
      {
         add(navigation, "growx, dock north");
      }
   }

   protected SubNavigation createSubnavi()
   {
      this.subNavi = new SubNavigation();
      return this.subNavi;
   }
}
