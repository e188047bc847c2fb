/*
 * JAXB adapter between a String and an ImageIcon; in both directions it returns null for any
 * input.
 */
package com.solvato.usermanagement;

import javax.swing.ImageIcon;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ImageAdapter extends XmlAdapter<String, ImageIcon>
{

    @Override
    public ImageIcon unmarshal(String path) throws Exception
    {
        return null;
    }

    @Override
    public String marshal(ImageIcon v) throws Exception
    {
        return null;
    }

}
