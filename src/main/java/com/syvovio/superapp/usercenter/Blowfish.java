package com.syvovio.superapp.usercenter;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (CBC, PKCS5 padding) over strings, used for passwords sent to the user server and kept
 * on the phone. encryptString gives hex text: a random 8-byte IV followed by the cipher text of
 * the UTF-8 bytes; decryptString reverses it. Both give null for null or unreadable input.
 */
public class Blowfish {
	private static final String TRANSFORMATION = "Blowfish/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 8;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final transient SecretKeySpec key;

	public Blowfish(String password) {
		key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "Blowfish");
	}

	public String encryptString(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return toHex(out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String decryptString(String hex) {
		if (hex == null) {
			return null;
		}
		try {
			byte[] in = fromHex(hex);
			if (in == null || in.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
