package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Class to track karaoke singer items in waitlist
 */
public class KaraokeSinger extends UMFileArchiveFile
{
    public int slot;
    public int marker;
    public float gain;
    /**
     * Set from System.nanoTime() in every constructor. In comparison mode 3 it tells apart singers
     * made from the same file.
     */
    private long creationNanos;
    public int trackIndex;
    public long lastPlayed;
    /** Display name, numbered in order of creation */
    public String displayName = 
            String.format("%s %d", singerPrefix, singerCounter++);
    public transient SoundPlayer assignedPlayer;
    
    private static String singerPrefix = Messages.getInstance().getText("video/karaoke/message[@id='singer']", true);
    private static int singerCounter;
    
    /** hash/equals comparison modes */
    public static int comparisonMode = 3;
    
    public KaraokeSinger()
    {
        slot = -1;
        marker = -1;
        gain = 0;
        creationNanos = 0;
        trackIndex = -1;
        creationNanos = System.nanoTime();
    }
    
    public KaraokeSinger(String filename) throws FileNotFoundException
    {
        super(filename);
        slot = -1;
        marker = -1;
        gain = 0;
        creationNanos = 0;
        trackIndex = -1;
        creationNanos = System.nanoTime();
    }    
    
    public KaraokeSinger(File file) throws FileNotFoundException
    {
        super(file);
        slot = -1;
        marker = -1;
        gain = 0;
        creationNanos = 0;
        trackIndex = -1;
        creationNanos = System.nanoTime();
    }    
    
    public KaraokeSinger(int slot)
    {
        this.slot = slot;
        marker = -1;
        gain = 0;
        creationNanos = 0;
        trackIndex = -1;
        creationNanos = System.nanoTime();
    }
    
    /**
     * Creates a singer from an archive file
     * @param file input file
     * @return the file converted to a KaraokeSinger, or null for a null file
     */    
    public static KaraokeSinger fromArchiveFile(UMFileArchiveFile file)
    {
        if ( file == null )
            return null;
        
        KaraokeSinger singer = new KaraokeSinger();
        // Only the archive-file state is carried over. slot, marker and trackIndex stay -1, gain
        // stays 0, and the creation time is new.
        singer._createFrom(file);
        return singer;
    }

    /**
     * Converts a list of archive files to singers
     * @param list archive file list
     * @return UMFileArchiveFiles converted to KaraokeSingers
     */    
    public static ArrayList<KaraokeSinger> fromArchiveFiles(ArrayList<? extends UMFileArchiveFile> list)
    {
        ArrayList<KaraokeSinger> result = new ArrayList<KaraokeSinger>();
        
        // Null entries give null entries in the result. A null list throws NullPointerException.
        for ( UMFileArchiveFile file : list )
            result.add(KaraokeSinger.fromArchiveFile(file));
        
        return result;
    }
    
    /**
     * Given a list of singers, make new copy of it
     * @param singers singer list to duplicate
     * @return copy of list with new distinct objects
     */
    public static ArrayList<KaraokeSinger> copyAll(ArrayList<KaraokeSinger> singers)
    {
        ArrayList<KaraokeSinger> list = new ArrayList<KaraokeSinger>();
        
        for ( KaraokeSinger singer : singers )
        {
            // A copy gets its own creation time, so under mode 3 it is not equal to its source.
            KaraokeSinger copy = KaraokeSinger.fromArchiveFile(singer);
            if ( copy != null )
            {
                copy.slot = singer.slot;
                copy.marker = singer.marker;
                copy.gain = singer.gain;
                copy.trackIndex = singer.trackIndex;
                copy.displayName = singer.displayName;
            }
            list.add(copy);
        }
        
        return list;
    }
    
    @Override
    public int hashCode()
    {
        switch(comparisonMode)
        {
            case 2:
                return super.hashCode()^marker;
            case 3:
                return (super.hashCode()^((Long)creationNanos).hashCode());
            case 0:
            default:
                return super.hashCode();
        }
     }
    
    @Override
    public boolean equals(Object o)
    {
        if ( o instanceof KaraokeSinger )
        {
            KaraokeSinger ks = (KaraokeSinger)o;
            switch(comparisonMode)
            {
                case 2:
                    return ( super.equals(o) && (marker == ks.marker) );
                case 3:
                    return ( super.equals(o) && (creationNanos == ks.creationNanos) );
                case 0:
                    return ( this == o );
                default:
                    return super.equals(o);
            }
        }
            
        // Objects that are not singers are compared by the superclass rule in every mode.
        return super.equals(o);
    }
}
