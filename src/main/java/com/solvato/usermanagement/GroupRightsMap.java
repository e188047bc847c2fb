package com.solvato.usermanagement;

import java.util.HashMap;

public class GroupRightsMap extends HashMap<String, UserRightsEnum[]>
{
    public static GroupRightsMap instance;

    public static GroupRightsMap getInstance()
    {
        if (instance == null)
        {
            instance = new GroupRightsMap();
        }
        return instance;
    }

    public GroupRightsMap()
    {
        // admin can do everything
        this.put("admin", UserRightsEnum.values());
        // a guest can't do anything
        this.put("guest", new UserRightsEnum[] {});
        // this group can only quit the solvato
        this.put("jdoe", new UserRightsEnum[] {UserRightsEnum.QUIT_SOLVATO});
    }

    /**
     * An unknown group name yields null, while "guest" yields an empty array.
     */
    public UserRightsEnum[] getRightsForGroup(String groupName)
    {
        return this.get(groupName);
    }
}
