/*
 * A borderless button showing one user: the round avatar above the user name, with a hidden back
 * arrow beside the name. The Swing superclass constructor calls updateUI, which creates the icon
 * and name labels and lays them out before the constructor body runs. The constructor then takes
 * those two labels back out, adds the back button, and puts all three under its own layout.
 * setText, setIcon and setForeground are routed to these labels instead of the button's own text
 * and icon.
 */
package com.solvato.usermanagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXButton;

import solvato.FlexMigLayout;
import solvato.ImageUtils;
import solvato.MultiFireButton;
import solvato.TextLabel;
import solvato.ThemeManager;

public class UMLoginUserIcon extends JXButton
{

    /**
     * These fields have no initialisers on purpose: updateUI fills l_text and l_icon during the
     * superclass constructor, and an initialiser would reset them afterwards.
     */
    private User user;
    private Image img;
    private TextLabel l_text;
    private JLabel l_icon;
    private final MultiFireButton backButton;
    private final UMLoginScreen umLoginScreen;

    public UMLoginUserIcon(User user, final UMLoginScreen umLoginScreen)
    {
        this.user = user;
        this.umLoginScreen = umLoginScreen;
        setContentAreaFilled(false);
        setBorderPainted(false);

        backButton = new MultiFireButton();
        backButton.setIcon(ImageUtils.loadScaledIcon("/res/pics/usermanagement/arrow-left-icon.png", true));
        backButton.setRolloverIcon(ImageUtils.loadScaledIcon("/res/pics/usermanagement/arrow-left-icon-on.png", true));
        backButton.setSelectedIcon(backButton.getRolloverIcon());
        backButton.setIsSkinnedButton();
        backButton.setForeground(Color.white);
        backButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The back button rebuilds the login screen's list of all users.
                umLoginScreen.showAllUsers();
            }
        });
        img = user.getImage();
        setText(user.getName());
        // displays the user icon (image) and the users' name (String)
        setLayout(new FlexMigLayout("flowx, hidemode 2", "push[center]push", "20![][]"));

        // check where the ImageIcon and the JLabel are

        Component imageIcon = getComponent(0);
        // Index 0 is l_icon and index 1 is l_text, because updateUI added them in that order.
        JLabel textLabel = (JLabel) getComponent(1);
        removeAll();

        add(imageIcon, "");
        // The back arrow goes on the second row to the left of the name and stays hidden until
        // showBackButton(true).
        add(backButton, "newline, w min!,cell 0 1");
        add(textLabel, "w min!, cell 0 1");
        backButton.setVisible(false);
        // The avatar is passed to l_icon through the overridden setIcon; the button's own icon
        // stays unset.
        setIcon(new ButtonIcon(img));

        addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Hover tints the name with the theme's rose colour through the setForeground
                // override, and leaving restores white.
                setForeground(ThemeManager.roseColor);
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                setForeground(Color.white);
            }

        });
    }

    /**
     * Shows a back button that enables the user to get back to the "show all users"
     * 
     * @param backButtonVisible
     *            Whether the back button shall be shown or not
     */
    public void showBackButton(boolean backButtonVisible)
    {
        backButton.setVisible(backButtonVisible);
    }

    /**
     * Sets the text color refreshes the label foreground only if the label exists. it may be that setForeground is called from within constructor, whereas the label is not yet instantiated.
     */
    @Override
    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        if (l_text != null)
        {
            // The name label follows the button's foreground so hover colouring reaches the
            // visible text.
            l_text.setForeground(fg);
        }
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // The labels are created only on the first call, so a later updateUI reuses them. That
        // later call still removes all children and reapplies its own vertical layout, which drops
        // the back button and the constructor's arrangement.
        if (l_text == null)
        {
            l_text = new TextLabel("");
            l_text.setFont(l_text.getFont().deriveFont(14f));
        }
        if (l_icon == null)
        {
            l_icon = new TextLabel();
        }
        setForeground(Color.white);
        removeAll();
        setLayout(new FlexMigLayout("flowy, ins 0", "[fill,grow]", "push[]10![]push"));

        add(l_icon, "center,w pref!");
        add(l_text, "center, w pref!");
    }

    @Override
    public void setText(String text)
    {
        // Text goes only to the name label; the superclass text stays empty, so the button paints
        // no text of its own.
        l_text.setText(text);
    }

    @Override
    public void setIcon(Icon icon)
    {
        if (icon != null)
        {
            // A null icon is ignored, so whatever icon the label already shows is kept.
            l_icon.setIcon(icon);
        }
    }

    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
    }
}
