/*
 * Creates the application's panel and titled borders, choosing by operating system. On Mac it uses
 * a native group border located by reflection, or a standard Swing TitledBorder. Elsewhere it uses
 * the program's RoundedPanelBorder and TitledPanelBorder. setBorderTitle changes the title of a
 * border already installed on a component.
 */
package solvato;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BorderUtils {

    private static Logger LOGGER = Logger.getLogger(BorderUtils.class.getName());

    public static Border createTitledBorder(String title, Container container, Color color) {
        return createTitledBorder(title, container, color, null);
    }

    public static Border createPanelBorder(Container container) {
        return createPanelBorder(container, null, null);
    }

    /**
     * On Mac, every failed step leaves border null and logs a warning: class not found, method not
     * found, invocation failing, or a result that is not a Border. Any such failure falls back to
     * RoundedPanelBorder, the only path on which padding and margin are used.
     */
    public static Border createPanelBorder(Container container, Insets padding, Insets margin) {
        Border border = null;

        if (OperatingSystem.isMac()) {
            // Use the native Aqua group border if available
            Class borderClass = null;
            try {
                borderClass = Class.forName("com.apple.laf.AquaGroupBorder");
            } catch (ClassNotFoundException e) {
                LOGGER.log(Level.WARNING, "", e);
            }


            if (borderClass != null) {
                Method getTitleless = null;
                try {
                    getTitleless = borderClass.getDeclaredMethod("getTitlelessBorder");
                } catch (NoSuchMethodException e) {
                    LOGGER.log(Level.WARNING, "", e);
                }

                try {
                    if (getTitleless != null) {
                        // A null target works because the looked-up method is invoked as a static
                        // method.
                        Object obj = getTitleless.invoke(null);
                        if (obj != null && (obj instanceof Border)) {
                            border = (Border) obj;
                        }
                    }
                } catch (IllegalAccessException e) {
                    LOGGER.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e) {
                    LOGGER.log(Level.WARNING, "", e);
                }
            }


        }

        if (border == null) {
            border = new RoundedPanelBorder(container, padding, margin);
        }

        return border;
    }

    /**
     * On Mac, container is not used; a TitledBorder gets the optional colour and font size, and
     * when SwingInvoker.useTitledBorderPadding() is true it is wrapped in a ChainedBorder with a
     * 12 px empty top. Elsewhere, a TitledPanelBorder is built with the colour only when one is
     * given.
     */
    public static Border createTitledBorder(String title, Container container, Color color, Float fontSize) {
        if (OperatingSystem.isMac()) {
            TitledBorder border;

            border = BorderFactory.createTitledBorder(title);
            if (color != null) {
                border.setTitleColor(color);
            }

            if (fontSize != null) {
                // Derives from the look-and-feel "TitledBorder.font", so a fontSize of 11f keeps
                // that font's family and style at 11 points.
                border.setTitleFont(UIManager.getFont("TitledBorder.font").deriveFont(fontSize.floatValue()));
            }

            if (SwingInvoker.useTitledBorderPadding()) {
                return new ChainedBorder(
                        border,
                        BorderFactory.createEmptyBorder(12, 0, 0, 0)
                );
            }

            return border;
        }

        if (color != null) {
            return new TitledPanelBorder(title, container, color);
        }

        return new TitledPanelBorder(title, container);
    }

    public static Border createTitledBorder(String title, Container container) {
        return createTitledBorder(title, container, null, null);
    }

    /**
     * Does nothing when the component has no border or one of another type. The ChainedBorder
     * branch expects the outside border to be a TitledBorder, as createTitledBorder builds it.
     * Only the TitledBorder and ChainedBorder branches repaint the component afterwards.
     */
    public static void setBorderTitle(JComponent component, String text) {
        Border border = component.getBorder();
        if (border == null)
            return;

        if (border != null && border instanceof TitledPanelBorder) {
            ((TitledPanelBorder) border).setTitle(text);
        } else if (border != null && border instanceof TitledBorder) {
            ((TitledBorder) border).setTitle(text);
            component.repaint();
        } else if (border != null && border instanceof ChainedBorder) {
            ((TitledBorder) ((ChainedBorder) border).getOutsideBorder()).setTitle(text);
            component.repaint();
        }
    }


}
