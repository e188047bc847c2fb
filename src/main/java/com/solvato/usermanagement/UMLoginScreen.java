/*
 * Shows the login screen: a scaled logo above one row of clickable user panels, one per user from
 * UserManager. Clicking a user slides that panel to the horizontal centre while the other panels
 * fade out, then rebuilds the screen with only that panel and its now visible password field.
 * Enter submits the typed password to UserManager.login, while Escape or the icon's back button
 * rebuilds the full list. A failed login shakes and clears the field; a successful one takes the
 * main frame out of login mode. The icons list ties each user's components together so the fader
 * can reach every panel except the chosen one.
 */
package com.solvato.usermanagement;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.shiro.subject.Subject;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

import solvato.Animator;
import solvato.AnimationListener;
import solvato.AnimationStepListener;
import solvato.FlexMigLayout;
import solvato.ImageUtils;
import solvato.MainFrame;
import solvato.PasswordField;

/**
 * GUI screen that allows users to log in to the system. This screen contains two screens: one with (possibly several) users to select from and one to enter the password for the selected user.
 * 
 */
public class UMLoginScreen extends JXPanel
{
    /**
     * Background image painter shared by all instances; it is loaded once in the static block
     * below.
     */
    private static ImagePainter bg = null;
    private static Logger logger = Logger.getLogger(UMLoginScreen.class.getName());
    private final JXLabel l_logo;
    private final FlexMigLayout layout;
    private MainFrame solvaTo_gui;
    /**
     * showAllUsers appends one entry per user on every call, and this class never removes entries.
     */
    private ArrayList<UMLoginUserIconPasswordField> icons = new ArrayList<UMLoginUserIconPasswordField>();

    static
    {
        bg = new ImagePainter(ImageUtils.loadBufferedImage(UMLoginScreen.class.getResource("/res/pics/stuff/login-bg.jpg")));
    }

    /**
     * Creates the login screen and shows all users to select from
     * 
     * @param solvaTo_gui
     */
    public UMLoginScreen(MainFrame solvaTo_gui)
    {
        this.solvaTo_gui = solvaTo_gui;
        // background
        AlphaPainter alphaPainter = new AlphaPainter();
        alphaPainter.setAlpha(0.5f);
        alphaPainter.setPainters(new Painter[] {bg});
        MattePainter black = new MattePainter(new Color(0, 0, 0));
        // Black is painted first and the image at 50% alpha on top, so the background shows as a
        // darkened photo.
        setBackgroundPainter(new CompoundPainter(new Painter[] {black, alphaPainter}));

        // logo
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/res/pics/main/um5-logo-big.png"));
        Image image = imageIcon.getImage();
        double proportion = (double) imageIcon.getIconHeight() / (double) imageIcon.getIconWidth();
        // Scales the logo to 300 pixels wide and keeps its aspect ratio; for example, a 600 by 200
        // logo becomes 300 by 100.
        Image newimg = image.getScaledInstance(300, (int) (300 * proportion), java.awt.Image.SCALE_SMOOTH);
        l_logo = new JXLabel(new ImageIcon(newimg));

        // One column centred by push gaps on both sides; row one holds the logo and row two the
        // user panels or the single selected panel.
        layout = new FlexMigLayout("hidemode 2", "push[center]push", "push[][]push");
        setLayout(layout);
        showAllUsers();
    }

    private void showSelectedUserCentered(final UMLoginUserIconPasswordField selectedUIPF)
    {
        removeAll();
        add(l_logo, "wrap,center, w pref!, gapbottom 40");
        // Only the selected user's panel is placed in the second row, so the other users disappear
        // from the screen.
        add(selectedUIPF.panel, "cell 0 1,grow");
        selectedUIPF.tf.requestFocus();
        revalidate();
        repaint();
    }

