/*
 * Keeps one shared map, built lazily, from "widthxheight" keys to DefaultSkin entries for the
 * basic skins. getInstance reads the map once from the classpath XML under /res/skins. If that
 * read throws, it logs a warning and builds a single 1024x768 entry in code instead. main writes
 * the in-code map to a file under res/skins relative to the working directory, then loads through
 * getInstance and prints a lookup.
 */
package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

public class DefaultSkinsMapBasic extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapBasic instance;
    private static Logger logger = Logger.getLogger(DefaultSkinsMapBasic.class.getName());
    private static final String skinFile = "defaultSkinsBasic.xml";

    public static DefaultSkinsMapBasic getInstance() {
        if (instance == null) {
            try {
                // This reads from the classpath, while createDefaultMap writes to a relative file
                // path, so a file written by main is only read here once it is on the classpath.
                instance = (DefaultSkinsMapBasic) XmlSerializer.getInstance().fromXML(DefaultSkinsMapBasic.class.getResourceAsStream("/res/skins/" + skinFile));
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
                instance = new DefaultSkinsMapBasic();
                instance.createDefaultMap(false);
            }
        }
        return instance;
    }

    private DefaultSkinsMapBasic() {
        super();
    }

    private void createDefaultMap(boolean createXml) {
        putSkin(new DefaultSkin(1024, 768, "skinUM30_basic.jar"));
        if (createXml) {
            try {
                XmlSerializer.getInstance().toXML(this, new FileOutputStream("res/skins/" + skinFile));
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    private void putSkin(DefaultSkin skin) {
        // The key is width, "x", height; for example 1024 and 768 give "1024x768". A later skin of
        // the same size replaces the earlier one.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        DefaultSkinsMapBasic createMapInstance = new DefaultSkinsMapBasic();
        createMapInstance.createDefaultMap(true);

        DefaultSkinsMapBasic mapBasic = getInstance();
        System.out.println("mapProfessional = " + mapBasic);
        DefaultSkin defaultSkin = mapBasic.get("1280x800");
        System.out.println("defaultSkin = " + defaultSkin);
    }
}
