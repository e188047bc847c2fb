package solvato;

import java.util.ArrayList;

import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Popup;
import javafx.util.Duration;

/**
 * This class represents "+" button popup that appears when track is selected.
 * Clicking the button runs the action passed to the constructor and hides
 * the popup.
 */
public final class AddTrackPopup extends Popup {
    private final Button menuButton;
    private final Runnable action;
    /**
     * Every popup ever created is kept here so hideAll can reach it; popups are never removed.
     */
    private static ArrayList<AddTrackPopup> instances = new ArrayList<>();

    /**
     * Hides all popups created so far
     */
    public static void hideAll() {
        for (final AddTrackPopup popup : instances) {
            popup.hide();
        }
    }
    
    /**
     * Dismisses popup and executes action passed as constructor argument
     */
    public final void dismiss() {
        // The action is optional; with null the popup is simply hidden.
        if (this.action != null) {
            this.action.run();
        }
        
        // Calls Popup.hide directly, so the action runs only when the user dismisses the popup.
        super.hide();
    }
    
    public AddTrackPopup(final Runnable action) {
        this.action = action;
        instances.add(this);
        this.menuButton = new Button("\uf055");
        this.menuButton.getStyleClass().add("addTrackMenu");
        this.menuButton.setOnAction(new EventHandler<ActionEvent>() {
            public final void handle(ActionEvent event) {
                dismiss();
            }
        });
        
        getContent().add(menuButton);
        
        // With auto-hide off, the popup stays open until it is dismissed, hidden explicitly or
        // closed with Escape.
        setAutoHide(false);
        setHideOnEscape(true);
        setAutoFix(true);
        // Before the popup is shown its width and height are still 0, so the anchors are set to 0
        // here.
        setAnchorX(getWidth());
        setAnchorY(getHeight());
    }
    
    /**
     * Shows this popup centered on the given screen position
     * @param root Owner node
     * @param screenX Screen X position
     * @param screenY Screen Y position
     */
    public final void showAt(final Node root, final double screenX, final double screenY) {
        final AddTrackPopup self = this;
        
        self.menuButton.setOpacity(1);
        self.menuButton.setVisible(true);
        
        // Centres the popup on the given point; before the first show the size is 0, so the popup
        // is placed with its corner at that point instead.
        double x = screenX - self.getWidth() / 2;
        double y = screenY - self.getHeight() / 2;

        // The button starts slightly shrunk and grows back to full size over 100 ms, giving a
        // short pop-in effect.
        self.menuButton.setScaleX(0.9);
        self.menuButton.setScaleY(0.9);

        super.show(root, x, y);

        ScaleTransition transition;
        (transition = new ScaleTransition(Duration.millis(100), self.menuButton)).setToX(1);
        transition.setToY(1);
        transition.play();
    }

    /**
     * Moves this popup to position specified by coordinates
     * @param x New X position
     * @param y New Y position
     */
    public final void moveTo(final double x, final double y) {
        // Centres the popup on the point using the popup's current size.
        setX(x - (getWidth() / 2));
        setY(y - (getHeight() / 2));
    }
}
