/*
 * Callbacks a server can invoke on a client for messages, pings, commands and change
 * notifications.
 */
package com.solvato.musicsharing.clientserver.client;

public interface ClientCallback_IF {
	
	public void callback(String msg);

	public void ping();

	public String command(String command);


	void fireUserDataHasChanged(String uxml);
	
	void fireFileArchiveGroupsTreeChanged();
	void fireFileArchiveFileChanged(String group);
}
