package com.solvato.musicsharing.clientserver;

/**
 * This exception can be used to determine if a transfer fail and a transfer try
 * to retry.
 * 
 */
@SuppressWarnings("serial")
public class TransferException extends Exception {

}
