/*
 * Keeps a Vector of strings without repeats: both add overloads skip an element already present,
 * as judged by equals. saveToDisk sorts the list before writing it as XML through Id3Aliases.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

import solvato.Id3Aliases;

public class Id3Tag_AC extends Vector<String> {

    private static Logger logger = Logger.getLogger(Id3Genres.class.getName());


    @Override
    public boolean add(String anElement)
    {
        boolean res = false;
        if (!contains(anElement))
        {
            res = super.add(anElement);
        }
        // False for a duplicate; otherwise whatever Vector.add returns.
        return res;
    }

    @Override
    public void add(int anIndex, String anElement)
    {
        if (!contains(anElement))
        {
            super.add(anIndex, anElement);
        }
    }

    public boolean saveToDisk(File anXMLDatei)
    {
        Collections.sort(this);
        this.trimToSize();
        Id3Aliases pdp = new Id3Aliases();
        boolean res;
        res = pdp.saveToXML(anXMLDatei, this);
        return res;
    }





}
