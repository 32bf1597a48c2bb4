/*
 * Base for symmetric ciphers that fixes a pair of conversions between a SecretKey and bytes;
 * subclasses implement them so that each undoes the other, and the algorithm name passes up to
 * BaseCipher.
 */
package share.sec.cipher.sym;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

import share.sec.cipher.BaseCipher;

public abstract class SymCipher extends BaseCipher{

	
	public abstract byte[] key2Bytes_javaFormat( SecretKey key)				throws NoSuchAlgorithmException, InvalidKeySpecException;
	public abstract SecretKey bytes2Key_javaFormat( byte[] byData)			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException;
	
	protected SymCipher(String sAlgorithm) {
		super(sAlgorithm);
	}
}
