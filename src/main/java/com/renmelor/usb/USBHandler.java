/*
 * getInstance creates the handler on its first call, and the constructor starts a thread named
 * USBHandlerThread that passes two fixed IDs to the native initHandler. The static block loads the
 * native library before any native method can run, and listUSBDevices returns null when the native
 * function cannot be linked.
 */
package com.renmelor.usb;

public class USBHandler {

	
	private static USBHandler instance = null;
	private HandlerThread handlerThread = null;

	
	private native int initHandler(long listenDevID, long rendererDevID);
	private native String[] getAllUSBDevices();
	 
	public final String[] listUSBDevices()
	{
		// UnsatisfiedLinkError is an Error rather than an Exception, so it has to be caught by
		// name here, and callers must handle a null result.
		try { return getAllUSBDevices(); }
		catch (UnsatisfiedLinkError ule) { return null; }
	}
	
	
	/**
	 * Inner class, so each thread is bound to the USBHandler that created it; it is created and
	 * started by the USBHandler constructor.
	 */
	final class HandlerThread extends Thread {

		private USBHandler instance = null;
		
		public HandlerThread() {
			super("USBHandlerThread");
			this.instance = USBHandler.this;
		}
		
		@Override
		public final void run() {
			try {
				instance.initHandler(0x6F8, 0xB107);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	
	
	private USBHandler(){
		
		if(this.handlerThread == null)
			this.handlerThread = new HandlerThread();
		this.handlerThread.start();
	}
	

	
	public static USBHandler getInstance(){
		
		if(instance == null)
			instance = new USBHandler();
		
		return instance;
	}
	
	static{
		// This runs during class initialization, and a failed load throws UnsatisfiedLinkError at
		// that point.
		System.loadLibrary("USBHandler");
	}

}
