/*
 * Encodes byte arrays to the standard Base64 alphabet with '=' padding and decodes such strings
 * back. Encoding turns each 3-byte group into four characters through SixBitToChar; decoding
 * reverses this four characters at a time through CharToSixBit, writing only the bytes that
 * padding leaves. Null or empty input yields an empty string or an empty array.
 */
package com.allenex.core;

/**
 * Simple Base64 encoding/decoding.
 */
public class Base64Encoder {
	private static char s_CharPlusSign = '+';
	private static char s_CharSlash = '/';

	/**
	 * Converts byte array to Base64 string.
	 */
	public static String ToBase64(byte[] data) {
		int n;
		int modulo;
		byte b;
		Boolean padTwo;
		Boolean padOne;
		int blockCount;
		byte temp;
		byte temp1;
		byte temp2;
		byte temp3;

		n = (data == null) ? 0 : data.length;
		if (n == 0)
			return "";

		// Every 3 input bytes become 4 output characters; an incomplete
		// last block is padded with '='.
		modulo = n % 3; // how many bytes are missing in the last block
		// Example: 4 bytes give n % 3 = 1, so modulo becomes 2 and blockCount = (3 / 3) + 1 = 2,
		// an 8-character result ending in "==".
		if (modulo > 0) {
			modulo = 3 - modulo;
		}
		blockCount = ((n - 1) / 3) + 1; // the number of groups with 3 bytes of
										// the input
		char[] s = new char[blockCount * 4];

		// Process by blocks.
		for (int index = 0; index < blockCount; ++index) {

			// Each block of 3 bytes (24 bits) is split into four groups of
			// 6 bits, and each group is mapped to one output character.

			// the last block has only one byte of input
			padTwo = index == blockCount - 1 && modulo == 2;
			// the last block has at most two bytes of input
			padOne = index == blockCount - 1 && modulo > 0;

			// take three Bytes of input; missing bytes are treated as zero
			b = data[index * 3];
			// The guards keep the indexes inside the array: with modulo 2 only data[index * 3]
			// exists in the last block, and with modulo 1 the third byte is missing.
			temp1 = padTwo ? 0 : data[index * 3 + 1];
			temp2 = padOne ? 0 : data[index * 3 + 2];

			// the six most significant bits of the first byte
			temp = (byte) ((b & 0xFC) >> 2);

			// the two least significant bits of the first byte combined with
			// the four most significant bits of the second byte
			temp3 = (byte) (((b & 0x3) << 4) + ((temp1 & 0xF0) >> 4));
			// Masking before shifting drops the sign extension of a negative byte promoted to int,
			// so every six-bit group stays within 0..63.
			temp1 = (byte) ((temp1 & 0xF) << 2);

			// the four least significant bits of the second byte combined with
			// the two most significant bits of the third byte
			temp1 = (byte) (temp1 + ((temp2 & 0xC0) >> 6));

			// the six least significant bits of the third byte
			temp2 = (byte) (temp2 & 0x3F);

			int outIndex = index * 4;

			// Worked example "Man" (0x4D 0x61 0x6E): temp = 19, temp3 = 22, temp1 = 5, temp2 = 46,
			// which map to "TWFu".
			s[outIndex] = SixBitToChar(temp);
			s[outIndex + 1] = SixBitToChar(temp3);
			// Padding replaces only the trailing characters that carry no input bits; the zero
			// bits fed in still complete the last real character.
			s[outIndex + 2] = padTwo ? '=' : SixBitToChar(temp1);
			s[outIndex + 3] = padOne ? '=' : SixBitToChar(temp2);

		}

		return new String(s);
	}

	/**
	 * Transforms Six bit integer to Base64 character
	 */
	private static char SixBitToChar(byte b) {
		// 0–25 map to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to '0'–'9', 62 to '+', and anything else to
		// '/'.
		if (b < 26)
			return (char) (b + 'A');
		if (b < 52)
			return (char) (b - 26 + 'a');
		if (b < 62)
			return (char) (b - 52 + '0');
		return b == 62 ? s_CharPlusSign : s_CharSlash;
	}

