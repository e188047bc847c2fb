/*
 * Reads named entries from a zip archive at a URI and parses one of them as an overlay screen
 * description with the Simple XML Persister. openEntry scans the archive from its start on each
 * call and returns the stream positioned at the matching entry. copyEntry drains that stream into
 * a buffer, and load parses the buffered bytes and keeps the result.
 */
package solvato;

import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class OverlayLoader
{
    private Logger logger = null;
    private OverlayScreenDescription description;
    private URI source;

    public OverlayLoader(URI source) throws IOException
    {
        logger = Logger.getLogger(getClass().getName());
        this.source = source;
    }

    public final OverlayScreenDescription load(String what) throws IOException
    {
        OverlayScreenDescription overlayScreenDescription;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The entry is copied fully into memory before parsing; a missing entry or a read error
        // makes load return null.
        if (copyEntry(what, baos))
        {
            Persister p = new Persister(new AnnotationStrategy());
            try
            {
                overlayScreenDescription = p.read(
                        OverlayScreenDescription.class,
                        new ByteArrayInputStream(baos.toByteArray()));
                description = overlayScreenDescription;
            }
            catch (Exception e1)
            {
                logger.log(Level.WARNING, "", e1);
            }
            baos.flush();
            baos.close();
            return description;
        }
        return null;
    }

    private boolean copyEntry(String what, OutputStream to) throws IOException
    {
        // Copies in 4096-byte blocks until read returns -1, which the zip stream reports at the
        // end of the current entry rather than at the end of the archive.
        byte[] block = new byte[4096];
        try
        {
            InputStream in = openEntry(what);
            if (in == null)
            {
                return false;
            }
            int count = 0;
            while ((count = in.read(block, 0, block.length)) != -1)
            {
                to.write(block, 0, count);
            }
            return true;
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    public final InputStream openEntry(String name) throws IOException
    {
        // The archive is opened again from the URI, so every lookup reads through all entries that
        // come before the wanted one.
        ZipInputStream zipIn = new ZipInputStream(source.toURL().openStream());
        try
        {
            for (ZipEntry ze = zipIn.getNextEntry(); ze != null; ze = zipIn
                    .getNextEntry())
            {
                // Names must match exactly, including any directory prefix; the first match wins,
                // and the returned stream reads only that entry's data.
                if (ze.getName().equals(name))
                {
                    return zipIn;
                }
            }
            zipIn.close();
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }
}
