/*
 * Holds the list of genre names as a single shared instance, loaded on the first getInstance call
 * from the given XML file through Id3Aliases. If loading throws, or the file is null or absent,
 * the list is instead built from an empty entry, three extra dance genres and the jaudiotagger
 * genre list, then sorted. Later calls return the cached list whatever file is passed.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

import solvato.Id3Aliases;

public class Id3Genres extends Id3Tag_AC
{

    private static Id3Genres instance;
    private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

    public static Id3Genres getInstance(File aFile)
    {
        if (instance == null)
        {
            if ((aFile != null) && aFile.exists())
            {
                try
                {
                    Id3Aliases adp = new Id3Aliases();
                    instance = (Id3Genres)adp.loadFromXML(aFile);
                    instance.trimToSize();

                    // copy the entries into a fresh list
                    Id3Genres tempGenres = new Id3Genres();
                    // Copying through add drops repeated names from the loaded list, because
                    // Id3Tag_AC.add skips elements already present. The catch ends the copy early
                    // on an out-of-range index.
                    for (int i = 0; i < instance.size(); i++)
                    {
                        try
                        {
                            tempGenres.add(instance.get(i));
                        }
                        catch (java.lang.ArrayIndexOutOfBoundsException e)
                        {
                            break;
                        }
                    }
                    instance = tempGenres;
                }
                catch (Exception e)
                {
                    logger.log(Level.WARNING, "", e);
                    instance = createDefaultGenres();
                }
            }

            // if loading was failed, create default genres
            if (instance == null)
                instance = createDefaultGenres();
        }

        return instance;
    }

    private Id3Genres()
    {
    }

    public static Id3Genres createDefaultGenres()
    {
        
        Id3Genres instance = new Id3Genres();

        instance.add("");
        // a few additional dance genres
        instance.add("Discofox");
        instance.add("Big Beat");
        instance.add("Fox");
        instance.addAll(GenreTypes.getInstanceOf().getAlphabeticalValueList());
        // The empty entry sorts first.
        Collections.sort(instance);
        
        return instance;
    }

    
    public static void main(String[] args)
    {
    }
}
