/*
 * Gathers static helpers for a Swing client: event-thread scheduling, focus-driven repainting,
 * platform and Java version checks, color math, EXIF orientation reading, direct buffer
 * allocation, beat-interval estimation, and command-line argument expansion and quoting. Most
 * methods stand alone, and the class keeps no static state. The focus helpers form one chain:
 * repaintOnFocusChange wraps a repaint listener with weakFocusListener, stores the strong listener
 * in the component's client properties, and uses weakAncestorListener to register the wrapper on
 * whichever window the component joins. Elsewhere computeBpm builds on estimateBeatInterval, the
 * int and float buffers on allocateNativeBuffer, the URL form of readOrientation on the stream
 * form, and expandVariables on normalizeSeparators for File values.
 */
package solvato;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.sun.jna.platform.win32.Shell32Util;
import com.solvato.model.pn.BeatEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.tree.TreePath;

import org.apache.commons.io.IOUtils;

public class SwingInvoker
{
    public String text;
    
    /**
     * Maps the Enter keystroke (code 10, VK_ENTER, no modifiers) in the component's focused-state
     * input map to a new KeyDispatchAction that forwards key code 10 to the component's parent. A
     * fresh Object serves as the action-map key on every call, so repeated calls point Enter at a
     * new entry and leave earlier action-map entries in place.
     */
    public static void bindEnterKey(final JComponent component, final int keyCode) {
        final InputMap inputMap = component.getInputMap();
        final ActionMap actionMap = component.getActionMap();
        final Object key = new Object();
        inputMap.put(KeyStroke.getKeyStroke(10, 0), key);
        actionMap.put(key, new KeyDispatchAction(component, 10));
    }
    
    /**
     * new BigDecimal(double) takes the exact binary value of the double, and setScale with mode 4
     * (ROUND_HALF_UP) rounds that value. For example, 1.25 with one place gives 1.3, while a
     * decimal that has no exact binary form rounds from the value actually stored.
     */
    public static double roundTo(final double value, final int decimalPlaces) {
        final BigDecimal result = new BigDecimal(value);
        return result.setScale(decimalPlaces, 4).doubleValue();
    }
    
    /**
     * Builds the header '------- name --------' and appends each element's toString with no
     * separator or newline, so name 'x' with [1, 2] gives '------- x --------12'. An empty
     * collection yields just the header.
     */
    public static String formatBanner(final String name, final Collection collection) {
        String s = "";
        final Iterator iter = collection.iterator();
        s = s + "------- " + name + " --------";
        while (iter.hasNext()) {
            s += iter.next();
        }
        return s;
    }
    
    /**
     * Prints the same text that collectionToString returns; both are built by formatBanner with an
     * empty name.
     */
    public static void printCollection(final Collection collection) {
        System.out.println(formatBanner("", collection));
    }
    
    public static String collectionToString(final Collection collection) {
        return formatBanner("", collection);
    }
    
    /**
     * Unlike formatBanner, this prints the header and each element on its own line.
     */
    public static void printArray(final String name, final Object[] array) {
        System.out.println("------- " + name + " --------");
        for (int i = 0; i < array.length; ++i) {
            System.out.println(array[i]);
        }
    }
    
    /**
     * Returns the top-left corner that centers a popup of popupWidth by popupHeight in an area of
     * width by height, using integer division. For an 800x600 area and a 200x100 popup, the center
     * (400, 300) shifted by (-100, -50) gives (300, 250). The point goes negative when the popup
     * is larger than the area.
     */
    public static Point centerPoint(final int width, final int height, final int popupWidth, final int popupHeight) {
        final Point point = new Point(width / 2, height / 2);
        point.translate(-popupWidth / 2, -popupHeight / 2);
        return point;
    }
    
    /**
     * Takes the first 32 characters of IdGenerator(true).toString(), so substring throws if that
     * string is shorter than 32.
     */
    public static String generateId() {
        final String id = new IdGenerator(true).toString().substring(0, 32);
        return id;
    }
    
    /**
     * Sets the apple.awt.brushMetalLook client property. It throws IllegalArgumentException once
     * the root pane is valid, so it must be called before the window has been laid out.
     */
    public static void enableBrushedMetal(final JRootPane rootPane) {
        if (rootPane.isValid()) {
            throw new IllegalArgumentException("This method only works if the" + "given JRootPane has not yet been realized.");
        }
        rootPane.putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
    }
    
