/*
 * AES encryption and decryption helpers over javax.crypto. The byte-array variants wrap the raw
 * secret in a SecretKeySpec. The Key variants create a Cipher for the given transformation and run
 * it in a single doFinal call. The Default variants use primaryKey with AES/ECB/PKCS5Padding.
 * Every method passes the checked JCE exceptions straight to the caller.
 */
package com.cmcc.childweightmanagement.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	// 16-byte AES key placeholder
	public static byte[] primaryKey = new byte[16];
	// 16-byte AES key placeholder
	public static byte[] secondaryKey = new byte[16];

	/**
	 * The key length is not checked here. AES accepts only 16, 24 or 32 bytes, and any other
	 * length fails with InvalidKeyException when the cipher is initialised.
	 */
	public static Key toKey(final byte[] key) {
		return new SecretKeySpec(key, "AES");
	}

	public static byte[] encryptWithKey(final byte[] input, final Key key, final String algo) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A new Cipher is created on each call, so no cipher state is shared between calls or
		// threads.
		final Cipher cipher = Cipher.getInstance(algo);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// With PKCS5 padding, the output is the input rounded up to the next 16-byte block, always
		// adding at least one byte: 20 bytes in gives 32 out, and 16 bytes in also gives 32.
		final byte[] encryptedInput = cipher.doFinal(input);
		return encryptedInput;
	}

	public static byte[] encrypt(final byte[] input, final byte[] secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encryptWithMode(input, secret, "AES/ECB/PKCS5Padding");
	}

	public static byte[] encryptWithMode(final byte[] inputJSON, final byte[] secret, final String mode) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		return encryptWithKey(inputJSON, toKey(secret), mode);
	}

	public static byte[] encryptDefault(final byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return encryptWithKey(input, toKey(primaryKey), "AES/ECB/PKCS5Padding");

	}

	public static byte[] decryptWithKey(final byte[] input, final Key key, final String algo) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		final Cipher cipher = Cipher.getInstance(algo);

		cipher.init(Cipher.DECRYPT_MODE, key);
		// If the key or transformation differs from the one used to encrypt, doFinal usually
		// throws BadPaddingException. An input whose length is not a multiple of 16 raises
		// IllegalBlockSizeException.
		final byte[] decryptedInput = cipher.doFinal(input);
		return decryptedInput;

	}

	public static byte[] decrypt(final byte[] input, final byte[] secret) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return decryptWithMode(input, secret, "AES/ECB/PKCS5Padding");
	}

	public static byte[] decryptWithMode(final byte[] input, final byte[] secret, final String mode) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		return decryptWithKey(input, toKey(secret), mode);
	}

	public static byte[] decryptDefault(final byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Reverses encryptDefault only, because both use primaryKey and the same transformation.
		return decryptWithKey(input, toKey(primaryKey), "AES/ECB/PKCS5Padding");

	}
}
