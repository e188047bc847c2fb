package solvato;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

public class MultiSplitLayoutStorage
{
	static
	{
		Logger.getLogger(MultiSplitLayoutStorage.class.getName());
	}
        
	public MultiSplitLayoutStorage()
	{
	}

	public static boolean restoreLayout(JXMultiSplitPane splitPane, String encodedLayout)
	{
		boolean ret = decodeLayout(splitPane, encodedLayout);

                return ret;
	}

	private static boolean decodeLayout(JXMultiSplitPane splitPane, String encodedLayout)
	{
            try
            {
                XMLDecoder d = new XMLDecoder( new BufferedInputStream( new ByteArrayInputStream(encodedLayout.getBytes())));

                splitPane.setModel((MultiSplitLayout.Node)d.readObject());
                splitPane.getMultiSplitLayout().setFloatingDividers(false);

                d.close();

                splitPane.revalidate();

                return true;
            }
            catch( Exception ex)
            {
                ex.toString();
            }

            splitPane.revalidate();

            return false;
	}

	public static String encodeLayout(JXMultiSplitPane splitPane)
	{		
            MultiSplitLayout.Node model = splitPane.getMultiSplitLayout().getModel();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            XMLEncoder e =  new XMLEncoder(new BufferedOutputStream(bos));

            e.writeObject(model);
            e.close();

            String data = bos.toString();
            return data;
	}
}
