/*
 * UserManager calls these after it adds or removes a user or group.
 */
package com.solvato.usermanagement;

public interface UserManagementListener
{
    public void userAdded(User user);
    public void groupAdded(Group group);
    public void userRemoved(User user);
    public void groupRemoved(Group group);
}
