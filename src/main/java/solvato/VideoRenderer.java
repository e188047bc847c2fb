/*
 * Drives OpenGL video output for two decks: one lazily created instance owns two textures, one per
 * player, whose pixels arrive in direct byte buffers handed to each PlaybackEngine. createPanel
 * registers a screen under a layer id, and updatePanelVisibility picks the topmost live layer and
 * starts a render thread whose loop refreshes every showing screen and adapts its sleep to the
 * frame-rate target. initGl prepares textures for a GL context, while uploadFrame and
 * loadPendingTextures move new video frames and queued slide or background images into textures.
 * getAlpha supplies blend weights from the crossfader, which auto-mixing moves through a Swing
 * timer when a deck's play button changes.
 */
package solvato;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.Threading;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import model.VideoFrameInfo;

/**
 * Singleton whose private constructor runs on the first getInstance call; as a Runnable it is the
 * body of the render thread, and as a PlayerStateListener it reacts to deck and widget events.
 */
public final class VideoRenderer implements Runnable, PlayerStateListener {
  /**
   * Size both textures get in setRunning(true) before the render thread starts; at 3 bytes per
   * pixel that is 6,220,800 bytes per buffer.
   */
  private static final Dimension defaultImageSize = new Dimension(1920, 1080);
  private static VideoRenderer instance = null;
  private static ButtonListener autoMixListenerA = null;
  private static ButtonListener autoMixListenerB = null;
  /**
   * Queried once from the first GL context in initGl and capped at 2048; being static, every
   * context shares it, and it bounds the power-of-two fallback in copyBufferToTexture.
   */
  private static int maxTextureSize = -1;
  private Logger logger;
  SystemPreferences preferences;
  /**
   * Per texture, whether it holds live content; cleared after a blanking so the zero fill in
   * uploadFrame runs once per loss of video.
   */
  boolean[] textureReady = new boolean[2];
  int[] textureIds = null;
  TextureCoords[]  textureCoords = new TextureCoords[2];
  /**
   * Allocated texture size per slot; equals imageDimensions until copyBufferToTexture enlarges it
   * in place to powers of two.
   */
  Dimension[] textureDimensions = new Dimension[2];
  /**
   * Size of the pixel data in the buffers; resizeTexture replaces entries instead of editing them,
   * so the shared initial 0×0 instance is never altered.
   */
  private Dimension[] imageDimensions = new Dimension[2];
  /**
   * Two texture slots, each with two buffers, filled by the player's setImageBuffer with the
   * neighbour index as the buffer number.
   */
  private ByteBuffer[][] pixelBuffers = new ByteBuffer[2][2];
  /**
   * Maps each screen to its layer id; the render loop runs only while this map is non-empty.
   */
  public HashMap<VideoScreen, Integer> panels = new HashMap<VideoScreen, Integer>(4);
  /**
   * Highest layer that gets drawn; recomputed by updatePanelVisibility.
   */
  private int maxLayerIndex = Integer.MAX_VALUE;
  /**
   * Target gap between frames in ms; currentIntervalMs below is the sleep that run tunes towards
   * it.
   */
  private int frameIntervalMs;
  private int currentIntervalMs;
  private Thread renderThread;
  private Timer slideshowTimer;
  Timer fadeTimer;
  TextureImage currentSlide;
  TextureImage previousSlide;
  private TextureImage[] slideTextures = new TextureImage[2];
  /**
   * Slot in slideTextures holding the current slide; -1 before the first slide, then alternating
   * 0, 1, 0.
   */
  private int slideIndex = -1;
  TextureImage logoTexture;
  TextureImage backgroundTexture;
  private URL pendingBackgroundUrl;
  private URL pendingSlideUrl;
  URL logoUrl;
  private File[] slideshowFiles;
  private int slideshowPosition;
  private float fadeStep;
  /**
   * Slide transition progress: set to 1 when a new slide loads with a transition, then counted
   * down to 0 by run.
   */
  float fadeLevel;
  public String name;
  public boolean blendingEnabled = true;
  boolean lockModeActive = false;
  /**
   * NaN fails the >= 0 test in getAlpha, so while it is NaN the crossfade gains are used instead.
   */
  public float crossfaderValue = Float.NaN;
  /**
   * Per texture, whether uploadFrame already ran in this loop pass; run resets both to false at
   * the start of each pass.
   */
  private Boolean[] frameUpdated = new Boolean[2];
  boolean recordFrameTimes = false;
  private int[] frameTimeIndex = new int[2];
  /**
   * Ring of the last 25 upload times per texture, written only while recordFrameTimes is set;
   * frameTimeIndex points at the next slot, which is also the oldest.
   */
  private long[][] frameTimes = new long[frameTimeIndex.length][25];
  TextureImage overlayTexture;
  boolean openGl2Missing;
  private GLAutoDrawable glDrawable;

