/*
 * Keeps one shared map, built lazily, from resolution keys to DefaultSkin entries for the free
 * skins. getInstance deserializes defaultSkinsFree.xml from the classpath on first call. On any
 * exception it logs and falls back to an in-code map with the single 1024x768 entry. main
 * regenerates the XML file on disk from that in-code map, then loads through getInstance and looks
 * up 1024x768.
 */
package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.XmlSerializer;

public class DefaultSkinsMapFree extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapFree instance;
    private static Logger logger = Logger.getLogger(DefaultSkinsMapFree.class.getName());
    private static final String skinFile = "defaultSkinsFree.xml";

    public static DefaultSkinsMapFree getInstance() {
        if (instance == null) {
            try {
                // The cast also sits inside the try, so XML that holds some other type falls back
                // to the in-code map rather than failing the caller.
                instance = (DefaultSkinsMapFree) XmlSerializer.getInstance().fromXML(DefaultSkinsMapFree.class.getResourceAsStream("/res/skins/" + skinFile));
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
                instance = new DefaultSkinsMapFree();
                instance.createDefaultMap(false);
            }
        }
        return instance;
    }

    private DefaultSkinsMapFree() {
        super();
    }

    private void createDefaultMap(boolean createXml) {
        // Free-Edition: begin
        putSkin(new DefaultSkin(1024, 768, "skinUM30_free.jar"));
        // Free-Edition: end

        if (createXml) {
            try {
                XmlSerializer.getInstance().toXML(this, new FileOutputStream("res/skins/" + skinFile));
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    private void putSkin(DefaultSkin skin) {
        // For example, a 1024 by 768 skin is stored under "1024x768", the same string form main
        // uses for its lookup.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        DefaultSkinsMapFree createMapInstance = new DefaultSkinsMapFree();
        createMapInstance.createDefaultMap(true);

        DefaultSkinsMapFree mapFree = getInstance();
        System.out.println("mapProfessional = " + mapFree);
        // "1024x768" is the one key the in-code map holds, so this finds the free skin whenever
        // the fallback or matching XML was used.
        DefaultSkin defaultSkin = mapFree.get("1024x768");
        System.out.println("defaultSkin = " + defaultSkin);
    }
}