    public void showAllUsers()
    {
        // The screen is rebuilt from scratch, so returning from the password view creates fresh
        // panels and password fields for every user.
        this.removeAll();
        this.add(l_logo, "wrap,center, w pref!, gapbottom 40");
        ArrayList<User> users = UserManager.getInstance().getUsers();
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext())
        {
            final User user = iterator.next();

            String constraints = "";
            // All user panels share cell 0 1 and flow side by side. Every panel except the last
            // gets a 50-pixel right gap, so three users produce two gaps.
            if (iterator.hasNext())
            {
                constraints = "cell 0 1, gapright 50";
            }
            else
            {
                constraints = "cell 0 1";
            }

            // This is the whole panel that groups everything we want to show
            final JXPanel panel = new JXPanel(new FlexMigLayout("flowx, ins 0", "[fill,grow]", "[][]"))
            {
                protected boolean isPatch()
                {
                    return true;
                }
            };
            panel.setOpaque(false);

            // assemble elements of the final panel
            final PasswordField tf = new PasswordField();
            tf.setFont(tf.getFont().deriveFont(20f));
            final UMLoginUserIcon icon = new UMLoginUserIcon(user, this);
            icon.setFocusPainted(false);
            final JButton b_login = new JButton("Login");
            final JPanel tfPanel = new JPanel(new FlexMigLayout("ins 0", "[fill,grow]", "[]"));
            tfPanel.setOpaque(false);
            tfPanel.add(tf, "grow");
            // The password row stays hidden until the slide animation in showLoginForm ends;
            // hidemode 2 lets it take no space meanwhile.
            tfPanel.setVisible(false);

            final UMLoginUserIconPasswordField uipf = new UMLoginUserIconPasswordField(panel, icon, tfPanel, tf, b_login);

            tf.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent e)
                {
                    // Reacts on key release: Enter attempts the login for this panel's user, and
                    // Escape goes back to the list of all users.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        login(uipf, user);
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        showAllUsers();
                    }
                }
            });

            // add the eventlistener to the icon
            icon.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    showLoginForm(uipf, user);
                }
            });

            // assemble elements of the panel

            panel.add(icon, "");
            // The password row sits on a new line below the icon, with a width of at least 10,
            // preferably 100 and at most 200 pixels.
            panel.add(tfPanel, "newline,grow, w 10:100:200,center");

            this.add(panel, constraints);
            icons.add(uipf);
        }
        revalidate();
        repaint();
    }

    /**
     * The class that holds all important elements of a user (picture, name), plus the password field and stuff.
     * 
     */
    class UMLoginUserIconPasswordField
    {
        /**
         * Bundles one user's panel, icon button and password widgets. It does not override equals,
         * so the fader's comparison matches the selected bundle by identity.
         */
        private JXPanel panel;

        public UMLoginUserIcon loginUserIcon;
        private final JPanel tfPanel;
        public PasswordField tf;
        private final JButton loginButton;

        UMLoginUserIconPasswordField(final JXPanel panel, final UMLoginUserIcon loginUserIcon, final JPanel tfPanel, final PasswordField tf, final JButton loginButton)
        {
            this.panel = panel;
            this.loginUserIcon = loginUserIcon;
            this.tfPanel = tfPanel;
            this.tf = tf;
            this.loginButton = loginButton;
        }
    }

    private void showLoginForm(final UMLoginUserIconPasswordField currentUIPF, final User user)
    {
        // Pins the panel to its current absolute x so the layout keeps it there while the
        // animation moves it with setLocation.
        layout.setComponentConstraints(currentUIPF.panel, "x " + currentUIPF.panel.getLocation().x);

        AnimationListener animationListener = new AnimationListener()
        {
            int endX = 0;

            int startX = 0;

            int diffX = 0;

            @Override
            public void timingEvent(float fraction)
            {
                // Linear interpolation between begin and end positions; with startX 100 and endX
                // 400, fraction 0.5 puts the panel at 250.
                final int animatedX = startX + (int) (fraction * diffX);
                currentUIPF.panel.setLocation(animatedX, currentUIPF.panel.getLocation().y);
            }

            @Override
            public void begin()
            {
                startX = currentUIPF.panel.getLocation().x;
                // Horizontal position that centres the panel; with a screen 800 wide and a panel
                // 200 wide this is 300.
                endX = getWidth() / 2 - currentUIPF.panel.getWidth() / 2;
                diffX = endX - startX;
            }

            @Override
            public void end()
            {
                // After sliding, the password row is revealed and focused, the back button
                // appears, and the screen is rebuilt with only this panel.
                currentUIPF.tfPanel.setVisible(true);
                currentUIPF.tf.requestFocus();
                currentUIPF.loginUserIcon.showBackButton(true);
                MainFrame window = solvaTo_gui;
                showSelectedUserCentered(currentUIPF);
            }

            @Override
            public void repeat()
            {

            }
        };
        final Animator animator = new Animator(300, animationListener);
        animator.checkNotRunning();
        animator.startFraction = 0.5f;

        // Runs for the same 300 units as the slide. It resets every other panel to full opacity at
        // the start, then fades them from 1 to 0 as fraction grows.
        Animator fader = new Animator(300, new AnimationStepListener()
        {

            @Override
            public void timingEvent(float fraction)
            {
                for (UMLoginUserIconPasswordField uipf : icons)
                {
                    if (!uipf.equals(currentUIPF))
                    {
                        uipf.panel.setAlpha(1.0f - fraction);
                    }
                }
            }

            @Override
            public void end()
            {

            }

            @Override
            public void begin()
            {
                for (UMLoginUserIconPasswordField uipf : icons)
                {
                    if (!uipf.equals(currentUIPF))
                    {
                        uipf.panel.setAlpha(1.0f);
                    }
                }
            }
        });
        // Both animations are started one after the other, so the fade and the slide run together.
        fader.start();
        animator.start();

    }

    public void login(final UMLoginUserIconPasswordField uipf, final User user)
    {
        final UserManager userManager = UserManager.getInstance();
        // Authenticates with the panel's user name and the typed password; the returned subject
        // tells whether it succeeded.
        Subject login = userManager.login(user.getName(), new String(uipf.tf.getPassword()));
        if (login.isAuthenticated())
        {
            // Success leaves login mode in the main frame and refreshes its title; this screen is
            // not rebuilt here.
            solvaTo_gui.setLoginMode(false);
            solvaTo_gui.updateTitle();
        }
        else
        {
            showWrongPassword(uipf);
        }
    }

    private void showWrongPassword(final UMLoginUserIconPasswordField uipf)
    {
        AnimationListener listener = new AnimationListener()
        {
            int xStart = 0;

            @Override
            public void timingEvent(float fraction)
            {
                // Moves the password field right by fraction times 10 pixels from where it was at
                // the start, giving the shake after a wrong password.
                uipf.tf.setLocation(xStart + (int) (fraction * 10), uipf.tf.getLocation().y);
            }

            @Override
            public void begin()
            {
                xStart = uipf.tf.getLocation().x;
            }

            @Override
            public void end()
            {
                if (solvaTo_gui != null)
                {
                    // Clears the wrong password, then selects the empty field so the next
                    // keystrokes start a fresh entry.
                    uipf.tf.setText("");
                    uipf.tf.selectAll();
                }
            }

            @Override
            public void repeat()
            {

            }
        };
        Animator animator = new Animator(60, listener);
        animator.setAmplitude(4d);
        animator.setCurve(Animator.Curve.LINEAR);
        animator.setEasing(Animator.Easing.EASE_OUT);
        animator.start();

    }
}