  private VideoRenderer() {
    super();
    logger = Logger.getLogger(getClass().getName());
    preferences = SystemPreferences.getInstance();
    // Sets frame interval and fade step first; it reads only preferences, so it can run before the
    // slideshow timer exists.
    setMaxFps(preferences.getMaximumFPS());
    blendingEnabled = preferences.isBlendingEnabled();
    // With a locked crossfader the value stays NaN, so getAlpha falls back to the crossfade gains.
    if (!preferences.isCrossfaderLocked()) {
      crossfaderValue = VideoMixWidget.crossfader.getFaderValue();
    }
    registerCrossfaderListeners();
    slideshowTimer = new Timer(preferences.getSlideshowDelay(), new ActionListener() {
      @Override
      public final void actionPerformed(final ActionEvent e) {
        // A new slide is queued only after loadPendingTextures consumed the previous URL, so ticks
        // never pile up slides while loading lags.
        if (pendingSlideUrl == null) {
          if ((slideshowFiles != null) && (slideshowFiles.length > 0)) {
            // The modulo keeps the index valid even if the list shrank on a reload; with three
            // files the order is 0, 1, 2, 0.
            final File file = slideshowFiles[slideshowPosition % slideshowFiles.length];
            try {
              pendingSlideUrl = file.toURL();
            }
            catch (final MalformedURLException ex) {
              logger.log(Level.WARNING, "", e);
            }
            slideshowPosition = (slideshowPosition + 1) % slideshowFiles.length;
            // A single image needs only one load, so the timer stops after queuing it.
            if (slideshowFiles.length <= 1) {
              slideshowTimer.stop();
            }
          }
        }
      }
    });
    // Textures start as ready so the first pass without video blanks each of them once in
    // uploadFrame.
    Arrays.fill(textureReady, true);
    // Both slots share one 0×0 instance, which differs from any real size, so the first
    // resizeTexture call always allocates.
    Arrays.fill(imageDimensions, new Dimension(0, 0));
    loadBackground();
    loadLogo();
    loadSlideshow();
    try {
      // Player events are then handled in playerStateChanged; a registration failure is only
      // logged.
      PlayerEventDispatcher.getInstance().addListener(this, 0, false);
    }
    catch (final PrioException ev) {
      logger.log(Level.WARNING, "", ev);
    }
  }

  /**
   * Synchronized so concurrent first calls create just one instance.
   */
  public static synchronized VideoRenderer getInstance() {
    if (instance == null) {
      instance = new VideoRenderer();
    }
    return instance;
  }

  /**
   * True when VideoScreen directly extends GLJPanel, or, for the edition tested below, while the
   * sun.awt.disableMixing property is absent or lacks the lowercase text true.
   */
  public static boolean canUseGLJPanel() {
    if (VideoScreen.class.getSuperclass().equals(GLJPanel.class)) {
      return true;
    }
    final String mixingProperty = System.getProperty("sun.awt.disableMixing");
    if (SystemPreferences.getInstance().isSolvaToProEntertain() && ((mixingProperty == null) || !mixingProperty.toLowerCase().contains("true"))) {
      return true;
    }
    return false;
  }

  /**
   * Finds the screen configuration to open a video screen on.<br>
   * Returns the default configuration of the first screen device whose bounds do (or, if <code>avoidInAppScreen</code> is set, do not)
   * contain the center of the main window, otherwise the one of the first screen device.
   *
   * @param avoidInAppScreen <code>true</code> if the screen showing the app main window must be avoided
   *
   * @return the chosen configuration, <code>null</code> if no screen device is found
   */
  public static GraphicsConfiguration getTargetGraphicsConfiguration(boolean avoidInAppScreen) {
    final GraphicsDevice[] devices;
    if (((devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) != null) && (devices.length > 0)) {
      final Rectangle appDimension = MainFrame.getInstance().getBounds();
      boolean foundAppWindowScreen = false;
      for (GraphicsDevice device : devices) {
        final GraphicsConfiguration config = device.getDefaultConfiguration();
        // Each device overwrites the flag, so only the current device decides: without
        // avoidInAppScreen the first screen containing the window centre wins, with it the first
        // screen not containing it.
        foundAppWindowScreen = config.getBounds().contains(appDimension.getCenterX(), appDimension.getCenterY());
        if (avoidInAppScreen != foundAppWindowScreen) {
          return config;
        }
      }
      return devices[0].getDefaultConfiguration();
    }
    return null;
  }