	/**
	 * Converts Base64 string to byte array.
	 */
	public static byte[] FromBase64(String s) {
		int length;
		int bytesCount;
		int blockCount;
		byte temp1;
		byte temp2;
		byte temp3;
		byte temp4;
		byte outTemp1;
		byte outTemp2;
		byte outTemp3;
		Boolean padTwo;
		Boolean padOne;
		int padChars;
		byte[] data;

		length = (s == null) ? 0 : s.length();
		if (length == 0)
			return new byte[0];

		// two pad characters
		if (length > 2 && s.charAt(length - 2) == '=')
			padChars = 2;
		else
			// one pad character
			if (length > 1 && s.charAt(length - 1) == '=')
			padChars = 1;
		else
			padChars = 0;

		// every 4 characters form one block of 3 bytes
		blockCount = ((length - 1) / 4) + 1;

		// now set the result byte array
		bytesCount = blockCount * 3;

		// in case of pad characters we need less number of bytes
		bytesCount = bytesCount - padChars;
		// Example: "TQ==" has length 4, padChars 2 and one block, so 3 − 2 = 1 byte. The length
		// must be a multiple of four, because each block reads four characters and a short last
		// block makes charAt throw StringIndexOutOfBoundsException.
		data = new byte[bytesCount];

		// decode blocks one by one
		for (int index = 0; index < blockCount; ++index) {

			// Assume that input string is valid; padding characters (if
			// present)
			// are in their appropriate positions.

			// Only the last block may be padded; padded positions produce
			// no output bytes.
			padTwo = index == blockCount - 1 && padChars == 2;

			padOne = index == blockCount - 1 && padChars > 0;

			// get character values as bytes in the 0..63 range
			int mult = index * 4;
			// '=' decodes to 63 like any non-alphabet character, but its bits land only in bytes
			// that padTwo or padOne keep from being written.
			temp1 = CharToSixBit(s.charAt(mult));
			temp2 = CharToSixBit(s.charAt(mult + 1));
			temp3 = CharToSixBit(s.charAt(mult + 2));
			temp4 = CharToSixBit(s.charAt(mult + 3));

			// decode - do opposite to encoding

			// six bits of the first character followed by the two most
			// significant bits of the second character
			outTemp1 = (byte) (((byte) (temp1 << 2)) + ((temp2 & 0x30) >> 4));

			// four least significant bits of the second character followed by
			// the four most significant bits of the third character
			outTemp2 = (byte) (((byte) ((temp2 & 0xF) << 4)) + ((temp3 & 0x3C) >> 2));

			// two least significant bits of the third character followed by
			// the six bits of the fourth character
			outTemp3 = (byte) (((byte) ((temp3 & 0x3) << 6)) + temp4);

			int index3 = index * 3;
			data[index3] = outTemp1;
			// The skipped writes also keep the index in range: with padChars 2 the array ends at
			// index3, so writing index3 + 1 would overflow.
			if (!padTwo)
				data[index3 + 1] = outTemp2;
			if (!padOne)
				data[index3 + 2] = outTemp3;

		}

		return data;
	}

	/**
	 * Transforms Base64 character to Six bit integer
	 */
	private static byte CharToSixBit(char c) {
		// Every character outside A–Z, a–z and 0–9 other than '+' gives 63, so '/' and invalid
		// characters decode alike without an error.
		if (c >= 'A' && c <= 'Z')
			return (byte) (c - 'A');
		if (c >= 'a' && c <= 'z')
			return (byte) (c - 'a' + 26);
		if (c >= '0' && c <= '9')
			return (byte) (c - '0' + 52);
		return c == s_CharPlusSign ? 62 : (byte) 63;
	}
}
