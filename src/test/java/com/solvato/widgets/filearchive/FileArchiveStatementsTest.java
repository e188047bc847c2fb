package com.solvato.widgets.filearchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.CipherInputStream;

import org.junit.Test;

import solvato.CryptoLibrary;

/** The archive statements resource the build makes reads back as FileArchiveDBHSQL.readSQLQueries reads it. */
public class FileArchiveStatementsTest {

	@Test
	public void statementsResourceDecodesToTheSource() throws Exception {
		final Properties statements = new Properties();
		// Read in the same order as the archive reads it: encoded text, then the decoded bytes,
		// then decrypted by the shared cipher, then XML properties.
		try( InputStream is = FileArchiveDBHSQL.class.getResourceAsStream( "/res/system/filearchive_db_sql.xml")) {
			assertNotNull( "built into the classes", is);
			final CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
			final byte[] decoded = cryptoLibrary.decoder.decodeBuffer( is);
			try( CipherInputStream cis = new CipherInputStream( new ByteArrayInputStream( decoded), cryptoLibrary.cipher)) {
				statements.loadFromXML( cis);
			}
		}
		final Properties source = new Properties();
		// The path is relative, so the test must run from the project root.
		try( InputStream in = new FileInputStream( "src/main/sql/filearchive_db_sql.xml")) {
			source.loadFromXML( in);
		}
		// Properties equality compares every key and value.
		assertEquals( source, statements);
	}
}