  /**
   * Keeps the first non-null drawable it is given and never replaces it later; returns whether a
   * drawable is stored.
   */
  private boolean initDrawable(final GLAutoDrawable drawable) {
    try {
      if (glDrawable == null) {
        glDrawable = drawable;
      }
    }
    catch (final NullPointerException e) {
      logger.log(Level.WARNING, "TODO", e); //$NON-NLS-1$
    }
    if (glDrawable != null) {
      return true;
    }
    return false;
  }

  public final void updatePanelVisibility() {
    // With context sharing every screen is kept visible; the layer filter further down applies
    // only without it.
    if (preferences.isContextSharing()) {
      for (final VideoScreen panel : panels.keySet()) {
        if (!panel.isCanvasVisible()) {
          panel.setCanvasVisible(true);
        }
      }
    }
    int aliveLayerIndex = Integer.MIN_VALUE;
    int highLayerIndex = Integer.MIN_VALUE;
    // Prefers the highest layer whose canvas parent is showing, falling back to the highest layer
    // with any parent; for parented layers 0 and 1 where only 1 is showing, the result is 1.
    for (final VideoScreen panel : panels.keySet()) {
      if (panel.getCanvasParent() != null) {
        aliveLayerIndex = Math.max(aliveLayerIndex, panels.get(panel));
        if (panel.getCanvasParent().isShowing()) {
          highLayerIndex = Math.max(highLayerIndex, panels.get(panel));
        }
      }
    }
    // If no screen has a parent this stays Integer.MIN_VALUE, so every layer id passes the
    // visibility test below and the render thread is not started.
    maxLayerIndex = ((highLayerIndex > Integer.MIN_VALUE)) ? highLayerIndex : (aliveLayerIndex);
    if (!preferences.isContextSharing()) {
      for (final VideoScreen panel : panels.keySet()) {
        final boolean mustBeVisible = panels.get(panel) >= maxLayerIndex;
        if (panel.isCanvasVisible() != mustBeVisible) {
          panel.setCanvasVisible(mustBeVisible);
        }
      }
    }
    // Starting is a no-op while a live render thread already exists.
    if (maxLayerIndex > Integer.MIN_VALUE) {
      setRunning(true);
    }
  }

  /**
   * Example: 30 fps gives round(33.33) = 33 ms; with a 5000 ms slideshow delay and a 1000 ms
   * transition delay, fadeStep is 33 / 1000 = 0.033, so a fade lasts about 30 loop passes.
   */
  public final void setMaxFps(final int fps) {
    frameIntervalMs = Math.round(1000.0f / fps);
    currentIntervalMs = frameIntervalMs;
    fadeStep = (frameIntervalMs / (Math.min((float) preferences.getSlideshowDelay(), (float) preferences.getSlideshowTranstionDelay())));
  }

  public final void updateLockMode() {
    // Locking is allowed in every mode except LOCK_OFF, and takes effect only when allowed and the
    // lock button is selected.
    final boolean lockAllowed = !preferences.getLockMode().equals(LockMode.LOCK_OFF);
    // The lock button's model comes with the first video mix widget, which reads the mode itself;
    // until then (and in editions without video) there is nothing to update or locked.
    if (VideoMixWidget.lockModel == null) {
      lockModeActive = false;
      return;
    }
    if (VideoMixWidget.lockModel.isEnabled() != lockAllowed) {
      VideoMixWidget.lockModel.setEnabled(lockAllowed);
    }
    lockModeActive = lockAllowed && VideoMixWidget.lockModel.isSelected();
  }

  public final void registerCrossfaderListeners() {
    final PlayButton playButtonDeck1 = DualPlayerController.getInstance().player1.playButton;
    final PlayButton playButtonDeck2 = DualPlayerController.getInstance().player2.playButton;
    // Removing first means repeated calls never register a listener twice; the static listeners
    // are built once and re-added only while auto-mixing is on and the crossfader is unlocked.
    playButtonDeck1.removeObservableButtonListener(autoMixListenerA);
    playButtonDeck2.removeObservableButtonListener(autoMixListenerB);
    final boolean needsListener = (preferences.isAutoMixing() && !preferences.isCrossfaderLocked());
    if (needsListener) {
      if (autoMixListenerA == null) {
        autoMixListenerA = new ButtonListener() {
          @Override
          public final void buttonModeChanged(final ObservableButton source, final ButtonState state) {
            // Deck 1 turning on fades to player 1 and turning off fades to player 2; the deck 2
            // listener mirrors this.
            if (state.equals(ButtonState.STATE_ON)) {
              fadeToPlayer(1);
            }
            else {
              fadeToPlayer(2);
            }
          }
        };
      }
      if (autoMixListenerB == null) {
        autoMixListenerB = new ButtonListener() {
          @Override
          public final void buttonModeChanged(final ObservableButton source, final ButtonState state) {
            if (state.equals(ButtonState.STATE_ON)) {
              fadeToPlayer(2);
            }
            else {
              fadeToPlayer(1);
            }
          }
        };
      }
      playButtonDeck1.addObservableButtonListener(autoMixListenerA);
      playButtonDeck2.addObservableButtonListener(autoMixListenerB);
    }
  }

