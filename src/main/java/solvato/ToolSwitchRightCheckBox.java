package solvato;

import java.awt.Color;
import java.awt.Insets;

import org.jdesktop.swingx.painter.TextPainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;

/**
 * Skinned check box whose images and text styling are all set in updateUI. The panel argument is
 * not kept.
 */
final class ToolSwitchRightCheckBox extends SkinnableCheckBox {
    ToolSwitchRightCheckBox(final ToolSwitchPanel toolSwitch,
                final java.lang.String string) {
        super(string);
    }

    @Override
    public void updateUI() {
        // A fresh UI is built on every updateUI call, so skin images and text effects are
        // reapplied after each look-and-feel change.
        final TextImageToggleButtonUI ui = new TextImageToggleButtonUI();
        // The insets are 7 px at the top and bottom and 8 px at the left and right, around the
        // text.
        ui.setInsets(new Insets(7, 8, 7, 8));
        // Both image paths resolve from the classpath root. A missing resource gives a null URL
        // from getResource.
        ui.setNormalUrl(getClass().getResource(
                "/res/pics/main/b_tsp_right_off.png"));
        ui.setSelectedUrl(getClass().getResource(
                "/res/pics/main/b_tsp_right_on.png"));
        setUI(ui);

        // The text styling goes on the painter of the UI just installed, so each new UI gets its
        // own settings.
        final TextPainter textPainter = ui.textPainter;
        textPainter.setFillPaint(Color.white);
        // The text painter takes the component's current font at this moment; later font changes
        // are not passed on.
        textPainter.setFont(getFont());
        textPainter.setBorderPaint(Color.black);
        textPainter.setBorderWidth(3.0F);
        final GlowPathEffect textGPE = new GlowPathEffect();
        // The glow is drawn around the text in addition to the 3 px black border.
        textGPE.setBrushColor(new Color(5592405));
        textGPE.setEffectWidth(5);
        textPainter.setAreaEffects(new AreaEffect[]{textGPE});
    }
}
