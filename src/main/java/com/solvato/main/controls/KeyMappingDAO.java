/*
 * Map from string keys to KeyStrokes, carrying a format version and aliased to the XML element
 * 'keymapping' for XStream. getKeyStroke searches a Swing ComponentInputMap backwards, from a
 * bound value to its keystroke. The two main methods are manual checks: one installs
 * KeyBindingManager on a test panel and saves and reloads a default mapping, the other loads a
 * stored map and prints its version.
 */
package com.solvato.main.controls;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;
import java.util.HashMap;

import javax.swing.ComponentInputMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import solvato.AgcSettingStore;
import solvato.AppIconFrame;
import solvato.KeyBindingManager;

@XStreamAlias(value = "keymapping")
public class KeyMappingDAO extends HashMap<String, KeyStroke> {

    public static final int VERSION_3_0_1 = 0;
    public static final int VERSION_3_0_2 = 1;
    public static final int currentVersion = VERSION_3_0_2;
    /**
     * New instances start at currentVersion, which is 1; setVersion lets a loader record another
     * value.
     */
    private int version = currentVersion;

    public static KeyStroke getKeyStroke(ComponentInputMap aMap, String aActionKey) {
        if (aMap != null) {
            KeyStroke[] keys;

            // Returns the first match in allKeys() order, which also covers parent maps; each
            // bound value is cast to String before comparing, and a null map or no match gives
            // null.
            for (KeyStroke key : keys = aMap.allKeys()) {
                if (((String) aMap.get(key)).equals(aActionKey)) {
                    return key;
                }
            }
        }

        return null;
    }

    public static void main2(String[] args) {
        AppIconFrame frame = new AppIconFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel mainPnl = new JPanel();

        frame.add(mainPnl);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        File f = new File("testmap.xml");
        KeyBindingManager manager = KeyBindingManager.getInstance();
        manager.install(mainPnl);

        KeyMappingDAO dao = manager.createDefaultMapping();
        System.out.println("dao = " + dao);

        manager.saveCurrentMapping(f);
        manager.loadAndApply(f);

        System.out.println("UMInputMap.getInstance().getMap() = " + KeyBindingManager.getInstance().keyMapping);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int aVersion) {
        version = aVersion;
    }

    public static void main(String[] args) {
        KeyMappingDAO loadedMap = new KeyMappingDAO();

        try {
            loadedMap = (KeyMappingDAO) AgcSettingStore.getInstance().loadFromFileStream(new File(
                    "_stuff/current_key_map.ukm"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If loading failed, loadedMap is still the fresh instance from above and this prints 'map
        // = 1'.
        System.out.println("map = " + loadedMap.getVersion());
    }
}