  /**
   * Returns the image size, not the possibly enlarged texture size, or null for any index other
   * than 0 or 1.
   */
  protected final Dimension getTextureDimension(final int textureIndex) {
    if (textureIndex >= 0 && textureIndex < imageDimensions.length) {
      return imageDimensions[textureIndex];
    }
    return null;
  }

  public final void setRunning(boolean running) {
    // Stopping disposes the mixer overlay, hides and removes all screens so the loop in run ends,
    // then waits for the thread.
    if (!running && (renderThread != null)) {
      if (MixerOverlay.instance != null) {
        MixerOverlay.instance.overlay.dispose();
        MixerOverlay.instance = null;
      }
      try {
        for (final VideoScreen screen : panels.keySet()) {
          screen.setCanvasVisible(false);
        }
        panels.clear();
        try {
          renderThread.join();
        }
        catch (final InterruptedException e) {
          logger.log(Level.SEVERE, "Can not join video thread", e);
        }
      }
      catch (final ConcurrentModificationException e) {
        renderThread.stop();
      }
      renderThread = null;
      return;
    }
    else if (running && ((renderThread == null) || !renderThread.isAlive())) {
      // Both textures are sized to the default before the thread starts, which allocates pixel
      // buffers for every player that exists.
      for (int textureIndex = 0; textureIndex < pixelBuffers.length; textureIndex++) {
        final Dimension textureDimension = defaultImageSize;
        resizeTexture(textureIndex, textureDimension.width, textureDimension.height);
      }
      renderThread = new Thread(this);
      renderThread.setPriority(Thread.NORM_PRIORITY + 2);
      renderThread.start();
    }
  }

  private static PlaybackEngine getVideoSource(final int textureIndex) {
    // Index 0 or below maps to player 1, every other index to player 2.
    return DualPlayerController.getInstance().getPlayer(textureIndex <= 0 ? 1 : 2).player;
  }

  private void resizeTexture(final int textureIndex, final int newWidth, final int newHeight) {
    // Runs only on a size change; each slot has two buffers of 3 bytes per pixel, matching the BGR
    // upload, and a buffer is replaced only when missing or too small, so shrinking keeps the
    // larger one.
    if ((imageDimensions[textureIndex].width != newWidth) || (imageDimensions[textureIndex].height != newHeight)) {
      imageDimensions[textureIndex] = new Dimension(newWidth, newHeight);
      for (int neighbourIndex = 0; neighbourIndex < pixelBuffers[textureIndex].length; neighbourIndex++) {
        int requiredBufferSize = 3 * imageDimensions[textureIndex].width * imageDimensions[textureIndex].height;
        if (pixelBuffers[textureIndex][neighbourIndex] == null || pixelBuffers[textureIndex][neighbourIndex].limit() < requiredBufferSize) {
          // The player is unloaded before it gets the new buffer; without a player the slot's
          // buffers stay as they were.
          final PlaybackEngine player = getVideoSource(textureIndex);
          if (player != null) {
            player.unload();
            final ByteBuffer buffer = ByteBuffer.allocateDirect(requiredBufferSize);
            buffer.order(ByteOrder.nativeOrder());
            try {
              player.setImageBuffer(neighbourIndex, buffer);
            }
            catch (final UnsatisfiedLinkError e) {
              // ignored, the buffer is kept as allocated
            }
            pixelBuffers[textureIndex][neighbourIndex] = buffer;
          }
        }
      }
      // Copied rather than shared because the power-of-two fallback edits textureDimensions in
      // place and must not change imageDimensions.
      textureDimensions[textureIndex] = new Dimension(imageDimensions[textureIndex]);
      updateTextureCoords(textureIndex);
    }
  }

  private void updateTextureCoords(final int textureIndex) {
    logger.info("Video texture " + textureIndex + " resized textureDimensions to " + textureDimensions[textureIndex] + " resized imageDimensions to " + imageDimensions);
    // Right and top coordinates cover only the image part: a 1368×1080 image in a 2048×2048
    // texture gives 0.668 and 0.527.
    textureCoords[textureIndex] = new TextureCoords(0, 0, (float)(imageDimensions[textureIndex].width) / textureDimensions[textureIndex].width, (float)(imageDimensions[textureIndex].height) / textureDimensions[textureIndex].height);
  }

