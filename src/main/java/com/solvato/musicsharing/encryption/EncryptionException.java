/*
 * Checked exception without fields or message, declared by getFile and requestFileStream.
 */
package com.solvato.musicsharing.encryption;

@SuppressWarnings("serial")
public class EncryptionException extends Exception {
}
