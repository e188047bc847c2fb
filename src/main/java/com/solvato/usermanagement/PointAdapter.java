/*
 * JAXB adapter that stores a Point2D as the text "x,y". On reading, only the first two
 * comma-separated parts are used. Too few parts or a non-numeric part gives null rather than an
 * exception.
 */
package com.solvato.usermanagement;

import java.awt.geom.Point2D;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PointAdapter extends XmlAdapter<String, Point2D>
{
    @Override
    public Point2D unmarshal(String v) throws Exception
    {
        Point2D point = new Point2D.Double(0, 0);
        // For "3.5,7" this gives (3.5, 7.0). For "1,2,9" the third part is ignored.
        String[] parts = v.split(",");
        if (parts.length >= 2)
        {
            try
            {
                point.setLocation(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
                return point;
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    @Override
    public String marshal(Point2D v) throws Exception
    {
        if (v == null)
        {
            return null;
        }
        else
        {
            // Java's double formatting is used, so (3.5, 7) marshals as "3.5,7.0".
            return v.getX() + "," + v.getY();
        }
    }
}
