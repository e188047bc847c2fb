/*
 * Main application stage that loads MainView.fxml with UTF-8 localized strings into a scene kept
 * in a static field, applies main.css to it, and attaches an on-screen keyboard popup that follows
 * focus into text inputs. The constructor must run loadScene before showing the popup and loading
 * styles, because loadScene creates the popup and loadStyleSheet writes to the stored scene.
 * Maximizing enters full screen, Ctrl+R or Cmd+R reloads the stylesheet, and a two-finger touch on
 * opposite corners leaves full screen.
 */
package solvato;

import com.solvato.jukebox.library.controller.LibraryViewController;
import com.solvato.jukebox.main.controller.MainViewController;
import com.solvato.jukebox.util.ControllerManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.input.TouchPoint;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;
import org.comtel2000.keyboard.robot.FXRobotHandler;

public class MainWindow extends Stage
{
   /**
    * Shared by every instance: set in the constructor, read by isSceneLoaded and restyled by
    * loadStyleSheet; it stays null when FXML loading fails.
    */
   private static Scene cachedScene;

   /**
    * Loaded once when the class initializes, so these font families are registered before any
    * scene or stylesheet of this window uses them.
    */
   static
   {
      Font.loadFont(JukeBoxApp.class.getResource(
         "/META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf").toExternalForm(), 10);

      Font.loadFont(JukeBoxApp.class.getResource(
         "/com/solvato/jukebox/res/style/GrungeFace.otf").toExternalForm(), 14);

      Font.loadFont(JukeBoxApp.class.getResource(
         "/com/solvato/jukebox/res/style/DIN-Alternate-Bold.ttf").toExternalForm(), 14);
   }

   private Logger log = Logger.getLogger(getClass().getName());
   private File baseDir;
   /**
    * Created by loadScene and null until then, so the constructor may only show it after loading
    * succeeds.
    */
   private KeyBoardPopup keyboardPopup;
   /**
    * The running show animation, stopped before another starts and cleared when its fade ends.
    */
   private ParallelTransition transition;
   /**
    * FXML controller of the main view, set only when loading succeeds.
    */
   public MainViewController mainController;

