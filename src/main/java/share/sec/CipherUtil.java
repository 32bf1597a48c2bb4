/*
 * Encrypts and decrypts byte arrays with javax.crypto, and the key's own algorithm decides how the
 * Cipher is initialised. Public encrypt and decrypt share one routine and differ only in a mode
 * flag. For AES keys that routine zero-pads the plaintext before encrypting and takes an optional
 * IV from the first extra argument; other keys are initialised with the key alone.
 */
package share.sec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import share.log.FLog;
import share.util.ByteUtil;

public class CipherUtil
{
	/**
	 * Failed lookups are logged and turned into null instead of being thrown to the caller.
	 */
	private static Cipher getCipher( String sAlgorithm )
	{
		try
		{
			return Cipher.getInstance( sAlgorithm );
		}
		catch( NoSuchAlgorithmException e )
		{
			FLog.assertException( e );
		}
		catch( NoSuchPaddingException e )
		{
			FLog.assertException( e );
		}
		return null;
	}

	public static byte[] encrypt( Key key, String sAlgorithm, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return _encrypt( key, sAlgorithm, data, true, aParam );
	}

	public static byte[] decrypt( Key key, String sAlgorithm, byte[] data, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		return _encrypt( key, sAlgorithm, data, false, aParam );
	}

	private static byte[] _encrypt( Key key, String sAlgorithm, byte[] data, boolean bEncrypt, Object... aParam ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		// The AES branch depends on the key's algorithm name, not on the transformation string
		// passed in.
		String sKeyAlg = key.getAlgorithm();
		boolean bIsAES = sKeyAlg.equals( "AES" );

		Cipher cipher = getCipher( sAlgorithm );
		if( bEncrypt )
		{
			if( bIsAES )
			{
				// AES input is zero-padded to a whole number of blocks
				int nBlockSize = cipher.getBlockSize();
				// Example with 16-byte blocks: 20 bytes gives 20 % 16 = 4, so 12 zero bytes are
				// added for 32 in total; 32 bytes gives 0 and is left as is.
				int nPadSize = ( data.length % nBlockSize ) == 0 ? 0 : nBlockSize - ( data.length % nBlockSize );
				if( nPadSize != 0 ) data = ByteUtil.concate( data, new byte[nPadSize] );
				// Only aParam[0] is read. A byte[] is used directly as the IV, a String becomes
				// its default-charset bytes, and any other type or no argument initialises without
				// an IV.
				if( aParam.length > 0 )
				{
					if( aParam[0] instanceof byte[] )
					{
						cipher.init( Cipher.ENCRYPT_MODE, key, new IvParameterSpec( (byte[])aParam[0] ) );
					}
					else if( aParam[0] instanceof String )
					{
						cipher.init( Cipher.ENCRYPT_MODE, key, new IvParameterSpec( ( (String)aParam[0] ).getBytes() ) );
					}
					else cipher.init( Cipher.ENCRYPT_MODE, key );
				}
				else cipher.init( Cipher.ENCRYPT_MODE, key );
			}
			else cipher.init( Cipher.ENCRYPT_MODE, key );
		}
		else //decrypt
		{
			// Decryption does not remove the zero padding, so the plaintext keeps the padded
			// length.
			if( bIsAES )
			{
				if( aParam.length > 0 )
				{
					if( aParam[0] instanceof byte[] )
					{
						cipher.init( Cipher.DECRYPT_MODE, key, new IvParameterSpec( (byte[])aParam[0] ) );
					}
					else if( aParam[0] instanceof String )
					{
						cipher.init( Cipher.DECRYPT_MODE, key, new IvParameterSpec( ( (String)aParam[0] ).getBytes() ) );
					}
					else cipher.init( Cipher.DECRYPT_MODE, key );
				}
				else cipher.init( Cipher.DECRYPT_MODE, key );
			}
			else cipher.init( Cipher.DECRYPT_MODE, key );
		}

		// A new Cipher is made on every call, so doFinal handles the whole input at once and no
		// cipher state carries over between calls.
		return cipher.doFinal( data );
	}
}
