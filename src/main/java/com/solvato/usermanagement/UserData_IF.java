/*
 * The view of UserData used by UserManager; @XmlTransient keeps JAXB from mapping the interface
 * itself.
 */
package com.solvato.usermanagement;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public interface UserData_IF
{

    public boolean addUser(User user);

    public abstract void save();

    public abstract ArrayList<User> getUsers();

    public abstract ArrayList<Group> getGroups();
    
    public abstract void removeUser(User user);
    
    public abstract void removeGroup(Group group);

    public abstract User getUserByUserName(String user);
}
