/*
 * Defines the base for asymmetric ciphers: each subclass converts public and private keys to and
 * from a byte array made of the key's component numbers, and passes its algorithm name up to
 * BaseCipher.
 */
package share.sec.cipher.asym;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import share.sec.cipher.BaseCipher;

public abstract class AsymCipher extends BaseCipher {

	/**
	 * djFormat 함수들은 Java의 내부 키 저장 형식이 아닌, 키 구성값들을 블록으로 묶은 바이트 형태로 키를 변환한다.
	 */
	static boolean sm_bRSAUse2048 = false;
	
	/**
	 * Always 0 for subclasses, since the only constructor they can reach passes 0.
	 */
	private int m_nSize;
	
	protected AsymCipher(String sAlgorithm){
		this( sAlgorithm, 0);
	}
	private AsymCipher(String sAlgorithm, int nSize){
		super( sAlgorithm);
		
		m_nSize = nSize;
	}
	
	/**
	 * Each pair must be inverse: the bytes a 2Bytes method writes must rebuild an equal key in the
	 * matching bytes2 method.
	 */
	public abstract byte[] pubKey2Bytes_djFormat( PublicKey pubKey)				throws NoSuchAlgorithmException, InvalidKeySpecException;
	public abstract PublicKey bytes2PubKey_djFormat( byte[] byData)				throws NoSuchAlgorithmException, InvalidKeySpecException;
	public abstract byte[] privKey2Bytes_djFormat( PrivateKey privKey)			throws NoSuchAlgorithmException, InvalidKeySpecException;
	public abstract PrivateKey bytes2PrivKey_djFormat( byte[] byData)			throws NoSuchAlgorithmException, InvalidKeySpecException;
}
