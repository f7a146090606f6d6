package com.ibm.ralsalor.config.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Date;
import java.util.Random;

/**
 * Provides general utility methods.
 * <p>
 * This class is not intended to be instantiated or subclassed by clients.
 * </p>
 * 
 */
public class Util {

	private Util() {
		// not to be instantiated or subclassed by clients
	}

	/**
	 * Returns whether the given character array can be represented by the given
	 * character set.
	 * 
	 * @param s
	 *            the character array
	 * @param cs
	 *            a character set
	 * @return {@code true} if the given string can be represented by the given
	 *         character set, and {@code false} if not
	 */
	public static boolean fitsInCharset(final char[] s, final Charset cs) {
		// REPORT makes malformed or unmappable input throw CharacterCodingException instead of
		// being replaced, which turns encode into a yes/no test. An unpaired surrogate counts as
		// malformed and gives false.
		CharsetEncoder encoder = cs.newEncoder();
		encoder = encoder.onMalformedInput(CodingErrorAction.REPORT);
		encoder = encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		CharBuffer input = CharBuffer.wrap(s);
		try {
			encoder.encode(input);
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	/**
	 * Returns whether the given character sequence can be represented by the
	 * given character set.
	 * 
	 * @param s
	 *            the character sequence
	 * @param cs
	 *            a character set
	 * @return {@code true} if the given string can be represented by the given
	 *         character set, and {@code false} if not
	 */
	public static boolean fitsInCharset(final CharSequence s, final Charset cs) {
		CharsetEncoder encoder = cs.newEncoder();
		encoder = encoder.onMalformedInput(CodingErrorAction.REPORT);
		encoder = encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		CharBuffer input = CharBuffer.wrap(s);
		try {
			encoder.encode(input);
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	/**
	 * Returns whether each of the given character sequences can be represented by the
	 * given character set.
	 * 
	 * @param strings
	 *            array of character sequences
	 * @param cs
	 *            a character set
	 * @return {@code true} if each of the given character sequences can be represented by the given
	 *         character set, and {@code false} if not
	 */
	public static boolean fitsInCharset(final CharSequence[] strings, final Charset cs) {
		// An empty array returns true without creating an encoder.
		if(strings.length > 0)
		{
			CharsetEncoder encoder = cs.newEncoder();
			encoder = encoder.onMalformedInput(CodingErrorAction.REPORT);
			encoder = encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
			for(CharSequence s : strings)
			{
				// One encoder serves every element because encode(CharBuffer) resets it first. The
				// first element that fails returns false at once.
				CharBuffer input = CharBuffer.wrap(s);
				try {
					encoder.encode(input);
				} catch (CharacterCodingException e) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns a random string of the given length that consists entirely of
	 * characters found in the <code>allowedCharacters</code> string.
	 * <p>
	 * The generator is seeded with the current time.
	 * </p>
	 * Example: <code> randomString("abcdefghijklmnopqrstuvwxyz", 20)</code>
	 * 
	 * @param allowedCharacters the allowed characters
	 * @param length the desired length of the string
	 * @return a string
	 */
	public static String randomString(String allowedCharacters, int length) {
		int n = allowedCharacters.length();
		// sleep 30ms before taking the seed
		try {
			// The seed has millisecond resolution. The pause keeps two back-to-back calls from
			// taking the same seed and returning the same string.
			Thread.sleep(30);
		} catch (InterruptedException consumed) {
			// ignore
		}
		// use the time of day as the seed
		long seed = new Date().getTime();
		Random generator = new Random(seed);
		
		// discard the first two values
		generator.nextDouble();
		generator.nextDouble();
		
		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < length; i++){
			// nextDouble is below 1.0, so the index already lies in 0..n-1 and the clamps only
			// keep charAt in range. An empty allowedCharacters with a positive length makes
			// charAt(0) throw StringIndexOutOfBoundsException. A length of zero or less returns
			// "".
			int randomDigit = (int) (generator.nextDouble() * n);
			if(randomDigit < 0){
				randomDigit = 0;
			}
			else if(randomDigit >= n){
				randomDigit  = 0;
			}
			char randomCharacter = allowedCharacters.charAt(randomDigit);
			buf.append(randomCharacter);
		}
		return buf.toString();
	}

	/**
	 * Returns a random digit string.
	 * <p>
	 * Note that this utility is implemented in terms of
	 * {@link #randomString(String, int)}.
	 * </p>
	 * 
	 * @param length
	 *            the length of the resulting string
	 * @return a string of digits, of the given length
	 */
	public static String randomDigitString(final int length) {
		return randomString("0123456789", length);//$NON-NLS-1$
	}
	
	/* Very simplistic scrambling algorithm. */

	/**
	 * A prime number used as the modulus.
	 */
	private static final int PRIME = 2132347507;

	/**
	 * An integer not evenly divisible by 3, used as the encoding exponent.
	 */
	private static final int EEXP = 58133;

	/**
	 * Inverse of {@link #EEXP} modulo (prime - 1).
	 */
	private static final int DEXP = 73361;

	/**
	 * Marker for encoded password.
	 */
	private static final String MARKER = "{xyzzy}";

	/**
	 * Multiply the two given integers modulo the prime.
	 * 
	 * @param x
	 *            an integer
	 * @param y
	 *            an integer
	 * @return {@code  (x * y) % 2132347507}
	 */
	private static int mul(int x, int y) {
		// Both factors are below PRIME, so the long product stays under about 4.6e18, within long
		// range, and the remainder fits back into an int.
		return (int) ((long) x * (long) y % (long) PRIME);
	}

	/**
	 * Modular exponentiation by repeated squaring.
	 * 
	 * @param x
	 *            an integer
	 * @param y
	 *            an integer
	 * @return {@code x} to the power of {@code y} mod 2132347507
	 */
	private static int exptmod(int x, int y) {
		// The bits of y are used from the lowest up. a is squared once per bit, and c collects the
		// factors for the set bits. For y = 5 (binary 101), c ends as x * x^4.
		int a = x;//first copy of arg
		int b = y;//sec copy of arg
		int c = 1;//prod
		for (;;) {
			if ((b & 1) != 0) {
				c = mul(a, c);
			}
			b /= 2;
			if (b == 0)
				break;
			a = mul(a, a);
		}
		return c;
	}

	/* Private constants. */
	private static final int MARKER_LENGTH = MARKER.length();
	// number of base-36 digits needed for a value below PRIME
	private static final int BASE36_CHUNK_LENGTH = (int) Math.ceil(Math
			.log(PRIME) / Math.log(36));

	/**
	 * Scrambles a plain text string using a very simple algorithm that makes
	 * the string somewhat more difficult to read for the casual reader.
	 * 
	 * @param s
	 *            the password
	 * @return the encoded password
	 */
	public static String unclear(String s) {
		// convert the arg string to a byte array in UTF-8
		byte b[];
		try {
			b = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// this shouldn't happen
			return s; // just return the password unencoded
		}

		// number of 3-byte chunks, at least one
		int nChunks = (b.length + 2) / 3;
		// An empty string gives (0 + 2) / 3 = 0 chunks, so it is raised to one chunk of three
		// padding bytes. clear turns that chunk back into "".
		if (nChunks == 0)
			nChunks = 1;

		// allocate result buffer with encoding marker
		StringBuilder t = new StringBuilder(MARKER);

		for (int i = 0; i < nChunks; i++) {
			// pack 3 bytes into one word in base 258; missing bytes become -1
			// and every value is offset by 2
			int a = ((3 * i + 0) < b.length) ? (b[3 * i + 0] & 0xff) : (-1);
			a += 2;
			int c = ((3 * i + 1) < b.length) ? (b[3 * i + 1] & 0xff) : (-1);
			c += 2;
			int d = ((3 * i + 2) < b.length) ? (b[3 * i + 2] & 0xff) : (-1);
			d += 2;
			// Each value lies in 1..257, so x is at most 258^3 - 1 = 17173511, below PRIME.
			// Example: the single byte 0x41 gives a = 67, c = d = 1, x = (1 * 258 + 1) * 258 + 67
			// = 66889.
			int x = (d * 258 + c) * 258 + a;

			x = exptmod(x, EEXP);

			// convert to BASE36_CHUNK_LENGTH base-36 digits, least significant first
			for (int j = 0; j < BASE36_CHUNK_LENGTH; j++) {
				// PRIME is below 36^6, so BASE36_CHUNK_LENGTH is 6. Every chunk always takes
				// exactly six uppercase digits, leading zeros included.
				int y = x % 36;
				char c0 = (char) ((y < 10) ? ('0' + y) : ('A' + y - 10));
				t.append(c0);
				x /= 36;
			}
		}
		return t.toString();
	}

	/**
	 * Decodes an encoded string back to its original form.
	 * 
	 * @param s
	 *            the encoded string produced by calling {@link #unclear(String)}
	 * @return the original plain text string passed to
	 *         {@link #unclear(String)}, or the original string <b>s</b> if it
	 *         could not be decoded for some reason
	 * @see #unclear(String)
	 */
	public static String clear(String s) {
		// check for encoding marker and length
		if (!s.startsWith(MARKER)
				|| ((s.length() - MARKER_LENGTH) % BASE36_CHUNK_LENGTH != 0)) {
			// Text without the marker, or whose remainder is not a whole number of chunks, is
			// returned unchanged, so plain values pass straight through.
			return s;
		}

		// extract length and allocate byte array for result
		int nChunks = (s.length() - MARKER_LENGTH) / BASE36_CHUNK_LENGTH;
		byte b[] = new byte[3 * nChunks];

		// determine the actual length of the reconstructed password string
		int len = 3 * nChunks;

		for (int i = 0; i < nChunks; i++) {
			// read the base-36 digits of this chunk, most significant first
			int x = 0;
			for (int j = (BASE36_CHUNK_LENGTH - 1); j >= 0; j--) {
				// Digits are read from the highest position down, which reverses the
				// least-significant-first order written by unclear. Only 0-9 and uppercase A-Z are
				// accepted, so lowercase input is returned unchanged.
				char c = s.charAt(MARKER_LENGTH + BASE36_CHUNK_LENGTH * i + j);
				if ('0' <= c && c <= '9')
					x += (c - '0');
				else if ('A' <= c && c <= 'Z')
					x += (c - 'A' + 10);
				else
					return s;
				if (j > 0)
					x *= 36;
			}

			// DEXP undoes EEXP and gives back the base-258 word packed by unclear.
			x = exptmod(x, DEXP);

			int a = (x % 258) - 2;
			x /= 258;
			int c = (x % 258) - 2;
			x /= 258;
			int d = x - 2;
			// missing bytes at the end of the last chunk decode to -1
			if (i == (nChunks - 1)) {
				// Only trailing bytes of the last chunk may be padding. Padding anywhere else
				// fails the checks below, and the input is returned unchanged.
				if (d < 0) {
					len--;
					if (c < 0) {
						len--;
						if (a < 0) {
							len--;
						}
					}
				}
			}

			// Positions inside len must hold real bytes 0..255. Positions past len must be exactly
			// the -1 padding.
			if (3 * i + 0 < len) {
				if ((a < 0) || (a > 255))
					return s;
			} else {
				if (a != -1)
					return s;
			}
			if (3 * i + 1 < len) {
				if ((c < 0) || (c > 255))
					return s;
			} else {
				if (c != -1)
					return s;
			}
			if (3 * i + 2 < len) {
				if ((d < 0) || (d > 255))
					return s;
			} else {
				if (d != -1)
					return s;
			}

			b[3 * i + 0] = (byte) a;
			b[3 * i + 1] = (byte) c;
			b[3 * i + 2] = (byte) d;
		}

		try {
			// Only the first len bytes are decoded, which drops the padding positions of the last
			// chunk.
			return new String(b, 0, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// this shouldn't happen
			return s;
		}
	}
	
	/**
	 * Returns whether the given string is a valid host name.
	 * 
	 * @param hostName
	 * @return whether the given string is a valid host name
	 */
	public static boolean isValidHostName(String hostName) {
		try {
			// getByName may do a DNS lookup and block, while an IP literal needs none. null or ""
			// resolves to the loopback address, so both count as valid.
			InetAddress.getByName(hostName);
			return true;
		} catch (UnknownHostException ex) {
			return false;
		}
	}

	/**
	 * Returns whether the given string is a valid port.
	 * @param port
	 * @return whether the given string is a valid port
	 */
	public static boolean isValidPort(String port) {
		int n = port.length();
		// at most 9 digits, so that Integer.parseInt(String) cannot overflow
		if ((n == 0) || (n > 9))
			return false;
		// digits only
		for (int i = 0; i < n; i++) {
			char c = port.charAt(i);
			if ((c < '0') || (c > '9'))
				return false;
		}
		// ports are no more than 65535
		int value = Integer.parseInt(port);
		// Leading zeros are accepted, so "00080" is 80. "0" and values from 65536 up are rejected.
		return ((value > 0) && (value < (1 << 16)));
	}

	/**
	 * Returns whether the given host name and port combination forms a socket
	 * address that can be reached.
	 * <p>
	 * If {@code hostName} is a valid host name and {@code port} is an integer
	 * between 1 and 65535, then this method attempts to create a socket
	 * connection to the server at {@code hostName}:{@code port}. If this succeeds,
	 * the method then closes the socket and returns {@code true} to report that
	 * the socket address is reachable. If either the creation of the socket
	 * connection above or the closing of the socket connection fails, the
	 * method returns {@code false}.
	 * <p>
	 * 
	 * @param hostName
	 * @param port
	 * @return whether the given host and port form a socket address that can be
	 *         connected
	 */
	public static boolean isConnectableHostAndPort(String hostName, String port) {

		// Validating first keeps parseInt below from throwing on a bad port.
		if (!(isValidHostName(hostName) && isValidPort(port)))
			return false;
		try {
			SocketAddress addr = new InetSocketAddress(hostName,
					Integer.parseInt(port));
			// set a timeout of 5 seconds
			try (Socket s = new Socket()) {
				// The timeout is in milliseconds. A refused or timed-out connection, or a failure
				// while try-with-resources closes the socket, returns false.
				s.connect(addr, 5000);
			}
		} catch (IOException ex) {
			return false;
		}
		return true;
	}
	
}
