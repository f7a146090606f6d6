/*
 * Command-line tool that opens an existing .lnk file for read and write and overwrites the 4-byte
 * integer at byte offset 60 with 7, the value named minimized mode. main runs the steps in order:
 * construct, init, writeValue, then close. Any failed check or step prints a message and exits
 * with status 1.
 */
package com.ibm.ralsalor.install.helper;

import java.io.File;
import java.io.RandomAccessFile;

public class ModifyShortcutFile {

	public static int SHOW_MINIMIZED_MODE =7;
	public static int SHOW_MAXIMIZED_MODE =3;
	public static int WINDOW_DISPLAY_MODE_OFFSET = 60;
	
	private String shortcutPath;
	private RandomAccessFile os;
	
	private File shortcutFile; 
	
	public ModifyShortcutFile(String shortcutPath) {
		this.shortcutPath = shortcutPath;
	}
	
	/**
	 * Returns -1 if the file does not exist or cannot be opened for read and write, and 0 once the
	 * stream is ready.
	 */
	public int init() {
		
		shortcutFile =  new File(shortcutPath);
		
		if (!shortcutFile.exists()) {
			return -1;
		}
		
		try {
			os = new RandomAccessFile(shortcutFile, "rw");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns 0 without doing anything when init never opened the file.
	 */
	public int close() {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
		
	}

	/**
	 * Needs a successful init. The value is written lowest byte first, so 7 at offset 60 becomes
	 * bytes 07 00 00 00 at offsets 60 through 63.
	 */
	public int writeValue(long offset, int value) {
		try {
			os.seek(offset);
			// write the value as 4 little-endian bytes
			for (int i=0; i < 32; i+=8) {
				byte byteValue = (byte) ((value >> i) & 0xff);
				os.write(byteValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	
	/**
	 * primary entry point
	 */
	public static void main(String [] args) {
		
		// The single argument must end in ".lnk", and the check is case-sensitive.
		if (args.length !=1) {
			System.err.println("Invalid number of argument");
			System.exit(1);
		}
		
		if (!args[0].endsWith(".lnk")) {
			System.err.println("Invalid suffix, file name must terminate with .lnk suffix");
			System.exit(1);
		}
		
		ModifyShortcutFile ms = new ModifyShortcutFile(args[0]);
		
		if (ms.init() != 0) {
			System.err.println("Error when initializing the ModifyShortcutFile class");
			System.exit(1);
		}
		
		if (ms.writeValue(WINDOW_DISPLAY_MODE_OFFSET, SHOW_MINIMIZED_MODE)==-1) {
			System.err.println("Error when writting a new value in shortcut file");
			System.exit(1);
		}
		
		if (ms.close()==-1) {
			System.err.println("Error when closing stream");
			System.exit(1);
		}
		
		System.out.println("Program terminated with success");
		System.exit(0);
	}
}
