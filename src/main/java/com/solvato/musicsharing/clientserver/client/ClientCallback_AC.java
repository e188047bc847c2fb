/*
 * Receives calls from the server side and applies them locally: user data XML replaces the
 * UserManager's data, and a groups-tree change reloads the FileArchivePanel tree. Only the latest
 * callback message is kept in log, because each call overwrites it.
 */
package com.solvato.musicsharing.clientserver.client;

import com.solvato.usermanagement.UserData;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.filearchive.FileArchivePanel;

public class ClientCallback_AC implements ClientCallback_IF {

	private String log = "";

	public ClientCallback_AC() {

	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	@Override
	public void callback(String msg) {
		setLog("callback: " + msg);
	}

	@Override
	public void ping() {
		System.out.println("ping on callback: " + System.currentTimeMillis());
	}

	@Override
	public String command(String command) {
		return null;
	}

	@Override
	public void fireUserDataHasChanged(String xml) {
		UserManager.getInstance().setUserData(UserData.fromXML(xml));
	}

	@Override
	public void fireFileArchiveGroupsTreeChanged() {
		FileArchivePanel.getInstance().reloadFileArchiveTree();
	}

	@Override
	public void fireFileArchiveFileChanged(String group) {
		
	}
}
