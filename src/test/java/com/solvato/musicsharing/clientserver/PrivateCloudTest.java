package com.solvato.musicsharing.clientserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.musicsharing.clientserver.client.ClientCallback_AC;
import com.solvato.musicsharing.clientserver.client.ClientManagerImpl;
import com.solvato.musicsharing.clientserver.impl.dirmi.client.ClientManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.impl.dirmi.server.ServerManagerDIRMIImpl;
import com.solvato.musicsharing.clientserver.server.ServerManagerImpl;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TempArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import com.solvato.usermanagement.LoginTest;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserData;

import solvato.CryptoLibrary;
import solvato.EncryptedFileCache;
import solvato.TagSynchronizer;
import solvato.TrackGroup;
import solvato.ZipWriter;

/**
 * A private-cloud client on this machine lists and pulls a file from a server of this
 * program. The engine stand-in refuses the private cloud features, so the test starts behind that
 * check: it runs what StartupController runs once the features are granted (startServer on the
 * server side; connect and login on the client side, here on localhost), and pulls the file the way
 * a client's UMFileArchiveFile does (EncryptedFileCache.fetchFile through ClientServerManager.getFile).
 * User data a client saves (as UserData.save does on a client) is kept by the server and is what
 * the next client gets when its UserManager starts.
 */
public class PrivateCloudTest {
	private static FileArchive archive;
	private static ClientManagerImpl client;

	@BeforeClass
	public static void startServerAndConnectClient() throws Exception {
		archive = TempArchive.open();
		ClientServerManager.getInstance().getServerManager().startServer();
		client = ClientServerManager.getInstance().getClientManager();
		client.connect("localhost", ClientServerConfig.getInstance().getCurrentPort());
		client.login(new ClientCallback_AC());
	}

	@AfterClass
	public static void stop() throws Exception {
		client.disconnect();
		ClientServerManager.getInstance().getServerManager().stopServer();
	}

	@Test
	public void clientListsAndPullsAnArchivedFileEncrypted() throws Exception {
		// the client's cache of decrypted files is keyed by file name: a name of its own for this run
		File wav = TempArchive.taggedWav(TempArchive.newFolder("cloud"), "shared-" + System.nanoTime(), "Ines Vale", "Lantern Song", "Ferry", "Folk");
		TrackGroup group = new TrackGroup("Shared");
		archive.addGroup(archive.getRoot(), group);
		UMFileArchiveFile track = new UMFileArchiveFile(wav);
		TagSynchronizer.getInstance().updateTags(track);
		archive.addFileToGroup(group, track);

		// the client sees the server's library (in multi-instance mode through the server's database)
		ArrayList<UMFileArchiveFile> listed = archive.getFiles(group);
		assertEquals(1, listed.size());
		assertEquals("Lantern Song", listed.get(0).getTitle());

		String path = listed.get(0).getPathStr();
		String pulled = EncryptedFileCache.getInstance().fetchFile(path, "", null);
		assertNotNull(pulled);
		assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(new File(pulled).toPath()));
		File cached = EncryptedFileCache.getInstance().encryptedStore.getFile(String.format("%08X", path.hashCode()));
		// what went over the wire and sits in the cache is the encrypted form
		assertFalse(Arrays.equals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(cached.toPath())));
		new File(pulled).delete();
		cached.delete();
	}

	@Test
	public void serverRefusesAFileThatIsNotInItsArchive() throws Exception {
		File outside = TempArchive.taggedWav(TempArchive.newFolder("private"), "private", "Nobody", "Not Shared", "None", "None");
		try {
			EncryptedFileCache.getInstance().fetchFile(outside.getPath(), "", null);
			fail("a file outside the archive was served");
		} catch (TransferException expected) {
		}
	}

	@Test
	public void userDataSavedByAClientIsWhatTheNextClientGets() throws Exception {
		LoginTest.managerPastItsGate();
		String before = client.getUserDataXML();
		UserData edited = UserData.fromXML(before);
		edited.addUser(new User("Mia", CryptoLibrary.md5("vinyl"), null, edited.getGroups().get(0)));
		try {
			assertTrue(client.saveUserDataXML(edited.toXML()));
			UserData next = UserData.fromXML(client.getUserDataXML());
			assertNotNull("the next client gets the saved user", next.getUserByUserName("Mia"));
			assertTrue(new String(Files.readAllBytes(UserData.file.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("Mia"));
		} finally {
			client.saveUserDataXML(before);
		}
	}

	/** The archive a server writes for a client that has hung up fails instead of passing for sent. */
	@Test
	public void archiveForAClientThatHungUpFails() throws Exception {
		PipedInputStream client = new PipedInputStream();
		PipedOutputStream wire = new PipedOutputStream(client);
		client.close();
		try {
			ZipWriter.writeZip(wire, new ByteArrayInputStream(new byte[16]), new ByteArrayInputStream(new byte[16]));
			fail("the archive passed for written");
		} catch (Exception expected) {
			assertTrue(expected.toString(), expected instanceof IOException);
		}
	}

	/**
	 * The DIRMI server (the transport the test.enable_dirmi setting picks) tells its clients which
	 * file changed, and keeps the user data a client saves, as the SIMON server does.
	 */
	@Test
	public void dirmiClientIsToldWhichFileChangedAndGetsTheUserDataItSaved() throws Exception {
		ServerManagerImpl dirmiServer = new ServerManagerImpl(ServerManagerDIRMIImpl.class);
		dirmiServer.startServer();
		ClientManagerImpl dirmiClient = new ClientManagerImpl(ClientManagerDIRMIImpl.class);
		final List<String> events = new CopyOnWriteArrayList<String>();
		try {
			dirmiClient.connect("localhost", ClientServerConfig.getInstance().getCurrentPort());
			dirmiClient.login(new ClientCallback_AC() {
				@Override
				public void fireFileArchiveGroupsTreeChanged() {
					events.add("groups tree");
				}

				@Override
				public void fireFileArchiveFileChanged(String group) {
					events.add("file in " + group);
				}
			});
			dirmiServer.fireFileArchiveFileChanged("Shared");
			assertEquals(Arrays.asList("file in Shared"), events);

			LoginTest.managerPastItsGate();
			String before = dirmiClient.getUserDataXML();
			UserData edited = UserData.fromXML(before);
			edited.addUser(new User("Noor", CryptoLibrary.md5("tape"), null, edited.getGroups().get(0)));
			try {
				assertTrue(dirmiClient.saveUserDataXML(edited.toXML()));
				assertNotNull(UserData.fromXML(dirmiClient.getUserDataXML()).getUserByUserName("Noor"));
			} finally {
				dirmiClient.saveUserDataXML(before);
			}
		} finally {
			dirmiClient.disconnect();
			dirmiServer.stopServer();
		}
	}
}