    /**
     * Returns an empty transparent label whose preferred size is width by 0, so it takes
     * horizontal space only.
     */
    public static JComponent createSpacer(final int width, final int heigth) {
        final JLabel label = new JLabel();
        label.setOpaque(false);
        label.setPreferredSize(new Dimension(width, 0));
        return label;
    }
    
    /**
     * Installs a GradientLabelUI built from the two gradient colors and the shadow, and returns
     * the same label so the call can be chained.
     */
    public static JLabel applyGradientUi(final JLabel label, final Color gradientColor1, final Color gradientColor2, final Color shadow) {
        label.setUI(new GradientLabelUI(gradientColor1, gradientColor2, shadow));
        return label;
    }
    
    /**
     * Tests the prefix of the os.name system property.
     */
    public static boolean isMacOs() {
        return System.getProperty("os.name").startsWith("Mac OS");
    }
    
    /**
     * Requires Mac OS and an os.version that begins with '10.5'.
     */
    public static boolean isMacOs105() {
        if (isMacOs() && System.getProperty("os.version").startsWith("10.5")) {
            return true;
        }
        return false;
    }
    
    /**
     * Defers expandPath to the event thread through invokeLater, so it runs after the events
     * already queued; the tree and path are captured in the Runnable's initializer.
     */
    public static void expandPathLater(final JTree tree, final TreePath path) {
        SwingUtilities.invokeLater(new Runnable() {
            private JTree targetTree;
            private TreePath targetPath;
            
            {
                this.targetTree = tree;
                this.targetPath = path;
            }
            
            @Override
            public final void run() {
                targetTree.expandPath(targetPath);
            }
        });
    }
    
