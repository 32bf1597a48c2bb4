/*
 * Enum of the supported algorithms, each wrapping a cipher object whose kind, symmetric or
 * asymmetric, decides which operations apply. Key generation and key conversions return null when
 * the wrapper is the wrong kind; otherwise they call the wrapper or JCA factories. Encryption and
 * decryption go through CipherUtil, using either a transformation the caller passes or one chosen
 * from the key's algorithm.
 */
package share.sec.cipher;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import share.log.FLog;
import share.sec.CipherUtil;
import share.sec.cipher.asym.AsymCipher;
import share.sec.cipher.asym.RSACipher;
import share.sec.cipher.sym.AESCipher;
import share.sec.cipher.sym.SymCipher;

public enum FCipher
{
	AES( new AESCipher() ),
	RSA( new RSACipher() );

	BaseCipher m_cipher;

	private FCipher( BaseCipher cipher )
	{
		m_cipher = cipher;
	}

	/**
	 * Exact, case-sensitive match on the wrapper's algorithm name; null when nothing matches.
	 */
	static FCipher get( String sAlgorithm )
	{
		for( FCipher cipher : FCipher.values() )
			if( cipher.m_cipher.getAlgorithm().equals( sAlgorithm ) ) return cipher;
		return null;
	}

	public BaseCipher getCipher()
	{
		return m_cipher;
	}

	String getAlgorithm()
	{
		return m_cipher.getAlgorithm();
	}

	public KeyPair genKeyPair()
	{
		// Only asymmetric wrappers make key pairs. The generator is never initialised, so the
		// provider's default key size is used.
		if( !( m_cipher instanceof AsymCipher ) ) return null;
		try
		{
			KeyPairGenerator g = KeyPairGenerator.getInstance( getAlgorithm() );
			return g.generateKeyPair();
		}
		catch( NoSuchAlgorithmException e )
		{
			FLog.assertException( e );
			return null;
		}
	}

	/**
	 * All three overloads go through _genKey: a password means derivation, otherwise a random key,
	 * where a size of 0 means the generator's default size.
	 */
	public SecretKey genKey( byte[] byPassword )
	{
		return _genKey( byPassword, 0 );
	}

	public SecretKey genKey( int nSize )
	{
		return _genKey( null, nSize );
	}

	public SecretKey genKey()
	{
		return _genKey( null, 0 );
	}

	private SecretKey _genKey( byte[] byPassword, int nSize )
	{
		if( !( m_cipher instanceof SymCipher ) ) return null;

		try
		{
			// PBKDF2 gives the same key for the same password; the salt is fixed, since callers pass none
			if( byPassword != null )
			{
				// ISO-8859-1 maps each byte 0–255 to one char, so any password bytes decode
				// without loss. The salt is the algorithm name's bytes, with 65536 iterations and
				// 128 bits of output, giving a 16-byte key.
				PBEKeySpec spec = new PBEKeySpec( new String( byPassword, StandardCharsets.ISO_8859_1 ).toCharArray(), getAlgorithm().getBytes(), 65536, 128 );
				// The derived bytes are wrapped again under the enum's algorithm name, so the key
				// reports "AES" rather than the PBKDF2 name, and getAlgorithm(Key) relies on that
				// name to pick a transformation.
				return new SecretKeySpec( SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" ).generateSecret( spec ).getEncoded(), getAlgorithm() );
			}
			KeyGenerator g = KeyGenerator.getInstance( getAlgorithm() );
			SecureRandom r = new SecureRandom();
			g.init( r );
			// A second init replaces the first, so genKey(256) ends up initialised by init(256)
			// with the default randomness source.
			if( nSize > 0 ) g.init( nSize );
			return g.generateKey();
		}
		catch( NoSuchAlgorithmException | InvalidKeySpecException e )
		{
			FLog.assertException( e );
			return null;
		}
	}

	/**
	 * Symmetric-only conversions, passed on to the wrapper; an asymmetric entry returns null.
	 */
	public byte[] key2Bytes_javaFormat( SecretKey key ) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if( !( m_cipher instanceof SymCipher ) ) return null;
		return ( (SymCipher)m_cipher ).key2Bytes_javaFormat( key );
	}

	public SecretKey bytes2Key_javaFormat( byte[] data ) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException
	{
		if( !( m_cipher instanceof SymCipher ) ) return null;
		return ( (SymCipher)m_cipher ).bytes2Key_javaFormat( data );
	}

	/**
	 * Asymmetric-only public and private key conversions in the wrapper's format; a symmetric
	 * entry returns null.
	 */
	public byte[] pubKey2Bytes_djFormat( PublicKey key ) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if( !( m_cipher instanceof AsymCipher ) ) return null;
		return ( (AsymCipher)m_cipher ).pubKey2Bytes_djFormat( key );
	}

	public PublicKey bytes2PubKey_djFormat( byte[] data ) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if( !( m_cipher instanceof AsymCipher ) ) return null;
		return ( (AsymCipher)m_cipher ).bytes2PubKey_djFormat( data );
	}

	public byte[] privKey2Bytes_djFormat( PrivateKey key ) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if( !( m_cipher instanceof AsymCipher ) ) return null;
		return ( (AsymCipher)m_cipher ).privKey2Bytes_djFormat( key );
	}

	public PrivateKey bytes2PrivKey_djFormat( byte[] data ) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if( !( m_cipher instanceof AsymCipher ) ) return null;
		return ( (AsymCipher)m_cipher ).bytes2PrivKey_djFormat( data );
	}

	String getAlgorithm( Key key )
	{
		String sAlgorithm = null;
		// "AES" keys map to CBC with no padding and "RSA" keys to ECB with PKCS#1 padding; any
		// other key algorithm gives null.
		if( key.getAlgorithm().equals( "AES" ) ) sAlgorithm = "AES/CBC/NoPadding";
		else if( key.getAlgorithm().equals( "RSA" ) ) sAlgorithm = "RSA/ECB/PKCS1Padding";
		return sAlgorithm;
	}

	String getKeyAlgorithm( Key key )
	{
		return key.getAlgorithm();
	}

	/**
	 * The caller picks the transformation; the key still decides whether the AES padding and IV
	 * handling apply.
	 */
	public byte[] encrypt( Key key, String sAlgorithm, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return CipherUtil.encrypt( key, sAlgorithm, data, aParam );
	}

	public byte[] decrypt( Key key, String sAlgorithm, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return CipherUtil.decrypt( key, sAlgorithm, data, aParam );
	}

	/**
	 * An AES key selects CBC mode, so the IV goes in the first extra argument, and decrypt needs
	 * the same IV.
	 */
	public byte[] encrypt( Key key, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return CipherUtil.encrypt( key, getAlgorithm( key ), data, aParam );
	}

	public byte[] decrypt( Key key, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return CipherUtil.decrypt( key, getAlgorithm( key ), data, aParam );
	}
}
