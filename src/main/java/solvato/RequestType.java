/*
 * Two request kinds whose toString returns a lower-case key, such as "after_start_url", instead of
 * the constant name.
 */
package solvato;

import java.io.Serializable;

public enum RequestType implements Serializable
{
    REQUEST_TYPE_AFTER_START_URL ( "after_start_url" ),
    REQUEST_TYPE_UPDATE_AVAILABLE ( "update_available" ),
    
    ;
    
    private String name;
    
    private RequestType ( String name )
    {
        this.name = name;
    }
    
    @Override
    public String toString ()
    {
        return name;
    }
}
