package com.solvato.main.view.skinning;

/**
 * Entry of a default skin table: the skin file to use on a screen of the given size.
 */
public class DefaultSkin {
    /**
     * The screen size this entry is meant for; nothing here checks that it is positive.
     */
    private int width;
    private int height;
    private String skinURL;

    public DefaultSkin(int width, int height, String skinURL) {
        this.width = width;
        this.height = height;
        this.skinURL = skinURL;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the name of the skin file in the skin directory, e.g. "skinUM30_free.jar"
     */
    public String getSkinURL() {
        return skinURL;
    }
}
