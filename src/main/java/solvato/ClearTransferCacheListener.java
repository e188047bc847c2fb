/*
 * Empties both the encrypted and the decrypted store of the shared EncryptedFileCache instance.
 * Unlike the track cache button, this leaves the cache size label as it is.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearTransferCacheListener implements ActionListener {

	private ExtrasSetupPage owner;

	ClearTransferCacheListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent ae) {
		EncryptedFileCache encryptedFileCache = EncryptedFileCache.getInstance();
		encryptedFileCache.encryptedStore.clearAll();
		encryptedFileCache.decryptedStore.clearAll();
	}

}
