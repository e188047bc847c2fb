/*
 * Keeps one shared map, built lazily, from resolution keys to DefaultSkin entries for the home
 * skins. getInstance tries defaultSkinsHome.xml from the classpath first. If that throws, it uses
 * a map built in code holding only 1024x768. main writes the in-code map to res/skins on disk,
 * then reads back through getInstance and prints the entry for "1280x800".
 */
package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

public class DefaultSkinsMapHome extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapHome instance;
    private static Logger logger = Logger.getLogger(DefaultSkinsMapHome.class.getName());
    private static final String skinFile = "defaultSkinsHome.xml";

    public static DefaultSkinsMapHome getInstance() {
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapHome) XmlSerializer.getInstance().fromXML(DefaultSkinsMapHome.class.getResourceAsStream("/res/skins/" + skinFile));
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
                instance = new DefaultSkinsMapHome();
                // Passing false fills the map without writing any file, so the fallback path never
                // touches the disk.
                instance.createDefaultMap(false);
            }
        }
        return instance;
    }

    private DefaultSkinsMapHome() {
        super();
    }

    private void createDefaultMap(boolean createXml) {
        putSkin(new DefaultSkin(1024, 768, "skinUM30_home.jar"));
        if (createXml) {
            try {
                XmlSerializer.getInstance().toXML(this, new FileOutputStream("res/skins/" + skinFile));
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    private void putSkin(DefaultSkin skin) {
        // For example, width 1024 and height 768 become "1024x768". Equal sizes share a key, so
        // the last put wins.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        DefaultSkinsMapHome createMapInstance = new DefaultSkinsMapHome();
        createMapInstance.createDefaultMap(true);

        DefaultSkinsMapHome mapProfessional = getInstance();
        System.out.println("mapProfessional = " + mapProfessional);
        // The in-code map has no 1280x800 key, so this prints null unless the loaded XML adds that
        // entry.
        DefaultSkin defaultSkin = mapProfessional.get("1280x800");
        System.out.println("defaultSkin = " + defaultSkin);
    }
}
