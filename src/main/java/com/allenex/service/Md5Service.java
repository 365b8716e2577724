/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 8 KB chunks, then
 * Base64-encodes the 16 digest bytes.
 */
package com.allenex.service;

import com.allenex.core.Base64Encoder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Service {

	/**
	 * The file's MD5 digest in Base64, as the app-info service gives it; "" when the file can't be read.
	 */
	public static String getMd5(String filePath) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(filePath);
			try {
				byte[] buffer = new byte[8192];
				int letti;
				// read returns -1 only at end of file, and only the letti bytes filled on this
				// round are hashed, so a short last read adds no stale buffer bytes.
				while ((letti = is.read(buffer)) != -1) {
					md.update(buffer, 0, letti);
				}
			} finally {
				is.close();
			}
			return Base64Encoder.ToBase64(md.digest());
		} catch (Exception e) {
			return "";
		}
	}
}