   public MainWindow(File baseDir)
   {
      setOnCloseRequest(new EventHandler<WindowEvent>()
      {
         @Override
         public final void handle(WindowEvent event)
         {
            MixerFacade.getInstance().reload();

         }
      });
      // Ties full screen to the maximized state. With the exit key combination disabled below, the
      // keyboard cannot leave full screen; the code leaves it through this listener,
      // toggleFullScreen or the corner touch gesture.
      this.maximizedProperty().addListener(new ChangeListener<Boolean>()
      {
         @Override
         public final void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
            Boolean newValue)
         {
            setFullScreen(newValue);
         }
      });
      setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
      // Calls onHidden only when the window gains focus, not when it loses it.
      this.focusedProperty().addListener(new ChangeListener<Boolean>()
      {
         @Override
         public final void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
            Boolean newValue)
         {
            if (newValue == Boolean.TRUE)
            {
               MixerFacade.getInstance().onHidden();
            }

         }
      });
      this.baseDir = baseDir;
      // On failure nothing is set, so the window opens without a scene and neither the popup nor
      // the stylesheet is touched.
      cachedScene = loadScene();
      if (cachedScene != null)
      {
         setScene(cachedScene);
         keyboardPopup.show(this);
         loadStyleSheet();
         ControllerManager.getInstance().getController(LibraryViewController.class).readState();
      }
   }

   public static boolean isSceneLoaded()
   {
      if (cachedScene != null)
      {
         return true;
      }
      return false;
   }

   /**
    * Catches Throwable so that any failure to build the view, errors included, yields null instead
    * of escaping the constructor; the focus, key and touch handlers and the keyboard are wired
    * only after the root loads.
    */
   private Scene loadScene()
   {
      ResourceBundle localization =
         ResourceBundle.getBundle("com.solvato.jukebox.res.i18n.Jukebox",
            new UTF8ResourceControl());
      FXMLLoader loader =
         new FXMLLoader(MainWindow.class.getResource("/com/solvato/jukebox/res/layout/MainView.fxml"),
            localization);
      StackPane root;
      try
      {
         root = loader.load();
         mainController = loader.getController();

         root.setAlignment(Pos.TOP_LEFT);

      }
      catch (Throwable e)
      {
         log.log(Level.WARNING, "", e);
         return null;
      }
      final Scene scene = new Scene(root);
      // Shows the keyboard beside any text input that gains focus, and hides it when focus moves
      // elsewhere or clears.
      scene.focusOwnerProperty().addListener(new ChangeListener<Node>()
      {
         @Override
         public final void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue)
         {
            Node focusOwner = newValue;

            if ((focusOwner != null) && (focusOwner instanceof TextInputControl))
            {
               positionKeyboard(true, (TextInputControl) focusOwner);
            }
            else
            {
               positionKeyboard(false, null);
            }
         }
      });
      scene.setOnKeyReleased(new EventHandler<KeyEvent>()
      {
         @Override
         public final void handle(KeyEvent ae)
         {

            // Cmd+R on macOS, Ctrl+R elsewhere reloads the stylesheet
            if (OperatingSystem.isMac())
            {
               if (ae.isMetaDown() && ae.getText().equals("r"))
               {
                  loadStyleSheet();
               }
            }
            else
            {
               if (ae.isControlDown() && ae.getText().equals("r"))
               {
                  loadStyleSheet();
               }
            }
         }
      });
      scene.setOnTouchReleased(new EventHandler<TouchEvent>()
      {
         @Override
         public final void handle(TouchEvent event)
         {

            boolean topLeft = false;
            boolean bottomRight = false;
            // Needs exactly two touch points, one within 50 pixels of the top-left corner and one
            // within 50 of the bottom-right: in a 1024 by 768 scene, points at (10, 10) and (1000,
            // 740) leave full screen.
            if (event.getTouchPoints().size() == 2)
            {
               for (TouchPoint tp : event.getTouchPoints())
               {
                  if (tp.getX() < 50 && tp.getY() < 50)
                  {
                     topLeft = true;
                  }
                  if ((tp.getX() > scene.getWidth() - 50 && tp.getY() > scene.getHeight() - 50))
                  {
                     bottomRight = true;
                  }
               }
               if (topLeft && bottomRight)
               {
                  MainWindow.this.setFullScreen(false);
               }
            }
         }
      });

      // Twice-scale English keyboard tied to this scene; autoFix keeps it on screen, and it hides
      // on Escape, on an outside click or from its close button.
      keyboardPopup =
         KeyBoardPopupBuilder
            .create()
            .initScale(2)
            .initLocale(Locale.ENGLISH)
            .addIRobot
            (
               new FXRobotHandler()
            )
            .build();

      keyboardPopup.registerScene(scene);
      keyboardPopup.setAutoFix(true);
      keyboardPopup.setHideOnEscape(true);
      keyboardPopup.setAutoHide(true);

      keyboardPopup.getKeyBoard().setOnKeyboardCloseButton(
         event -> keyboardPopup.hide());
      return scene;
   }

   /**
    * Places the keyboard from the field's screen bounds, taken as its window position plus the
    * node's scene translation. The keyboard aligns left with the field but is pulled back so its
    * right edge stays on screen. It sits 40 pixels below the field unless that would overflow, and
    * then sits above the field, overlapping by 20: a field spanning 770 to 800 with a 300-high
    * keyboard on a 1040-high screen gets y 490. With a null parent the popup keeps its last
    * position.
    */
   public final void positionKeyboard(boolean visible, TextInputControl parent)
   {
      if (visible)
      {
         if (parent != null)
         {
            Rectangle2D bounds =
               new Rectangle2D(parent.getScene().getWindow().getX()
                  + parent.getLocalToSceneTransform().getTx(),
               parent.getScene().getWindow().getY()
                  + parent.getLocalToSceneTransform().getTy(),
               parent.getWidth(), parent.getHeight());

            System.out.println(bounds);
            Rectangle2D screen = Screen.getPrimary().getVisualBounds();
            System.err.println(keyboardPopup.getWidth());
            if (bounds.getMinX() + keyboardPopup.getWidth() > screen.getMaxX())
            {
               keyboardPopup.setX(screen.getMaxX() - keyboardPopup.getWidth());
            }
            else
            {
               keyboardPopup.setX(bounds.getMinX());
            }
            if (bounds.getMaxY() + keyboardPopup.getHeight() > screen.getMaxY())
            {
               keyboardPopup.setY(bounds.getMinY() - keyboardPopup.getHeight()
                  + 20);
            }
            else
            {
               keyboardPopup.setY(bounds.getMaxY() + 40);
            }
         }
         // Stops any unfinished animation so that two never drive the keyboard's opacity and scale
         // at once.
         if (transition != null)
         {
            transition.stop();
         }
         // The keyboard starts transparent and fades in over 0.1 seconds while scaling to full
         // size.
         keyboardPopup.getKeyBoard().setOpacity(0.0);
         FadeTransition fadeTransition =
            new FadeTransition(Duration.seconds(.1), keyboardPopup.getKeyBoard());
         fadeTransition.setToValue(visible ? 1 : 0);
         fadeTransition.setOnFinished(new EventHandler<ActionEvent>()
         {
            @Override
            public void handle(ActionEvent e)
            {
               transition = null;
            }
         });
         ScaleTransition scaleTransition =
            new ScaleTransition(Duration.seconds(.1), keyboardPopup.getKeyBoard());
         scaleTransition.setToX(visible ? 1 : 0.8);
         scaleTransition.setToY(visible ? 1 : 0.8);
         transition =
            new ParallelTransition(fadeTransition, scaleTransition);
         // Shows the popup on its owner, which the constructor set to this stage.
         if (visible && !keyboardPopup.isShowing())
         {
            keyboardPopup.show(keyboardPopup.getOwnerWindow());
         }
         transition.play();

      }
      else
      {
         keyboardPopup.hide();
      }
   }

   /**
    * Prefers the development main.css under baseDir when it exists and is newer than the packaged
    * one. File.lastModified gives 0 for a missing file, so when the packaged stylesheet sits
    * inside a jar, any existing development copy wins. Clearing the list first makes a reload
    * replace the sheet rather than add another; cachedScene must be non-null.
    */
   public final void loadStyleSheet()
   {
      File devStyle =
         new File(baseDir, "Core/src/main/resources/com/solvato/jukebox/res/style/main.css").getAbsoluteFile();
      URL skinCSS = getClass().getResource("/com/solvato/jukebox/res/style/main.css");
      log.info("cssURL = " + skinCSS);

      File skinCSS2 = new File(skinCSS.getFile());

      log.info("skinCSS2.lastModified = " + skinCSS2.lastModified());

      try
      {
         URL uris[] =
            FileUtils
               .toURLs(new File[] { devStyle, skinCSS2
               });

         String url;
         // development styles override deployed styles when newer
         if ((devStyle.exists() && (devStyle.lastModified() > skinCSS2.lastModified())))
         {
            url = uris[0].toExternalForm();
        }
        else
        {
            url = skinCSS.toExternalForm();
        }
        
         log.info("using url = " + url);
         if (url != null)
         {
            cachedScene.getStylesheets().clear();
            cachedScene.getStylesheets().add(url);
        }
        
      }
      catch (IOException e)
      {
         log.log(Level.WARNING, "", e);
      }
   }

   public final void toggleFullScreen()
   {
      setFullScreen(!isFullScreen());
   }
}
