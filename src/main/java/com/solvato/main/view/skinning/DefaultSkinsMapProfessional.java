/*
 * Keeps one shared map, built lazily, from screen resolutions to DefaultSkin entries for the
 * professional skins. getInstance deserializes defaultSkinsProfessional.xml from the classpath
 * once. If that throws, it falls back to a nine-entry map built in code. main first writes that
 * in-code map to res/skins on disk, then loads through getInstance and looks up the current screen
 * resolution. Callers must use the same "widthxheight" key form that putSkin builds.
 */
package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.SwingInvoker;
import solvato.XmlSerializer;

public class DefaultSkinsMapProfessional extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapProfessional instance;
    private static Logger logger = Logger.getLogger(DefaultSkinsMapProfessional.class.getName());
    private static final String skinFile = "defaultSkinsProfessional.xml";

    public static DefaultSkinsMapProfessional getInstance() {
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapProfessional) XmlSerializer.getInstance().fromXML(DefaultSkinsMapProfessional.class.getResourceAsStream("/res/skins/" + skinFile));
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
                instance = new DefaultSkinsMapProfessional();
                instance.createDefaultMap(false);
            }
        }
        return instance;
    }

    private DefaultSkinsMapProfessional() {
        super();
    }

    private void createDefaultMap(boolean createXml) {
        // Several sizes share a jar: two small sizes use the netbook skin, three mid sizes use the
        // standard skin and four large ones use the wf skin. All nine keys differ, so no entry
        // overwrites another.
        putSkin(new DefaultSkin(800,  600, "skinUM30_pro_netbook.jar"));
        putSkin(new DefaultSkin(1024, 600, "skinUM30_pro_netbook.jar"));

        putSkin(new DefaultSkin(1024, 768, "skinUM30_pro.jar"));
        putSkin(new DefaultSkin(1280, 800, "skinUM30_pro.jar"));
        putSkin(new DefaultSkin(1366, 768, "skinUM30_pro.jar"));

        putSkin(new DefaultSkin(1280, 1024, "skinUM30_pro_wf.jar"));
        putSkin(new DefaultSkin(1440, 900, "skinUM30_pro_wf.jar"));
        putSkin(new DefaultSkin(1680, 1050, "skinUM30_pro_wf.jar"));
        putSkin(new DefaultSkin(2048, 1152, "skinUM30_pro_wf.jar"));

        if (createXml) {
            try {
                XmlSerializer.getInstance().toXML(this, new FileOutputStream("res/skins/" + skinFile));
            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    private void putSkin(DefaultSkin skin) {
        // For example, 1366 and 768 give "1366x768".
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        DefaultSkinsMapProfessional createMapInstance = new DefaultSkinsMapProfessional();
        createMapInstance.createDefaultMap(true);

        DefaultSkinsMapProfessional mapProfessional = getInstance();
        System.out.println("mapProfessional = " + mapProfessional);
        // The lookup uses whatever string SwingInvoker.getScreenResolution returns. A resolution
        // with no entry makes HashMap.get return null, which then prints as null.
        DefaultSkin defaultSkin = mapProfessional.get(SwingInvoker.getScreenResolution());
        System.out.println("defaultSkin = " + defaultSkin);
    }
}