  protected final float getAlpha(final int textureIndex) {
    // Lock mode hides both layers; otherwise a crossfader value of 0.25 gives texture 0 an alpha
    // of 0.75 and texture 1 of 0.25, and NaN falls through to the gains, read as percentages.
    if (lockModeActive) {
      return 0f;
    }
    else if (crossfaderValue >= 0) {
      final float alpha;
      if (textureIndex <= 0) {
        alpha = 1 - crossfaderValue;
      }
      else {
        alpha = crossfaderValue;
      }
      return alpha;
    }
    else {
      return (float)((textureIndex <= 0 ? CrossfadeController.leftGain() : CrossfadeController.rightGain()) / 100.0);
    }
  }

  public final int getFps(final int layerIndex) {
    int frames = frameTimes[layerIndex].length;
    long time = 0L;
    // The 24 neighbour differences telescope to newest minus oldest; 25 uploads spanning 960 ms
    // give round(24 * 1000 / 960) = 25 fps, and a non-positive span such as an all-zero ring gives
    // 0.
    for (int i = 1; i < frames; i++) {
      time += (frameTimes[layerIndex][(frameTimeIndex[layerIndex] + i) % frames] - frameTimes[layerIndex][(frameTimeIndex[layerIndex] + i - 1) % frames]);
    }
    if (time <= 0) {
      return 0;
    }
    return Math.round((frames - 1) * 1000f / time);
  }

  public final void loadBackground() {
    // Only queues the URL for loadPendingTextures to load on the GL side; turning the background
    // off drops the texture at once.
    if (preferences.isShowBackground()) {
      pendingBackgroundUrl = preferences.getBackgroundFile();
    }
    else {
      backgroundTexture = null;
    }
  }

  public final void loadLogo() {
    // Turning the logo on only records its URL; turning it off drops the texture.
    if (preferences.isShowLogo()) {
      logoUrl = preferences.getLogoFile();
    }
    else {
      logoTexture = null;
    }
  }

  public final void loadSlideshow() {
    if (!preferences.isShowSlideshow()) {
      slideshowTimer.stop();
      currentSlide = null;
    }
    else {
      // Recomputes the fade step, which depends on the slideshow and transition delays.
      setMaxFps(preferences.getMaximumFPS());
      File file = preferences.getSlideshowDirectory();
      if ((file != null) && file.exists()) {
        // A selected file stands for its folder.
        if (file.isFile()) {
          file = file.getParentFile();
        }
        slideshowFiles = file.listFiles(new ImageFileFilter());
        if (slideshowFiles != null) {
          if (preferences.isSlideshowRandom()) {
            // Arrays.asList writes through to the array, so the shuffle reorders slideshowFiles
            // itself.
            Collections.shuffle(Arrays.asList(slideshowFiles));
          }
          else {
            Arrays.sort(slideshowFiles);
          }
        }
      }
      // The timer restarts only when it is stopped or its delay differs from the setting; a
      // running timer with an unchanged delay keeps its rhythm.
      if (slideshowTimer.isRunning() != preferences.isShowSlideshow() || (slideshowTimer.getDelay() != preferences.getSlideshowDelay())) {
        slideshowTimer.stop();
        slideshowTimer.setDelay(preferences.getSlideshowDelay());
        slideshowTimer.setInitialDelay(slideshowTimer.getDelay());
        if (currentSlide == null) {
          slideshowTimer.setInitialDelay(0);
        } // no initial delay at first time
        slideshowTimer.start();
      }
    }
  }

  public final void refreshPanels() {
    for (final VideoScreen screen : panels.keySet()) {
      screen.updateLivetextFont();
    }
  }

  public final <T extends VideoScreen> T createPanel(final int layerId, final Class<T> clazz) {
    return createPanel(VideoScreen.Mode.OUTPUT, layerId, clazz);
  }

