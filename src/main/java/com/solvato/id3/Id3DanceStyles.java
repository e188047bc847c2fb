/*
 * Holds the list of dance style names as a single shared instance. On the first getInstance call,
 * the list is loaded from the given XML file through Id3Aliases. If loading throws, it falls back
 * to defaults built from DanceStylesEnum, and if the file is null or absent it uses those defaults
 * directly. Later calls return the cached list and ignore their argument.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.Id3Aliases;

public class Id3DanceStyles extends Id3Tag_AC
{
    private static Id3DanceStyles instance;
    private static Logger logger = Logger.getLogger(Id3DanceStyles.class.getName());

    public static Id3DanceStyles getInstance(File aFile)
    {
        if (instance == null)
        {
            if ((aFile != null) && aFile.exists())
            {
                try
                {
                    Id3Aliases adp = new Id3Aliases();
                    instance = (Id3DanceStyles)adp.loadFromXML(aFile);
                    instance.trimToSize();
                }
                catch (Exception e)
                {
                    logger.log(Level.WARNING, "", e);

                    instance = createDefaultDanceStyles();

                    // copy the entries into a fresh list
                    Id3DanceStyles tempDanceStyles = new Id3DanceStyles();
                    // The catch ends the copy early if an index falls out of range, keeping the
                    // entries copied so far.
                    for (int i = 0; i < instance.size(); i++)
                    {
                        try
                        {
                            tempDanceStyles.add(instance.get(i));
                        }
                        catch (java.lang.ArrayIndexOutOfBoundsException e1)
                        {
                            break;
                        }
                    }
                    instance = tempDanceStyles;

                }
            }

            // if loading was failed, create default dance styles
            if (instance == null)
                instance = createDefaultDanceStyles();
        }

        return instance;
    }

    private Id3DanceStyles()
    {
    }

    public static Id3DanceStyles createDefaultDanceStyles()
    {

        Id3DanceStyles instance = new Id3DanceStyles();
        Arrays.asList(DanceStylesEnum.values().toString());
        for (DanceStylesEnum dancestyle : DanceStylesEnum.values())
        {
            // toString yields the name for the current default language, and the inherited add
            // drops repeats, so each name appears once.
            instance.add(dancestyle.toString());
        }

        // Sorts in String order, so the empty default name comes first.
        Collections.sort(instance);
        return instance;
    }

    public static void main(String[] args)
    {
    }
}
