/*
 * Ties the user data to Apache Shiro. The singleton loads UserData, from the server for a
 * multi-instance client and otherwise from the shared UserData instance. It wraps that data in a
 * realm, installs a DefaultSecurityManager built on the realm, and keeps the resulting Subject as
 * the current user. login hashes the password with MD5 before passing it to Shiro, and isPermitted
 * checks a right by its id. User and group changes go through UserData and are announced to the
 * registered listeners. save persists the data, reinitializes the realm and, on a multi-instance
 * server, hands the new XML to the server manager's change notification.
 */
package com.solvato.usermanagement;

import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.RetryCaller;
import com.solvato.musicsharing.clientserver.RetryStrategy;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.preferences.SystemPreferences;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.playernative.gotcha.GFeature;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;

import solvato.NativePlayer;
import solvato.CryptoLibrary;

public class UserManager
{
	/**
	 * Set on the first getInstance call and reused afterwards.
	 */
	public static UserManager instance = null;

	private Subject currentUser;

	private MyRealm realm;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Each pattern captures the text after a case-insensitive "role." or "user." prefix; find()
	 * allows the prefix anywhere, e.g. "x.User.bob" yields "bob".
	 */
	private Pattern patternGroupname = Pattern.compile("role\\.(.*)", Pattern.CASE_INSENSITIVE);

	private Pattern patternUsername = Pattern.compile("user\\.(.*)", Pattern.CASE_INSENSITIVE);

	private UserData userData;

	private ArrayList<UserManagementListener> userManagementListeners = new ArrayList<UserManagementListener>();

