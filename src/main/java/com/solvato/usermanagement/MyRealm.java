/*
 * Connects Shiro to the user store held in userData. Authentication scans every user for a
 * matching name and password and returns an account. Authorization looks the principal up by name
 * and rebuilds the same data for it. In both, each of the user's groups becomes a role and each
 * right in that group becomes a string permission from its id. The store can be swapped through
 * setUserData, and later lookups use the new one.
 */
package com.solvato.usermanagement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAccount;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class MyRealm extends AuthorizingRealm
{
    private UserData_IF userData;

    public MyRealm(UserData_IF userData)
    {
        this.userData = userData;
    }

    public UserData_IF getUserData()
    {
        return userData;
    }

    public void setUserData(UserData_IF userData)
    {
        this.userData = userData;
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals)
    {
        // The primary principal is the user name string, because authentication builds the account
        // with the token's user name as principal.
        String username = (String) principals.getPrimaryPrincipal();

        User user = userData.getUserByUserName(username);
        if (user == null)
        {
            // An unknown name yields no authorization info, so the subject gets no roles or
            // permissions from this realm.
            return null;
        }

        // retrieve roles and permissions from the user data
        // and add them to the authorization information
        SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();

        ArrayList<Group> groups = user.getGroups();
        // For example, a user in a group "admin" whose rights are A and B gets role "admin" plus
        // the permissions A.getId() and B.getId(). A right shared by two groups is simply added
        // twice.
        for (Group group : groups)
        {
            // add roles
            authorizationInfo.addRole(group.getName());

            // add rights belonging to role
            for (UserRightsEnum ure : group.getRights())
            {
                authorizationInfo.addStringPermission(ure.getId());
            }
        }

        return authorizationInfo;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException
    {
        UsernamePasswordToken userTokenFalse = (UsernamePasswordToken) token;
        // The char array from the token is turned into a String so its UTF-8 bytes can be compared
        // with the stored password.
        String passwordFalse = new String(userTokenFalse.getPassword());

        // Linear scan over all users; the first user whose name and password both match wins.
        for (User user : userData.getUsers())
        {
            // the password comparison is constant-time
            if (user.getName().equals(((UsernamePasswordToken) token).getUsername())
                    && MessageDigest.isEqual(user.getPassword().getBytes(StandardCharsets.UTF_8), passwordFalse.getBytes(StandardCharsets.UTF_8)))
            {
                // The account's credentials are the submitted password itself, so Shiro's later
                // credential check compares the token against the same value it carried in.
                SimpleAccount account = new SimpleAccount(userTokenFalse.getUsername(), passwordFalse, getName());

                ArrayList<Group> groups = user.getGroups();
                for (Group group : groups)
                {
                    // add roles
                    account.addRole(group.getName());

                    // add rights belonging to role
                    for (UserRightsEnum ure : group.getRights())
                    {
                        account.addStringPermission(ure.getId());
                    }
                }

                return account;
            }
        }

        // Null tells Shiro this realm holds no matching account, which covers both an unknown name
        // and a wrong password.
        return null;
    }
}
