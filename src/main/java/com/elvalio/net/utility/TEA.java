package com.elvalio.net.utility;

import java.io.UnsupportedEncodingException;

/**
 * TEA cipher of the user server's bodies, both ways: 64-bit blocks, 32 rounds, PKCS#5 padding,
 * hex text. The key is a placeholder (the real one is not in the tree).
 */
public class TEA
{
	private static final String KEY = "TEA_KEY_PLACEHOLDER";
	private static final int DELTA = 0x9E3779B9;
	private static final int[] K = key();

	/** Hex text of the encrypted UTF-8 bytes, or null on failure. */
	public static String encrypt(String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			byte[] plain = text.getBytes("UTF-8");
			int pad = 8 - plain.length % 8;
			byte[] data = new byte[plain.length + pad];
			System.arraycopy(plain, 0, data, 0, plain.length);
			for (int i = plain.length; i < data.length; i++)
			{
				data[i] = (byte) pad;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length; i += 8)
			{
				int[] v = { readInt(data, i), readInt(data, i + 4) };
				encipher(v);
				sb.append(String.format("%08x%08x", v[0], v[1]));
			}
			return sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}

	/** The text that encrypt turned into this hex, or null when it is not such a cipher text. */
	public static String decrypt(String hex)
	{
		if (hex == null || hex.length() == 0 || hex.length() % 16 != 0)
		{
			return null;
		}
		try
		{
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i += 8)
			{
				int[] v = { (int) Long.parseLong(hex.substring(i * 2, i * 2 + 8), 16),
						(int) Long.parseLong(hex.substring(i * 2 + 8, i * 2 + 16), 16) };
				decipher(v);
				writeInt(data, i, v[0]);
				writeInt(data, i + 4, v[1]);
			}
			int pad = data[data.length - 1];
			if (pad < 1 || pad > 8)
			{
				return null;
			}
			for (int i = data.length - pad; i < data.length; i++)
			{
				if (data[i] != pad)
				{
					return null;
				}
			}
			return new String(data, 0, data.length - pad, "UTF-8");
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}

	private static void encipher(int[] v)
	{
		int v0 = v[0], v1 = v[1], sum = 0;
		for (int i = 0; i < 32; i++)
		{
			sum += DELTA;
			v0 += ((v1 << 4) + K[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + K[1]);
			v1 += ((v0 << 4) + K[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + K[3]);
		}
		v[0] = v0;
		v[1] = v1;
	}

	private static void decipher(int[] v)
	{
		int v0 = v[0], v1 = v[1], sum = DELTA * 32;
		for (int i = 0; i < 32; i++)
		{
			v1 -= ((v0 << 4) + K[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + K[3]);
			v0 -= ((v1 << 4) + K[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + K[1]);
			sum -= DELTA;
		}
		v[0] = v0;
		v[1] = v1;
	}

	/** The first 16 bytes of the key text as four big-endian ints. */
	private static int[] key()
	{
		byte[] k = new byte[16];
		byte[] b = KEY.getBytes();
		System.arraycopy(b, 0, k, 0, Math.min(16, b.length));
		return new int[] { readInt(k, 0), readInt(k, 4), readInt(k, 8), readInt(k, 12) };
	}

	private static int readInt(byte[] b, int i)
	{
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int i, int v)
	{
		b[i] = (byte) (v >>> 24);
		b[i + 1] = (byte) (v >>> 16);
		b[i + 2] = (byte) (v >>> 8);
		b[i + 3] = (byte) v;
	}
}
