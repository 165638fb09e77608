/*
 * Encrypts a UTF-8 string with an RSA public key and returns the ciphertext as Base64. The key is
 * given as Base64 text of an X.509 SubjectPublicKeyInfo encoding, and the one-argument overload
 * passes a built-in key string to the two-argument method.
 */
package com.torletia.app.utils;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtils {
	public static String encrypt(String content, String mPublicKey) throws Exception {
		// Base64 decoding, the X509EncodedKeySpec wrapper and the RSA KeyFactory turn the key text
		// into a public key; malformed Base64 or key bytes throw out of the method.
		byte[] publicKeyByte = Base64.getDecoder().decode(mPublicKey);
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyByte);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
		//RSA加密
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// Raw cipher bytes are not valid text, so they are returned as Base64. RSA limits how many
		// plaintext bytes one doFinal call accepts, so content that is too long throws rather than
		// being split.
		return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes("UTF-8")));
	}

	public static String encrypt(String content) throws Exception {
		String mPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjDO52hkQVjNrKSiqixMrEhcX9GJ1ZX09ewMRjm0Q6Y4Gqw1Ha5jaKjG7BCrQasocMyLcgHHJjlUuQxSBipxI7ChPlk17tCOnt71VsZzGVwTwiYIEMlqlfeA6XH3ASh4Qw0AQJFtplTS6u/XtMaNbElfuQWkNYW0J8DLeEDzvB/gbkGAFy5Bl4mnM6Lh5OhLrA11yJ9cXsWDoLfysO8hdu5FTloUmn4B4iIMYa7mOpz/Bo4gZZ+MCaFA+5Hc3BzN9l0+XHFt8oP+pQxP0tw1W2u0s1pjNv22KgqJQPfU9Vi9/q030l7TLgztuyFlfNjyRlgaaT0T0mBuZG/pAC0GmwIDAQAB";
		return encrypt(content, mPublicKey);
	}
}
