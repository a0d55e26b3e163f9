/*
 * Checks DeviceUtil.encrypt against the JDK's DES in ECB mode with no padding, with the
 * 8-character time stamp as key. The message is zero-filled to whole 8-byte blocks, enciphered and
 * cut back to its own length. Each character of the result is read as one byte.
 */
package com.welrofen.bingchuan.f;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtilTest {
	@Test
	public void encryptIsDesOfTheMessageWithTheTimeStampAsKey() throws Exception {
		String message = "secret|1|10.0.0.7|020000000000|409|Android15|alice|11111111";
		String key = "08:15:42";

		// The 59-character message fills (59 + 7) / 8 * 8 = 64 bytes, eight blocks, and the
		// 64-byte ciphertext is cut back to 59 bytes.
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"));
		// the last block is filled with zero bits; the output keeps the message's length
		byte[] expected = Arrays.copyOf(des.doFinal(Arrays.copyOf(message.getBytes(StandardCharsets.US_ASCII),
				(message.length() + 7) / 8 * 8)), message.length());

		String result = DeviceUtil.encrypt(message, key);
		byte[] actual = new byte[result.length()];
		for (int i = 0; i < actual.length; i++)
			actual[i] = (byte) result.charAt(i);
		assertEquals(Arrays.toString(expected), Arrays.toString(actual));
		// the output ends at the first zero byte: under this key the second one
		assertEquals(1, DeviceUtil.encrypt(message, "23:59:07").length());
	}
}
