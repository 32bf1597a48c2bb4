/*
 * Binds the raw symmetric cipher base to the AES algorithm.
 */
package share.sec.cipher.sym;

public class AESCipher extends RAWCipher {

	public AESCipher() {
		super("AES");
	}
}
