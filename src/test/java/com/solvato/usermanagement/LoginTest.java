package com.solvato.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.Before;
import org.junit.Test;

import solvato.CryptoLibrary;

/**
 * Job O3: login with a right user and refusal of a wrong one. UserManager builds its realm only
 * when the engine grants rights management, which the refusing engine never does, so this wires
 * MyRealm and Shiro the way UserManager does and logs in with the md5 token of UserManager.login.
 */
public class LoginTest {
	private Subject subject;

	@Before
	public void wireRealmAsUserManagerDoes() {
		UserData userData = UserData.fromXML("<userdata version=\"0\"/>");
		userData.addUser(new User("anna", CryptoLibrary.md5("secret"), null, new Group("dj", UserRightsEnum.SAVE_PREFERENCES)));
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(new MyRealm(userData)));
		subject = SecurityUtils.getSubject();
	}

	private void login(String name, String password) {
		subject.login(new UsernamePasswordToken(name, CryptoLibrary.md5(password)));
	}

	@Test
	public void rightUserIsLoggedInWithTheRightsOfHerGroup() {
		login("anna", "secret");
		assertTrue(subject.isAuthenticated());
		assertEquals("anna", subject.getPrincipal());
		assertTrue(subject.hasRole("dj"));
		assertTrue(subject.isPermitted(UserRightsEnum.SAVE_PREFERENCES.getId()));
		assertFalse(subject.isPermitted(UserRightsEnum.EDIT_PREFERENCES.getId()));
	}

	@Test(expected = AuthenticationException.class)
	public void wrongPasswordIsRefused() {
		login("anna", "Secret");
	}

	@Test(expected = AuthenticationException.class)
	public void unknownUserIsRefused() {
		login("bob", "secret");
	}
}
