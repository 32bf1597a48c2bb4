/*
 * Symmetric cipher base whose key bytes are the key's own encoding, turned back into a key by
 * wrapping them in a SecretKeySpec named with this cipher's algorithm.
 */
package share.sec.cipher.sym;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class RAWCipher extends SymCipher {

	protected RAWCipher(String sAlgorithm) {
		super(sAlgorithm);
	}
	@Override
	public byte[] key2Bytes_javaFormat( SecretKey key)				throws NoSuchAlgorithmException, InvalidKeySpecException {
		return key.getEncoded();
	}
	@Override
	public SecretKey bytes2Key_javaFormat( byte[] byData)			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// SecretKeySpec rejects a null or empty array with IllegalArgumentException.
		return new SecretKeySpec( byData, this.m_sAlgorithm);
	}
}