  /**
   * Synchronized so screens are created and registered one at a time.
   */
  public final synchronized <T extends VideoScreen> T createPanel(final int screenMode, final int layerId, final Class<T> clazz) {
    // Single threading is turned off first; the property below is set only if it is still on and
    // the default screen's configuration class is outside the sun.java2d.opengl package.
    Threading.disableSingleThreading();
    if (Threading.isSingleThreaded()) {
      if (!GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getClass().getName().startsWith("sun.java2d.opengl")) {
        System.setProperty("opengl.1thread", "worker");
      }
    }
    // For this edition, tooltips and popup menus become heavyweight and sun.awt.noerasebackground,
    // when present, is set to false.
    if (SystemPreferences.getInstance().isSolvaToProEntertain()) {
      final String awtNoEraseBg = System.getProperty("sun.awt.noerasebackground");
      if (awtNoEraseBg != null) {
        System.setProperty("sun.awt.noerasebackground", "false");
      }
      ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
      JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }
    // The offscreen window's drawable becomes the shared one, since initDrawable keeps the first
    // drawable it receives, and each screen is built with it.
    GLOffscreenWindow.getInstance().setVisible(true);
    initDrawable(GLOffscreenWindow.getInstance().getDrawable());
    try {
      VideoScreen result = null;
      // Classes are matched by name; only GLWindowView and GLCanvasView are built.
      if (clazz.getName().equals(GLWindowView.class.getName())) {
        result = new GLWindowView<>(screenMode, glDrawable);
      }
      else if (clazz.getName().equals(GLCanvasView.class.getName())) {
        result = new GLCanvasView(screenMode, glDrawable);
      }
      initDrawable(result.getDrawable());
      // Registering and then updating visibility may start the render thread.
      panels.put(result, layerId);
      updatePanelVisibility();
      return (T)result;
    }
    catch (final LinkageError e) {
      logger.log(Level.WARNING, "", e); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Updates OpenGL-texture as soon as buffer contains a new frame. <br>
   *
   * @param gl the GL context to use
   */
  public final void uploadFrame(final GL gl, final int textureIndex) {
    // Several screens draw the same two textures; the flag lets the first caller in a loop pass
    // upload and every later caller skip.
    synchronized (frameUpdated[textureIndex]) {
      if (!frameUpdated[textureIndex]) {
        PlaybackEngine player = getVideoSource(textureIndex);
        if (player != null) {
          final VideoFrameInfo frameInfo = player.getVideoFrameInfo();
          if ((frameInfo != null) && frameInfo.isVideoLoaded() && frameInfo.getWidth() > 0 && frameInfo.getHeight() > 0) {
            if (frameInfo.isNewImage()) {
              // The width is rounded up to a multiple of 4, as + binds tighter than &: a
              // 1366-pixel frame gives 1369 & -4 = 1368.
              resizeTexture(textureIndex, frameInfo.getWidth() + 3 & -4, frameInfo.getHeight());
              // The frame's buffer index selects which of the slot's two buffers is uploaded.
              copyBufferToTexture(gl, textureIndex, frameInfo.getBufferIndex());
              frameInfo.setImageDrawn();
              textureReady[textureIndex] = true;
              // The write index wraps after 25 entries, overwriting the oldest time.
              if (recordFrameTimes) {
                frameTimes[textureIndex][frameTimeIndex[textureIndex]] = System.currentTimeMillis();
                frameTimeIndex[textureIndex]++;
                frameTimeIndex[textureIndex] %= frameTimes[textureIndex].length;
              }
            }
          }
          else {
            // Without a loaded video the first buffer is zeroed and uploaded once, giving a black
            // texture; textureReady stays false until a new frame or a type 0 player event sets
            // it.
            if (textureReady[textureIndex]) {
              pixelBuffers[textureIndex][0].rewind();
              for (int i = pixelBuffers[textureIndex][0].capacity(); i > 0; i--) {
                pixelBuffers[textureIndex][0].put((byte)0);
              }
              pixelBuffers[textureIndex][0].rewind();
              copyBufferToTexture(gl, textureIndex, 0);
            }
            textureReady[textureIndex] = false;
          }
        }
        frameUpdated[textureIndex] = true;
      }
    }
  }

  /**
   * Returns false only if the upload throws; a missing texture id array or buffer is skipped and
   * counts as success.
   */
  private boolean copyBufferToTexture(final GL gl, final int textureIndex, final int bufferIndex) {
    final GL2 gl2 = gl.getGL2();
    if (textureIds != null && pixelBuffers[textureIndex][bufferIndex] != null) {
      gl2.glBindTexture(GL.GL_TEXTURE_2D, textureIds[textureIndex]);

      // When the texture is larger than the image, row length and image height give GL the
      // buffer's real layout; 0 means rows are as wide as the upload.
      gl2.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH, textureDimensions[textureIndex].width - imageDimensions[textureIndex].width > 0 ? imageDimensions[textureIndex].width : 0);
      gl2.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT, textureDimensions[textureIndex].height - imageDimensions[textureIndex].height > 0 ? imageDimensions[textureIndex].height : 0);
      // Picks the largest of 8, 4, 2 or 1 that divides the width: 1368 gives 8, 1366 gives 2.
      if ((imageDimensions[textureIndex].width & 7) == 0) {
        gl2.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 8);
      }
      else if ((imageDimensions[textureIndex].width & 3) == 0) {
        gl2.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 4);
      }
      else if ((imageDimensions[textureIndex].width & 1) == 0) {
        gl2.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 2);
      }
      else {
        gl2.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
      }
      try {
        gl2.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGB, textureDimensions[textureIndex].width, textureDimensions[textureIndex].height, 0, GL2.GL_BGR, GL.GL_UNSIGNED_BYTE, pixelBuffers[textureIndex][bufferIndex]);
        final float[] textureWidth = new float[1];
        // Reads back the level 0 width GL stored, to see whether the upload was accepted.
        gl2.glGetTexLevelParameterfv(GL.GL_TEXTURE_2D, 0, GL2.GL_TEXTURE_WIDTH, textureWidth, 0);
        // The driver reported a zero width, meaning the size was rejected. Each dimension is
        // bumped to the next power of two from 64 up to the maximum texture size (at most 2048).
        // For a height of 1080 that gives 2048, and for 720 it gives 1024. Unchanged if nothing
        // fits within the maximum texture size.
        if (textureWidth[0] <= 0) {
          // texture was not accepted: fall back to power-of-two sizes
          for (int textureSize = 64; textureSize <= maxTextureSize; textureSize <<= 1) {
            if (textureSize >= imageDimensions[textureIndex].width) {
              textureDimensions[textureIndex].width = textureSize;
              break;
            }
          }
          for (int textureSize = 64; textureSize <= maxTextureSize; textureSize <<= 1) {
            if (textureSize >= imageDimensions[textureIndex].height) {
              textureDimensions[textureIndex].height = textureSize;
              break;
            }
          }
          // Coordinates are recomputed for the enlarged size, which is used from the next upload
          // on.
          updateTextureCoords(textureIndex);
          return true;
        }
      }
      catch (final Exception e) {
        logger.log(Level.SEVERE, "copyBufferToTexture failed", e);
        return false;
      }
    }
    return true;
  }

  /**
   * Plain label shown instead of video; the extra line is added when openGl2Missing is set, and a
   * click opens the setup dialog next to the label's parent.
   */
  public final JComponent createFallbackComponent() {
    String message = VideoSettingsPanel.localize("disabled");
    if (openGl2Missing) {
      message += "\nOpenGL 2.0 or higher graphics card (e.g. NVidia 8400 / ATI 1650) needed!";
    }
    final JLabel label = new JLabel(message);
    label.setToolTipText(VideoSettingsPanel.localize("title"));
    label.setFocusable(false);
    label.setOpaque(true);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBackground(Color.BLACK);
    label.setForeground(Color.WHITE);
    label.setFont(label.getFont().deriveFont(Font.BOLD, 12));
    label.setVisible(true);
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public final void mouseClicked(final MouseEvent e) {
        SetupDialog.getInstance().showNear(label.getParent());
      }
    });
    return label;
  }

  protected final boolean initGl(final GLAutoDrawable drawable) {
    initDrawable(drawable);
    final GL gl = drawable.getGL();
    // Only the first context queries the limit, since the field is static.
    if (maxTextureSize <= 0) {
      final int[] maxTextureSizeBuffer = new int[1];
      gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, maxTextureSizeBuffer, 0);
      maxTextureSize = Math.min(2048, maxTextureSizeBuffer[0]);
    }
    TextureHelper.detectCapabilities(gl);
    // Old texture names are deleted and new ones generated into the same array, so each new
    // context starts from fresh textures.
    if ((textureIds != null) && (textureIds.length > 0)) {
      gl.glDeleteTextures(textureIds.length, textureIds, 0);
    }
    if (textureIds == null) {
      textureIds = new int[2];
    }
    gl.glGenTextures(textureIds.length, textureIds, 0);
    for (int textureIndex = 0; textureIndex < textureIds.length; textureIndex++) {
      // Uploading buffer 0 binds the texture when that buffer exists, so the parameters below
      // apply to it; a failed upload aborts with false.
      if (!copyBufferToTexture(gl, textureIndex, 0)) {
        return false;
      }
      // linear filtering, mirrored repeat wrapping
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_MIRRORED_REPEAT);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_MIRRORED_REPEAT);
    }
    // Re-reads background and logo settings so the background is queued again for this context.
    loadBackground();
    loadLogo();
    return true;
  }

  protected final void loadPendingTextures(final GL2 gl2) {
    // A pending slide is handled before a pending background, and only one of them per call.
    if (pendingSlideUrl != null) {
      if (slideIndex != -1) {
        // The outgoing slide is kept as previousSlide for the transition.
        previousSlide = slideTextures[slideIndex];
      }
      // Slot order: -1 gives 0, 0 gives 1, 1 gives 0.
      slideIndex = (slideIndex != -1) && (slideIndex == 0) ? 1 : 0;
      currentSlide = slideTextures[slideIndex];
      final URL nextHighResUrl = pendingSlideUrl;
      // Cleared before loading so the slideshow timer can queue the next file.
      pendingSlideUrl = null;
      // The slot's old texture is passed in; if loading fails, the slot and currentSlide keep that
      // texture.
      final TextureImage nextSlide = TextureImage.loadTexture(gl2, nextHighResUrl, null, currentSlide);
      if (nextSlide != null && nextSlide.isLoaded()) {
        nextSlide.refreshTexCoords();
        // Only a transition other than NONE starts the fade countdown.
        if (!preferences.getSlideshowTransition().equals(TransitionType.NONE)) {
          fadeLevel = 1;
        }
        final TextureImage slideIndexImage = slideTextures[slideIndex] = nextSlide;
        currentSlide = slideIndexImage;
      }
    }
    else if (pendingBackgroundUrl != null) {
      final URL url;
      synchronized (pendingBackgroundUrl) {
        url = pendingBackgroundUrl;
        pendingBackgroundUrl = null;
      }
      // The default background file is passed along with the current texture.
      backgroundTexture = (TextureImage.loadTexture(gl2, url, preferences.getDefaultBackgroundFile(), backgroundTexture));
    }
  }

  @Override
  public final void run() {
    long lastFrameTime = System.currentTimeMillis();
    // Runs until setRunning(false) clears panels.
    while (!panels.isEmpty()) {
      try {
        // Counts the slide transition down by fadeStep per pass, clamped at 0.
        if (fadeLevel > 0f) {
          fadeLevel -= fadeStep;
          if (fadeLevel < 0) {
            fadeLevel = 0;
          }
        }
        // Allows each texture one upload in this pass.
        Arrays.fill(frameUpdated, false);
        // When the settings panel changed, screens are hidden while it is active and shown again
        // afterwards.
        if (VideoSettingsPanel.getInstance().changed) {
          for (final VideoScreen panel : panels.keySet()) {
            panel.setCanvasVisible(!VideoSettingsPanel.getInstance().active);
          }
          VideoSettingsPanel.getInstance().changed = false;
        }
        for (final VideoScreen screen : panels.keySet()) {
          if (screen.isCanvasShowing()) {
            screen.refresh();
            screen.onLayoutChanged();
          }
        }
        final long currentFrameTime = System.currentTimeMillis();
        final long frameTime = currentFrameTime - lastFrameTime;
        lastFrameTime = currentFrameTime;
        // Adapts the sleep by 1 ms per pass, down to 1 ms: with a 33 ms target, a 40 ms pass
        // lowers a 33 ms sleep to 32, while a 30 ms pass raises it to 34.
        if (frameTime < frameIntervalMs) {
          currentIntervalMs++;
        }
        else {
          if (frameTime > frameIntervalMs) {
            if (currentIntervalMs > 1) {
              currentIntervalMs--;
            }
          }
        }
        Thread.sleep(currentIntervalMs);
      }
      catch (final InterruptedException e) {
        // An interrupt ends the thread.
        break;
      }
      catch (final ConcurrentModificationException ev) {
        // A screen added or removed during iteration only skips the rest of this pass.
        continue;
      }
    }
  }

  @Override
  public final void playerStateChanged(final PlayerEvent e) {
    // Type 0 marks the deck's texture ready; types 26 and 27 recompute screen visibility, 26 only
    // when a video preview or mix widget is added or removed.
    switch(e.type) {
      case 0: {
        final int playerNumber = e.deck.player.getPlayerId();
        final int textureIndex = playerNumber == 1 ? 0 : 1;
        textureReady[textureIndex] = true;
        break;
      }
      case 2: {
        e.deck.player.getPlayerId();
        break;
      }
      case 26: {
        if (e.data instanceof WidgetChooserEntry) {
          final WidgetChooserEntry entry = (WidgetChooserEntry)e.data;
          final WidgetPanel addPanel = entry.currentWidget;
          final WidgetPanel removePanel = entry.previousWidget;
          if ((addPanel instanceof VideoPreviewWidget) || (addPanel instanceof VideoMixWidget) || (removePanel instanceof VideoPreviewWidget) || (removePanel instanceof VideoMixWidget)) {
            updatePanelVisibility();
          }
        }
        break;
      }
      case 27:
        updatePanelVisibility();
        break;
      default:
        break;
    }
  }

  @Override
  public final void playerStateChangedNew(SearchListener e) {
  }

  /**
   * Starts a timer that moves the crossfader step by step towards the given player.
   */
  private void fadeToPlayer(final int playerNumber) {
    // A running fade is stopped first, so one fade timer moves the crossfader at a time.
    if (fadeTimer != null && fadeTimer.isRunning()) {
      fadeTimer.stop();
    }
    float step = 1.0f;
    final long fadingDuration = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
    if (fadingDuration > 0L) {
      // The timer ticks every 66 ms; a 1000 ms duration gives about 15.2 ticks and a step of about
      // 0.066, while a duration of 0 or less moves the full range in one tick.
      step = 1.0f / (fadingDuration / 66.0f);
    }
    // Player 1 is fully shown at crossfader 0, so fading to it steps downwards.
    final float directedStep = playerNumber == 1 ? -step : step;
    fadeTimer = new Timer(66, new FadeStepAction(this, directedStep));
    fadeTimer.start();
  }
}