	private UserManager()
	{
		// Without the rights-management feature the constructor stops here: nothing is loaded, no
		// security manager is installed, and isPermitted grants every right.
		if (! NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue()))
			return;
		
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance())
		{
			try
			{
				// A client in multi-instance mode asks the server for the XML, retrying through
				// RetryStrategy, and parses it into its own UserData.
				String xml = new RetryStrategy<String>(ClientServerManager.getInstance().getClientManager(), new RetryCaller<String>()
				{
					@Override
					public String run() throws Exception
					{
						return ClientServerManager.getInstance().getClientManager().getUserDataXML();
					}
				}).doIt();
				userData = UserData.fromXML(xml);
			}
			catch (TransferException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		else
			userData = UserData.getInstance();

		// now create the realm
		realm = new MyRealm(userData);

		// doRealm only calls realm.init(); here it runs before the realm is handed to the security
		// manager.
		doRealm();
		DefaultSecurityManager dsm = new DefaultSecurityManager(realm);
		// Installs the manager for the whole process, so SecurityUtils.getSubject returns subjects
		// backed by this realm.
		SecurityUtils.setSecurityManager(dsm);

		currentUser = SecurityUtils.getSubject();

		// Preference autosave follows the current subject's SAVE_PREFERENCES right.
		SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
	}

	public void reset()
	{
		// Rebuilds and saves the default users and groups, then reinitializes the realm; listeners
		// are not notified.
		userData = UserData.getInstance(true, true);
		realm.setUserData(userData);
		doRealm();
		currentUser = SecurityUtils.getSubject();
	}

	public static UserManager getInstance()
	{
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	public static boolean isCreated()
	{
		if (instance != null)
			return true;
		else
			return false;
	}

	public static void main(String[] args)
	{
		getInstance();
	}

	public UserData_IF getUserData()
	{
		return userData;
	}
	
	/**
	 * Swaps the data and reinitializes the realm without saving anything.
	 */
	public void setUserData(UserData userData) {
		this.userData = userData;
		realm.setUserData(userData);
		realm.init();
	}

	/* Get all Users for a certain group */
	public ArrayList<User> getUsersForGroup(Group group)
	{
		ArrayList<User> result = new ArrayList<User>();

		// Membership is tested with contains on each user's group list, so it relies on
		// Group.equals.
		for (User user : getUsers())
			if (user.getGroups().contains(group))
				result.add(user);
		return result;
	}

	public Subject getCurrentUser()
	{
		return currentUser;
	}

	/* Get the current logged in user in UM-User object */
	public User getCurrentUMUser()
	{
		// Casts the Shiro principal to a String and looks that name up among the users.
		return getUserByName((String) getCurrentUser().getPrincipal());
	}

	public Subject login(String username, String password)
	{
		logger.info(String.format("Logging in: user:%s", username));
		// Any earlier login is ended first, so after a failed attempt nobody is logged in.
		currentUser.logout();
		// Callers pass the plain password; it is MD5-hashed here to match the hashes stored in
		// User.
		final UsernamePasswordToken token = new UsernamePasswordToken(username, CryptoLibrary.md5(password));
		token.setRememberMe(false);

		try
		{
			currentUser.login(token);
		}
		catch (final AuthenticationException ae)
		{
			// Failure is only logged, so callers must check the returned subject to learn whether
			// login succeeded.
			logger.info("Failed logging in: " + ae.getMessage());
		}
		currentUser.getPrincipals();
		// Autosave is re-evaluated for the new subject, whether or not the login succeeded.
		SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
		return currentUser;
	}

	/**
	 * Returns the principal of the current subject, the same value getCurrentUMUser looks up.
	 */
	public String getGroup()
	{
		return (String) currentUser.getPrincipal();
	}

	public void addUserManagementListener(UserManagementListener userOrGroupListener)
	{
		userManagementListeners.add(userOrGroupListener);
	}

	public boolean removeUserManagementListener(UserManagementListener userOrGroupListener)
	{
		return userManagementListeners.remove(userOrGroupListener);
	}

	/**
	 * Saves right away, before notifying listeners; removeUser, removeGroup and addGroup do not
	 * save.
	 */
	public boolean addUser(User user)
	{
		boolean res = userData.addUser(user);
		userData.save();
		fireUserAdded(user);
		return res;
	}

	private void fireUserAdded(User user)
	{
		for (UserManagementListener userOrGroupListener : userManagementListeners)
			userOrGroupListener.userAdded(user);
	}

	public void addGroup(Group group)
	{
		// The group goes into the live list only when data is loaded, and it is not persisted
		// until save is called.
		if (getGroups() != null)
		{
			getGroups().add(group);
			fireGroupAdded(group);
		}
	}

	private void fireGroupAdded(Group group)
	{
		for (UserManagementListener userOrGroupListener : userManagementListeners)
			userOrGroupListener.groupAdded(group);
	}

	private void doRealm()
	{
		realm.init();
	}

	private String _getUserName(String role)
	{
		Matcher m = patternUsername.matcher(role);
		if (m.find())
			return m.group(1);
		else
			return null;
	}

	private String _getGroupName(String role)
	{
		Matcher m = patternGroupname.matcher(role);
		if (m.find())
			return m.group(1);
		else
			return null;
	}

	public synchronized ArrayList<User> getUsers()
	{
		return userData.getUsers();
	}

	public ArrayList<Group> getGroups()
	{
		if (userData != null)
			return userData.getGroups();
		else
			return null;
	}

	public User getUserByName(String user)
	{
		for (User u : getUsers())
			if (u.getName().equals(user))
				return u;
		return null;
	}

	public Group getGroupByName(String name)
	{
		for (Group role : getGroups())
			if (role.getName().equals(name))
				return role;
		return null;
	}

	public void removeUser(User u)
	{
		userData.removeUser(u);
		fireUserRemoved(u);
	}

	private void fireUserRemoved(User user)
	{
		for (UserManagementListener userOrGroupListener : userManagementListeners)
			userOrGroupListener.userRemoved(user);
	}

	private void fireGroupRemoved(Group group)
	{
		for (UserManagementListener userOrGroupListener : userManagementListeners)
			userOrGroupListener.groupRemoved(group);
	}

	public void removeGroup(Group g)
	{
		userData.removeGroup(g);
		fireGroupRemoved(g);
	}

	public void logout()
	{
		currentUser.logout();
	}

	public void save()
	{
		userData.save();
		// The realm is reinitialized after saving so it works from the updated data.
		doRealm();

		// Only a server in multi-instance mode announces the change, passing the full XML.
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance())
			ClientServerManager.getInstance().getServerManager().fireUserDataHasChanged(userData.toXML());
	}

	public boolean isPermitted(UserRightsEnum _user_right)
	{
		if (! NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue()))
			return true;
		
		// Checks the right by its id string, e.g. SHOW_MIXER is checked as "show_mixer".
		return currentUser.isPermitted(_user_right.getId());
	}

}
