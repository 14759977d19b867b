/*
 * Turns a throwable's printed stack trace into a String: getExceptionDetail prints into a byte
 * buffer and decodes it with the platform default charset, and getThrowableDetail prints into a
 * StringWriter. The overload used follows the argument's static type.
 */
package com.hn.qingnai.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionTool {
	
	public static String getExceptionDetail(Throwable ex) {
		// Stays empty if any step throws, since the catch swallows every Throwable.
		String reStr = "";
		ByteArrayOutputStream baos = null; 
		PrintStream printStream = null;
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray();
			reStr = new String(data);
			printStream.close();
			baos.close();
		} catch (Throwable ignored) {
		}
		return reStr;
	}
	
	public static String getExceptionDetail(Error ex) {
		// A failure here returns the text "null", not the empty string that the Throwable overload
		// returns.
		String reStr = "null";
		ByteArrayOutputStream baos = null; 
		PrintStream printStream = null;
		
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray();
			reStr = new String(data);
			printStream.close();
			baos.close();
		} catch (Throwable ignored) {
		}

		return reStr;
	}
	
	public static String getThrowableDetail(Throwable e) throws Throwable {
		StringWriter sw = new StringWriter();
		PrintWriter pw = null;
		try {
			// Autoflush, plus the flushes below, pushes all printed text into sw before it is
			// read.
			pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			pw.flush();
			sw.flush();
		} catch (Exception e2) {
		}
		return sw.toString();
	}

	public static String getThrowableDetail(Exception e) throws Throwable {
		StringWriter sw = new StringWriter();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			pw.flush();
			sw.flush();
		} catch (Exception e2) {
		}
		return sw.toString();
	}
}
