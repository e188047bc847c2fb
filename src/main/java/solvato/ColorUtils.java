/*
 * Static color and screen helpers: scaling and brightening RGB colors, converting Color to and
 * from hex strings, and measuring the desktop across every screen. toHex builds its text two
 * digits per channel through toHexByte, while parseColor reads the reverse form and logs bad
 * input.
 */
package solvato;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ColorUtils
{
   static
   {
      Pattern.compile("derive\\((.+),(.+)%\\)", Pattern.CASE_INSENSITIVE);
   }

   private static Logger log = Logger.getLogger(ColorUtils.class.getName());

   /**
    * Multiplies each channel by scale, flooring negatives at 0 and capping results at 255.
    */
   public static Color scaleColor(Color color, double scale)
   {
      // Channels are truncated to int before clamping, and alpha is dropped, so (200, 100, 0)
      // scaled by 1.5 gives opaque (255, 150, 0).
      return new Color(Math.min(Math.max((int) (color.getRed() * scale), 0), 255), Math.min(Math.max(
         (int) (color.getGreen() * scale), 0), 255), Math.min(Math.max((int) (color.getBlue() * scale), 0), 255));
   }

   /**
    * Divides each channel by 0.1, which multiplies it by ten, and caps it at 255, so a channel of
    * 50 ends at 255; pure black returns (1, 1, 1) because it has nothing to multiply.
    */
   public static Color boostColor(Color color2, double boostScale)
   {
      int r = color2.getRed();
      int g = color2.getGreen();
      int b = color2.getBlue();

      if (r == 0 && g == 0 && b == 0)
      {
         // black can't be further shaded
         return new Color(1, 1, 1);
      }

      if (r > 0 && r <= 0)
      {
         r = 1;
      }
      if (g > 0 && g <= 0)
      {
         g = 1;
      }
      if (b > 0 && b <= 0)
      {
         b = 1;
      }

      return new Color(Math.min((int) (r / 0.1), 255), Math.min(
         (int) (g / 0.1), 255), Math.min((int) (b / 0.1), 255));
   }

   /**
    * Gives red, green and blue as two uppercase digits each, with alpha left out: Color(255, 16,
    * 0) gives FF1000, or 0xFF1000 with prefix, and null gives an empty string.
    */
   public static String toHex(Color color, boolean prefix)
   {
      if (color == null)
      {
         return "";
      }
      String returnString = "";
      // Format hex values for red, green and blue
      returnString += toHexByte(color.getRed());
      returnString += toHexByte(color.getGreen());
      returnString += toHexByte(color.getBlue());
      // Return hex
      if (prefix)
      {
         returnString = "0x" + returnString;
      }
      return returnString;
   }

   /**
    * Takes RRGGBB or AARRGGBB, optionally after 0x, so 336699 becomes opaque FF336699. Parsing as
    * long and casting to int keeps the low 32 bits, so an alpha of 80 hex or more still fits.
    * Unparseable text is logged and returns null.
    */
   public static Color parseColor(String input)
   {
      if (input == null)
      {
         return null;
      }
      if (input.startsWith("0x"))
      {
         input = input.replace("0x", "");
      }
      input = input.trim();
      // Some styles define colors with only
      // 6 values. In that case we set the
      // alpha to 0xff.
      if (input.length() == 6)
      {
         input = "FF" + input;
      }
      try
      {
         return new Color((int) Long.parseLong(input, 16), true);
      }
      catch (NumberFormatException e)
      {
         log.log(Level.WARNING, "", e);
      }
      return null;

   }

   /**
    * Expects 0 to 255: 171 gives A from its high nibble and B from its low one.
    */
   private static String toHexByte(int value)
   {
      String returnString = "";
      String hexChars;
      hexChars = "0123456789ABCDEF";
      returnString += hexChars.charAt((value >> 4) & 0x0F);
      value = value & 0x0F;
      returnString += hexChars.charAt(value);
      return returnString;
   }

   /**
    * Union of every configuration's bounds across all screen devices.
    */
   public static Rectangle getScreensBounds()
   {
      Rectangle result = new Rectangle();

      GraphicsEnvironment graphicsEnvironment =
         GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] screens = graphicsEnvironment.getScreenDevices();
      for (int i = 0; i < screens.length; i++)
      {
         GraphicsDevice screen = screens[i];
         GraphicsConfiguration[] configurations = screen.getConfigurations();
         for (int k = 0; k < configurations.length; k++)
         {
            GraphicsConfiguration config = configurations[k];
            result = result.union(config.getBounds());
         }
      }

      return result;
   }
}