    /**
     * Returns false both when the component has no window ancestor yet and when that window is not
     * focused.
     */
    public static boolean isWindowFocused(final Component component) {
        final Window window = SwingUtilities.getWindowAncestor(component);
        if (window != null && window.isFocused()) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns a forwarding listener that holds the real one only through a WeakReference, so
     * registering the wrapper on a window does not keep the real listener reachable. Once the real
     * listener has been collected, both callbacks do nothing. The caller must therefore hold a
     * strong reference for as long as events should arrive.
     */
    public static WindowFocusListener weakFocusListener(final WindowFocusListener windowFocusListener) {
        final WeakReference weakListener = new WeakReference<WindowFocusListener>(windowFocusListener);
        return new WindowFocusListener() {
            private WeakReference reference;
            
            {
                this.reference = weakListener;
            }
            
            @Override
            public final void windowGainedFocus(final WindowEvent windowEvent) {
                if (this.reference.get() != null) {
                    ((WindowFocusListener)this.reference.get()).windowGainedFocus(windowEvent);
                }
            }
            
            @Override
            public final void windowLostFocus(final WindowEvent windowEvent) {
                if (this.reference.get() != null) {
                    ((WindowFocusListener)this.reference.get()).windowLostFocus(windowEvent);
                }
            }
        };
    }
    
    /**
     * Makes the component repaint whenever its window gains or loses focus. The window holds only
     * the weak wrapper, the component holds the real listener, and an ancestor listener moves the
     * wrapper onto whatever window the component is added to. As a result, the window does not
     * keep the component reachable through this chain.
     */
    public static void repaintOnFocusChange(final JComponent component) {
        final WindowFocusListener repaintListener = new WindowFocusListener() {
            private JComponent target;
            
            {
                this.target = component;
            }
            
            @Override
            public final void windowGainedFocus(final WindowEvent windowEvent) {
                this.target.repaint();
            }
            
            @Override
            public final void windowLostFocus(final WindowEvent windowEvent) {
                this.target.repaint();
            }
        };
        // The wrapper also serves as the client-property key below, and it is unique per call, so
        // calling this twice sets up two independent listener pairs.
        final WindowFocusListener focusListener = weakFocusListener(repaintListener);
        // The component keeps the real listener alive for as long as it exists.
        component.putClientProperty(focusListener, repaintListener);
        component.addAncestorListener(weakAncestorListener(component, focusListener));
    }
    
    /**
     * Holds the component through a WeakReference and the focus listener strongly. It registers
     * the listener on the component's window each time the component gains an ancestor and removes
     * it when an ancestor is removed. Both callbacks do nothing once the component has been
     * collected or has no window ancestor.
     */
    public static AncestorListener weakAncestorListener(final JComponent component, final WindowFocusListener windowFocusListener) {
        final WeakReference weakComponent = new WeakReference<JComponent>(component);
        return new AncestorListener() {
            private WeakReference reference;
            private WindowFocusListener listener;
            
            {
                this.reference = weakComponent;
                this.listener = windowFocusListener;
            }
            
            @Override
            public final void ancestorAdded(final AncestorEvent ancestorEvent) {
                final Window window = (this.reference.get() == null) ? null : SwingUtilities.getWindowAncestor((Component)this.reference.get());
                if (window != null) {
                    // Removing before adding keeps a single registration when the component is
                    // re-added to the same window, because a Window accepts the same listener more
                    // than once.
                    window.removeWindowFocusListener(this.listener);
                    window.addWindowFocusListener(this.listener);
                    final WindowFocusListener e = this.listener;
                    final Window window2;
                    final Window window3 = window2 = window;
                    Object o = e;
                    // The listener is called once right away, because the window's focus may not
                    // change after the component joins it. The event carries ID 207
                    // (WINDOW_GAINED_FOCUS) when this is the focus manager's focused window, and
                    // 208 (WINDOW_LOST_FOCUS) otherwise.
                    if (window3 == FocusManager.getCurrentManager().getFocusedWindow()) {
                        o = new WindowEvent(window3, 207);
                        e.windowGainedFocus((WindowEvent)o);
                    }
                    else {
                        o = new WindowEvent(window2, 208);
                        e.windowGainedFocus((WindowEvent)o);
                    }
                }
            }
            
            @Override
            public final void ancestorRemoved(final AncestorEvent ancestorEvent) {
                // The window is looked up at removal time; when none is found, nothing is removed.
                final Window window = (this.reference.get() == null) ? null : SwingUtilities.getWindowAncestor((Component)this.reference.get());
                if (null != window) {
                    window.removeWindowFocusListener(this.listener);
                }
            }
            
            @Override
            public final void ancestorMoved(final AncestorEvent ancestorEvent) {
            }
        };
    }
    
    /**
     * Chooses a tag reader by file extension, compared case-insensitively: 'mp4' or 'm4v' gives an
     * Mp4Tags over a File, and any other extension gives an AudioFileTags over the path string. So
     * 'Clip.M4V' goes to Mp4Tags and 'song.mp3' to AudioFileTags. A null path, or a null extension
     * from FileUtil.getExtension, returns null, and exceptions from the constructors propagate.
     */
    public static AudioTags createMediaReader(final String str) throws Exception {
        if (str == null) {
            return null;
        }
        final String extName = FileUtil.getExtension(str);
        if (extName != null) {
            final String extName2 = extName.toLowerCase();
            if (!extName2.equals("mp4") && !extName2.equals("m4v")) {
                return new AudioFileTags(str);
            }
            return new Mp4Tags(new File(str));
        }
        return null;
    }
    
    /**
     * Asks the Windows shell, through JNA's Shell32Util, for the folder with this ID, passing
     * false for the create flag; a null path gives null instead of a File.
     */
    public static File getSpecialFolder(final int folderId) {
        final String path = Shell32Util.getSpecialFolderPath(folderId, false);
        if (path != null) {
            return new File(path);
        }
        return null;
    }
    
    /**
     * Keeps color1's hue unless color2 has both nonzero saturation and nonzero brightness, since a
     * gray, white or black color2 carries no usable hue. Saturation is 90 percent color1 and 10
     * percent color2.
     */
    public static Color deriveColor(final Color color1, final Color color2) {
        float hue = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null)[0];
        final float[] array = Color.RGBtoHSB(color2.getRed(), color2.getGreen(), color2.getBlue(), null);
        if (array[1] != 0.0 && array[2] != 0.0) {
            hue = array[0];
        }
        final float saturation = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null)[1] * 0.9f + array[1] * 0.1f;
        // Brightness is color1's raised by 0.05 when it is below 0.5 and lowered by 0.05
        // otherwise, so 0.3 becomes 0.35 and 0.8 becomes 0.75.
        final float brightness = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null)[2] + ((Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null)[2] < 0.5f) ? 0.05f : -0.05f);
        return Color.getHSBColor(hue, saturation, brightness);
    }
    
    /**
     * Opens the URL, delegates to the stream overload and closes the stream in the finally block
     * on every path. An IOException from openStream is wrapped in OrientationException.
     */
    public static ExifOrientation readOrientation(final URL url) throws OrientationException {
        try {
            final InputStream input = url.openStream();
            try {
                return readOrientation(input);
            }
            finally {
                IOUtils.closeQuietly(input);
            }
        }
        catch (final IOException ex) {
            throw new OrientationException(ex);
        }
    }
    
    /**
     * Reads the image metadata and maps the int value of tag 274 in the first EXIF IFD0 directory
     * through ExifOrientation.fromCode. An image without that directory counts as
     * TOP_LEFT_SIDE_NORMAL rather than an error. A code that fromCode does not recognize, or any
     * exception while reading, ends in OrientationException.
     */
    public static ExifOrientation readOrientation(final InputStream input) throws OrientationException {
        if (input == null) {
            throw new OrientationException("InputStream is null");
        }
        try {
            final Metadata metadata = ImageMetadataReader.readMetadata(input);
            final ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
            if (directory == null) {
                return ExifOrientation.TOP_LEFT_SIDE_NORMAL;
            }
            final int value = directory.getInt(274);
            final ExifOrientation orientation = ExifOrientation.fromCode(value);
            if (orientation == null) {
                // On the failure paths the stream is closed here. A successful read leaves closing
                // to the caller, which the URL overload does in its finally block.
                IOUtils.closeQuietly(input);
                throw new OrientationException(String.format("ImageOrientation ID %d unknown", value));
            }
            return orientation;
        }
        catch (final Exception ex) {
            IOUtils.closeQuietly(input);
            throw new OrientationException(ex);
        }
    }
    
    /**
     * Returns true for any java.version that does not start with '1.5' or '1.6', such as
     * '1.7.0_80' or '11.0.2', and false when the property is missing.
     */
    public static boolean isNotJava56() {
        final String jverString = System.getProperty("java.version");
        if (jverString != null && !jverString.startsWith("1.5") && !jverString.startsWith("1.6")) {
            return true;
        }
        return false;
    }
    
    /**
     * Also excludes '1.7', so '1.7.0_80' gives false here while '1.8.0_202' gives true.
     */
    public static boolean isNotJava567() {
        final String jverString = System.getProperty("java.version");
        if (jverString != null && !jverString.startsWith("1.5") && !jverString.startsWith("1.6") && !jverString.startsWith("1.7")) {
            return true;
        }
        return false;
    }
    
    /**
     * Formats the current time in style 3 (DateFormat.SHORT) for a locale built from the
     * user.language and user.country properties, falling back to the default locale's parts, then
     * looks for the literal text AM or PM. A US English locale gives something like '3:05 PM' and
     * returns true. A locale with a 24-hour pattern, or with other words for the markers, returns
     * false.
     */
    public static boolean usesAmPmClock() {
        final DateFormat df = DateFormat.getTimeInstance(3, new Locale(System.getProperty("user.language", Locale.getDefault().getLanguage()), System.getProperty("user.country", Locale.getDefault().getCountry())));
        final String time = df.format(new Date());
        if (time.contains("PM") || time.contains("AM")) {
            return true;
        }
        return false;
    }
    
    /**
     * Copies every entry of the properties file into the system properties, replacing values
     * already set under the same keys. A missing file is skipped silently, and errors while
     * opening or loading are printed rather than thrown. The stream is closed in finally either
     * way.
     */
    public static void loadProperties(final File file) {
        if (!file.exists()) {
            return;
        }
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final Properties props = new Properties();
            try {
                props.load(fis);
                System.getProperties().putAll(props);
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
        }
        catch (final FileNotFoundException e2) {
            e2.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (final IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
    
    /**
     * System.loadLibrary resolves the name through java.library.path and throws
     * UnsatisfiedLinkError when the library is not found.
     */
    public static void loadNativeLibrary(final String libraryName) {
        System.loadLibrary(libraryName);
    }
    
    /**
     * Converts a linear gain to decibels with 20 times log10 and adds a sign, so 2.0 gives '+6.0
     * dB' and 1.0 gives '±0.0 dB'. Zero or negative input has no logarithm and returns 'Mute'.
     */
    public static String toDecibelString(final double input) {
        String decibel = "";
        if (input <= 0.0) {
            decibel = "Mute";
        }
        else {
            double db = 20.0 * Math.log10(input);
            // Adding ±0.5 before truncating to int rounds half away from zero: for 0.5, -60.206
            // becomes -60.706, which truncates to -60, giving '-6.0 dB'. A gain just below 1, such
            // as 0.9999, rounds to 0.0 and gets the ± prefix.
            db = (int)(db * 10.0 + ((db < 0.0) ? -0.5 : 0.5)) / 10.0;
            decibel = String.valueOf(db) + " dB";
            if (db == 0.0) {
                decibel = "±" + decibel;
            }
            else if (db > 0.0) {
                decibel = "+" + decibel;
            }
        }
        return decibel;
    }
    
    /**
     * Reports the default toolkit's screen size as width x height, for example '1920x1080'.
     */
    public static String getScreenResolution() {
        final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        final String resolution = String.valueOf(size.width) + "x" + size.height;
        return resolution;
    }
    
    public static Frame getMainFrame() {
        // Falls back to SwingHelper.getFocusedFrame while MainFrame.instance is unset.
        if (MainFrame.instance == null) {
            return SwingHelper.getFocusedFrame();
        }
        return MainFrame.instance;
    }
    
    /**
     * Rotates position around origin by angle radians. The starting angle comes from atan2(dx,
     * dy), measured from the +y axis, and x is rebuilt from sin and y from cos at the same
     * distance. For origin (0, 0), position (1, 0) and angle π/2: a = π/2 and d = 1, giving about
     * (sin π, cos π) = (0, -1).
     */
    public static Point2D.Double rotatePoint(final Point2D.Double position, final Point2D.Double origin, final double angle) {
        final double a = Math.atan2(position.x - origin.x, position.y - origin.y);
        final double d = Math.sqrt((position.x - origin.x) * (position.x - origin.x) + (position.y - origin.y) * (position.y - origin.y));
        final Point2D.Double ret = new Point2D.Double();
        ret.x = origin.x + Math.sin(a + angle) * d;
        ret.y = origin.y + Math.cos(a + angle) * d;
        return ret;
    }
    
    /**
     * A direct buffer in the platform's native byte order can be passed to native code without
     * copying or byte swapping.
     */
    public static ByteBuffer allocateNativeBuffer(final int size) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }
    
    /**
     * Uses four bytes per int, so 10 ints need 40 bytes. Sizes above 2^29 - 1 overflow the shift
     * to a negative byte count, which allocateDirect rejects.
     */
    public static IntBuffer allocateIntBuffer(final int size) {
        final ByteBuffer bytebuf = allocateNativeBuffer(size << 2);
        return bytebuf.asIntBuffer();
    }
    
    /**
     * Uses the same four-byte sizing as allocateIntBuffer, since a float also takes 4 bytes.
     */
    public static FloatBuffer allocateFloatBuffer(final int size) {
        final ByteBuffer bytebuf = allocateNativeBuffer(size << 2);
        return bytebuf.asFloatBuffer();
    }
    
    /**
     * Copies 256 bytes from the current position, then rewinds and restores that position, so the
     * buffer is left where it was. If fewer than 256 bytes remain, get throws
     * BufferUnderflowException. The bytes, including any trailing zeros, are decoded with the
     * platform default charset.
     */
    public static String readString(final ByteBuffer buffer, final int maxlen, final int encoding) {
        final byte[] bytes = new byte[256];
        final int pos = buffer.position();
        buffer.position(pos);
        buffer.get(bytes, 0, 256);
        buffer.rewind();
        buffer.position(pos);
        return new String(bytes);
    }
    
    /**
     * On the event thread the runnable runs at once and has finished when this returns. From any
     * other thread it is only queued, so its effects may not be visible right after the call.
     */
    public static void runOnEdt(final Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            SwingUtilities.invokeLater(runnable);
        }
    }
    
    /**
     * The runnable must run directly on the event thread, because invokeAndWait throws an Error
     * when called from that thread. From other threads the caller blocks until the runnable
     * finishes, and its exceptions arrive wrapped in InvocationTargetException.
     */
    public static void runOnEdtAndWait(final Runnable runnable) throws InvocationTargetException, InterruptedException {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            SwingUtilities.invokeAndWait(runnable);
        }
    }
    
    /**
     * Runs the events already queued on the event thread before returning (e.g. before quitting).
     * On the event thread a secondary loop dispatches them until a marker queued behind them runs;
     * elsewhere this waits for the marker.
     */
    public static void runPending() {
        final EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // Off the event thread, waiting for an empty runnable is enough, since invokeAndWait
        // returns only after everything queued before it has been dispatched.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    @Override
                    public final void run() {
                    }
                });
            }
            catch (final InterruptedException e) {
                // Restores the interrupt status, so callers still see the interruption after this
                // early return.
                Thread.currentThread().interrupt();
            }
            catch (final InvocationTargetException e) {
                // The empty marker throws nothing.
            }
            return;
        }
        // invokeAndWait would throw on this thread, so a secondary loop is used instead. enter()
        // blocks this call while the same thread keeps dispatching events.
        final SecondaryLoop loop = queue.createSecondaryLoop();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public final void run() {
                loop.exit();
            }
        });
        loop.enter();
    }
    
    /**
     * Runs the task on a new daemon thread, so the calling thread (e.g. the MIDI input thread) is
     * not held up.
     */
    public static void runInBackground(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "Background task");
        // Each call starts a new thread. As a daemon, a task that is still running does not keep
        // the JVM from exiting and may be cut off at shutdown.
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * True when the Aqua look and feel draws the titled borders: it puts the title on the border
     * line, so the content needs a gap above it.
     */
    public static boolean useTitledBorderPadding() {
        final LookAndFeel laf = UIManager.getLookAndFeel();
        // Also returns false when no look and feel is installed or when a different one is active.
        return laf != null && "Aqua".equals(laf.getID());
    }
    
    /**
     * True when the Mac graphics pipeline runs on Quartz (set through apple.awt.graphics.UseQuartz),
     * which accelerates volatile images.
     */
    public static boolean isAccelerated() {
        final String flag = System.getProperty("apple.awt.graphics.UseQuartz");
        // The comparison ignores case, so 'TRUE' counts; a missing property means false.
        return flag != null && flag.equalsIgnoreCase("true");
    }
    
    /**
     * Passes -1 for both window bounds, so the whole event list is used, and converts the interval
     * with 60000 / interval: an interval of 500 gives 120. With fewer than two events the interval
     * is 0, and the result is positive infinity.
     */
    public static double computeBpm(final ArrayList<BeatEvent> events) {
        final double interval = estimateBeatInterval(events, -1L, -1L);
        double bpm = 60000.0 / interval;
        return bpm;
    }
    
    // Builds a histogram of the gaps between consecutive beats and averages the gaps close to the most frequent one
    public static double estimateBeatInterval(final ArrayList<BeatEvent> events, final long startSample, final long sampleSpan) {
        double beatInterval = -1.0;
        final HashMap histogram = new HashMap();
        long previousSample = -1L;
        for (final BeatEvent beatEvent : events) {
            // With a positive sampleSpan, the scan stops at the first event after the previous
            // beat has reached startSample + sampleSpan, but only once at least one gap has been
            // counted. A sampleSpan of 0 or less scans to the end.
            if (sampleSpan > 0L && previousSample >= startSample + sampleSpan && histogram.size() > 0) {
                break;
            }
            // A gap is counted only from the second event on, and only when the current beat lies
            // after startSample, so the first gap counted may start before the window.
            if (previousSample >= 0L && beatEvent.getKeyDown() > startSample) {
                final long interval = beatEvent.getKeyDown() - previousSample;
                if (histogram.containsKey(interval)) {
                    histogram.put(interval, ((int)histogram.get(interval)) + 1);
                }
                else {
                    histogram.put(interval, 1);
                }
            }
            previousSample = beatEvent.getKeyDown();
        }
        long modeSampleInterval = -1L;
        int modeIntervalFrequency = 0;
        // Picks the most frequent gap. A later key replaces the current one only on a strictly
        // higher count, so among tied gaps the winner depends on HashMap iteration order.
        for (final Object key : histogram.keySet().toArray()) {
            final long sampleIntervalToInstance = (long)key;
            if (modeSampleInterval >= 0L && (int)histogram.get(sampleIntervalToInstance) <= modeIntervalFrequency) {
                continue;
            }
            modeSampleInterval = sampleIntervalToInstance;
            modeIntervalFrequency = (int)histogram.get(sampleIntervalToInstance);
        }
        // When no gap occurs at least twice, the mode is not trusted and every gap is averaged.
        // Otherwise only gaps within 21 of the mode count, each weighted by how often it occurred.
        // For gaps 500, 500, 505 and 900, the mode is 500 with count 2, the band 479 to 521 keeps
        // 500, 500 and 505, and the result is 1505 / 3 ≈ 501.67.
        final boolean isModeRejected = modeIntervalFrequency < 2;
        long intervalSum = 0L;
        int effectiveBeatIntervals = 0;
        for (final Object key : histogram.keySet().toArray()) {
            final long sampleIntervalToInstance2 = (long)key;
            if (isModeRejected || (sampleIntervalToInstance2 >= modeSampleInterval - 21L && sampleIntervalToInstance2 <= modeSampleInterval + 21L)) {
                intervalSum += sampleIntervalToInstance2 * (int)histogram.get(sampleIntervalToInstance2);
                effectiveBeatIntervals += (int)histogram.get(sampleIntervalToInstance2);
            }
        }
        // Only sets each event's debug flag for display and does not change the returned value;
        // events inside the window whose gap from the preceding keyDown lies within 21 of the mode
        // are marked.
        if (WaveformColors.isEnabled()) {
            for (final BeatEvent beatEvent2 : events) {
                beatEvent2.debug = (beatEvent2.getKeyDown() > startSample && (sampleSpan <= 0L || previousSample < startSample + sampleSpan) && beatEvent2.getKeyDown() - previousSample >= modeSampleInterval - 21L && beatEvent2.getKeyDown() - previousSample <= modeSampleInterval + 21L);
                previousSample = beatEvent2.getKeyDown();
            }
        }
        // With one counted gap the sum already equals that gap, and with none the result is 0.
        if (effectiveBeatIntervals > 1) {
            beatInterval = intervalSum / (double)effectiveBeatIntervals;
        }
        else {
            beatInterval = intervalSum;
        }
        return beatInterval;
    }
    
    /**
     * Weights A by its alpha and B by half its alpha, so with both opaque B counts for a third:
     * opaque red and opaque blue give (170, 0, 85) with alpha 255, the larger of the two alphas.
     * Two fully transparent colors give weights of 0 / 0, and the NaN channels cast to 0, which
     * yields transparent black.
     */
    public static Color blendColors(final Color colorA, final Color colorB) {
        final double alpha2 = colorB.getAlpha() / 2.0;
        final double normalize = colorA.getAlpha() + alpha2;
        final double alpha3 = colorA.getAlpha() / normalize;
        final double alpha4 = alpha2 / normalize;
        final double red = Math.min(alpha3 * colorA.getRed() + alpha4 * colorB.getRed(), 255.0);
        final double green = Math.min(alpha3 * colorA.getGreen() + alpha4 * colorB.getGreen(), 255.0);
        final double blue = Math.min(alpha3 * colorA.getBlue() + alpha4 * colorB.getBlue(), 255.0);
        final double alpha5 = Math.max(colorA.getAlpha(), colorB.getAlpha());
        final Color colorC = new Color((int)red, (int)green, (int)blue, (int)alpha5);
        return colorC;
    }
    
    /**
     * Returns a new NativePlatformHelper when PlatformCheck.isNativeSupported() is true and a new
     * DefaultPlatformHelper otherwise; nothing is cached between calls.
     */
    public static PlatformHelper createPlatformHelper() {
        PlatformHelper platformHelper = null;
        if (PlatformCheck.isNativeSupported()) {
            platformHelper = new NativePlatformHelper();
        }
        else {
            platformHelper = new DefaultPlatformHelper();
        }
        return platformHelper;
    }
    
    /**
     * The org.apache.commons.exec.debug property, false by default, turns on printing of the
     * message and stack trace. The org.apache.commons.exec.lenient property, true by default,
     * swallows the exception. Only when lenient is set to something other than 'true' is the
     * exception rethrown: runtime exceptions unchanged, and checked ones as a new RuntimeException
     * that carries only the message.
     */
    public static void handleExecException(final String msg, final Exception ex) {
        if ("true".equalsIgnoreCase(System.getProperty("org.apache.commons.exec.debug", "false"))) {
            System.err.println(msg);
            ex.printStackTrace();
        }
        if (!"true".equalsIgnoreCase(System.getProperty("org.apache.commons.exec.lenient", "true"))) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException)ex;
            }
            throw new RuntimeException(ex.getMessage());
        }
    }
    
    /**
     * Replaces each ${name} in the argument with its dictionary value, where a name may contain
     * letters, digits, '_', '.', '-' and '+'. File values become their absolute path with
     * separators normalized, other values become their toString, and unknown names are copied back
     * as ${name}. For 'a${x}b' with x = 1 the result is 'a1b'. A null or empty argument gives an
     * empty buffer, and a null or empty dictionary returns the argument unchanged.
     */
    public static StringBuffer expandVariables(final String argument, final Map dictionary, final boolean isHandlingQuoting) {
        final StringBuffer expandedArgument = new StringBuffer();
        if (argument == null || argument.length() == 0) {
            return expandedArgument;
        }
        if (dictionary == null || dictionary.size() == 0) {
            expandedArgument.append(argument);
            return expandedArgument;
        }
        final int len = argument.length();
        int pos = 0;
        while (pos < len) {
            final char token = argument.charAt(pos);
            switch (token) {
                case '$': {
                    final StringBuffer textBuffer = new StringBuffer();
                    final char nextToken = argument.charAt(pos + 1);
                    // A '$' that is not followed by '{' is copied as is.
                    if (nextToken != '{') {
                        expandedArgument.append(token);
                        break;
                    }
                    ++pos;
                    ++pos;
                    char currentToken;
                    while (pos < argument.length() && ((currentToken = argument.charAt(pos)) == '_' || currentToken == '.' || currentToken == '-' || currentToken == '+' || Character.isLetterOrDigit(currentToken))) {
                        textBuffer.append(currentToken);
                        ++pos;
                    }
                    if (textBuffer.length() < 0) {
                        break;
                    }
                    final Object value = dictionary.get(textBuffer.toString());
                    String valueAsString = null;
                    if (value instanceof File) {
                        valueAsString = normalizeSeparators(((File)value).getAbsolutePath());
                    }
                    else if (value != null) {
                        valueAsString = value.toString();
                    }
                    if (valueAsString != null) {
                        expandedArgument.append(valueAsString);
                    }
                    else {
                        expandedArgument.append("${").append(textBuffer.toString()).append("}");
                    }
                    // The name must end at '}'. For '${a b}' the scan stops at the space and
                    // throws 'Delimiter not found for : a'. Otherwise the loop's final ++pos steps
                    // over the '}'.
                    currentToken = argument.charAt(pos);
                    if (currentToken != '}') {
                        throw new RuntimeException(new StringBuffer("Delimiter not found for : ").append((Object)textBuffer).toString());
                    }
                    break;
                }
                default:
                    expandedArgument.append(token);
                    break;
            }
            ++pos;
        }
        return expandedArgument;
    }
    
    /**
     * Turns both '/' and '\' into this platform's separator, so 'a/b\c' becomes 'a\b\c' on Windows
     * and 'a/b/c' elsewhere.
     */
    public static String normalizeSeparators(final String input) {
        return input.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
    
    /**
     * Puts the quote string between the arguments, not around them: ['a', 'b'] with ' ' gives 'a
     * b', and an empty array gives an empty string.
     */
    public static String joinArgs(final String[] escapedArgs, final String quote) {
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < escapedArgs.length; ++i) {
            if (i > 0) {
                buf.append(quote);
            }
            buf.append(escapedArgs[i]);
        }
        return buf.toString();
    }
    
    /**
     * Trims the argument and strips every leading and trailing single or double quote, then quotes
     * it again. Text containing a double quote is wrapped in single quotes, so x="1" y becomes
     * 'x="1" y'. Text containing a single quote or a space is wrapped in double quotes, so it's
     * becomes "it's". Anything else is returned bare. Text with both kinds of quote throws
     * IllegalArgumentException, and only spaces trigger quoting, not tabs.
     */
    public static String quoteArgument(final String argument) {
        String cleanedArgument;
        for (cleanedArgument = argument.trim(); cleanedArgument.startsWith("'") || cleanedArgument.startsWith("\""); cleanedArgument = cleanedArgument.substring(1)) {}
        while (cleanedArgument.endsWith("'") || cleanedArgument.endsWith("\"")) {
            cleanedArgument = cleanedArgument.substring(0, cleanedArgument.length() - 1);
        }
        final StringBuffer buf = new StringBuffer();
        if (cleanedArgument.indexOf("\"") >= 0) {
            if (cleanedArgument.indexOf("'") >= 0) {
                throw new IllegalArgumentException("Can't handle single and double quotes in same argument");
            }
            return buf.append("'").append(cleanedArgument).append("'").toString();
        }
        else {
            if (cleanedArgument.indexOf("'") >= 0 || cleanedArgument.indexOf(" ") >= 0) {
                return buf.append("\"").append(cleanedArgument).append("\"").toString();
            }
            return cleanedArgument;
        }
    }
    
    /**
     * Sends a KEY_PRESSED event with no modifiers and the stored key code to the component's
     * parent, with the component as the source, so the parent's key handling sees the key. The
     * component must be inside a container when the action fires, because the event is dispatched
     * through getParent().
     */
    static final class KeyDispatchAction extends AbstractAction
    {
        private JComponent component;
        private int keyCode;
        
        public KeyDispatchAction(final JComponent component, final int keyCode) {
            this.component = component;
            this.keyCode = keyCode;
        }
        
        @Override
        public final void actionPerformed(final ActionEvent actionEvent) {
            final Component component = (Component)this.component;
            component.getParent().dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, this.keyCode));
        }
    }
}
