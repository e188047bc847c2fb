/*
 * Standalone Swing window showing a SupportPanel: main sets up logging and the system look and
 * feel, then the LogReporter constructor builds, sizes and shows its own frame with itself as the
 * content.
 */
package com.solvato.logreporter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import solvato.AppIconFrame;
import solvato.BorderUtils;
import solvato.FlexMigLayout;
import solvato.Logging;
import solvato.OperatingSystem;
import solvato.SupportPanel;

public class LogReporter extends JPanel {

    private AppIconFrame frame;

    public LogReporter() {
        super();

        frame = new AppIconFrame("LogReporter");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getRootPane().putClientProperty("apple.awt.brushMetalLook", true);

        JPanel mainPnl = this;

        if (OperatingSystem.isMac()) {
            mainPnl.setBorder(BorderUtils.createTitledBorder("", mainPnl));
        }

        SupportPanel supportPnl = new SupportPanel();
        supportPnl.setOpaque(false);
        mainPnl.setLayout(new FlexMigLayout("insets 0", "[fill,grow]", "[fill,grow]"));
        // The ':300:' and ':450:' forms set only the preferred height and width, which
        // frame.pack() below uses in place of the earlier 800 by 600 size.
        mainPnl.add(supportPnl, "grow, h :300:, w :450:");

        // Pressing Enter in the frame triggers the support panel's send button.
        frame.getRootPane().setDefaultButton(supportPnl.sendButton);
        frame.add(mainPnl);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        Logging.getInstance().initLogging();

        try {
            if (OperatingSystem.isMac()) {
                UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
            }

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogReporter viewMan = new LogReporter();
    }
}
