/*
 * Tests Blocks packing, the AES and RSA FCipher wrappers and CipherUtil. Blocks can be read by
 * index, or by name when they were written as name and value pairs. AES encryption zero-pads the
 * plain text, and each wrapper returns null for the operations that belong to the other kind of
 * key.
 */
package share.sec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.SecretKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import share.sec.cipher.FCipher;
import share.sec.cipher.asym.RSACipher;
import share.util.ByteUtil;

public class SecTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void blocksReadByIndexAndName()
	{
		byte[] by = Blocks.writeBlocks( "ab".getBytes(), null, new byte[] { 7 } );
		assertArrayEquals( "ab".getBytes(), Blocks.readBlock( by, 0 ) );
		// A null block reads back as null, and so does an index past the last block.
		assertNull( Blocks.readBlock( by, 1 ) );
		assertArrayEquals( new byte[] { 7 }, Blocks.readBlock( by, 2 ) );
		assertNull( Blocks.readBlock( by, 3 ) );

		byte[] byPairs = Blocks.writeBlocks( "user".getBytes(), "tom".getBytes(), "role".getBytes(), "admin".getBytes() );
		assertArrayEquals( "admin".getBytes(), Blocks.readBlock( byPairs, "role" ) );
		// Lookup by name matches only the blocks in even positions, so a value such as tom is not
		// found as a name.
		assertNull( Blocks.readBlock( byPairs, "tom" ) );
		assertNull( Blocks.readBlock( byPairs, "none" ) );

		BigInteger bi = new BigInteger( "-123456789012345678901234567890" );
		// A negative BigInteger survives the round trip through its two's-complement bytes.
		assertEquals( bi, Blocks.readBigInteger( Blocks.writeBlocks( new byte[0], bi.toByteArray() ), 1 ) );
	}

	@Test
	public void aesEncryptsWithZeroPadding() throws Exception
	{
		FCipher aes = FCipher.AES;
		String sIV = "0123456789abcdef";
		byte[] byPlain = "plain text of 22 bytes".getBytes();
		// 22 plain bytes pad with ten zeros to 32, which is two AES blocks, and decrypt returns
		// the padding as well.
		byte[] byPadded = ByteUtil.concate( byPlain, new byte[10] );
		for( SecretKey key : new SecretKey[] { aes.genKey(), aes.genKey( 128 ), aes.genKey( "password".getBytes() ) } )
		{
			byte[] byEnc = aes.encrypt( key, byPlain, sIV.getBytes() );
			assertEquals( 32, byEnc.length );
			// decrypt accepts the IV as a String here and as bytes below; both give the same
			// result.
			assertArrayEquals( byPadded, aes.decrypt( key, byEnc, sIV ) );
			SecretKey keyBack = aes.bytes2Key_javaFormat( aes.key2Bytes_javaFormat( key ) );
			assertArrayEquals( byPadded, aes.decrypt( keyBack, byEnc, sIV.getBytes() ) );
		}
		// Deriving a key from the same password twice gives the same key bytes.
		assertArrayEquals( aes.genKey( "password".getBytes() ).getEncoded(), aes.genKey( "password".getBytes() ).getEncoded() );
		SecretKey key = aes.genKey();
		byte[] byEnc = CipherUtil.encrypt( key, "AES/ECB/NoPadding", byPlain );
		// CipherUtil zero-fills the 22 bytes to whole blocks, so decrypt gives back the padded
		// form.
		assertArrayEquals( byPadded, CipherUtil.decrypt( key, "AES/ECB/NoPadding", byEnc ) );

		// The AES wrapper has no key pairs, so the pair call and every djFormat call return null.
		assertNull( aes.genKeyPair() );
		KeyPair kp = FCipher.RSA.genKeyPair();
		assertNull( aes.pubKey2Bytes_djFormat( kp.getPublic() ) );
		assertNull( aes.privKey2Bytes_djFormat( kp.getPrivate() ) );
		assertNull( aes.bytes2PubKey_djFormat( new byte[8] ) );
		assertNull( aes.bytes2PrivKey_djFormat( new byte[8] ) );
	}

	@Test
	public void rsaKeysRoundTripThroughBlocksAndDerFiles() throws Exception
	{
		FCipher rsa = FCipher.RSA;
		KeyPair kp = rsa.genKeyPair();
		byte[] byPlain = "secret".getBytes();

		PublicKey pub = rsa.bytes2PubKey_djFormat( rsa.pubKey2Bytes_djFormat( kp.getPublic() ) );
		// Keys passed through the djFormat byte form still encrypt and decrypt as a pair.
		PrivateKey priv = rsa.bytes2PrivKey_djFormat( rsa.privKey2Bytes_djFormat( kp.getPrivate() ) );
		assertArrayEquals( byPlain, rsa.decrypt( priv, rsa.encrypt( pub, byPlain ) ) );
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey)kp.getPrivate();
		PrivateKey plain = KeyFactory.getInstance( "RSA" ).generatePrivate( new RSAPrivateKeySpec( crt.getModulus(), crt.getPrivateExponent() ) );
		// A private key holding only the modulus and exponent, without the CRT fields, also
		// round-trips.
		assertEquals( plain, rsa.bytes2PrivKey_djFormat( rsa.privKey2Bytes_djFormat( plain ) ) );

		File fPub = m_tmp.newFile( "pub.der" ), fPriv = m_tmp.newFile( "priv.der" );
		Files.write( fPub.toPath(), kp.getPublic().getEncoded() );
		// getEncoded gives the standard X.509 and PKCS#8 DER forms that getPubKey_derFormat and
		// getPrivKey_derFormat read back from file.
		Files.write( fPriv.toPath(), kp.getPrivate().getEncoded() );
		RSACipher cipher = (RSACipher)rsa.getCipher();
		PublicKey pubDer = cipher.getPubKey_derFormat( fPub.getPath() );
		PrivateKey privDer = cipher.getPrivKey_derFormat( fPriv.getPath() );
		byte[] byEnc = CipherUtil.encrypt( pubDer, "RSA/ECB/PKCS1Padding", byPlain );
		assertArrayEquals( byPlain, CipherUtil.decrypt( privDer, "RSA/ECB/PKCS1Padding", byEnc ) );

		// The RSA wrapper returns null for every symmetric key call.
		assertNull( rsa.genKey() );
		assertNull( rsa.genKey( 128 ) );
		assertNull( rsa.genKey( "password".getBytes() ) );
		assertNull( rsa.key2Bytes_javaFormat( FCipher.AES.genKey() ) );
		assertNull( rsa.bytes2Key_javaFormat( new byte[16] ) );
	}
}
