/*
 * Converts RSA keys between key objects and two byte forms. The DER methods decode standard
 * encodings (PKCS#8 for private keys, X.509 SubjectPublicKeyInfo for public keys), read from a
 * file or given as bytes. The block methods split a key into its BigInteger components through
 * KeyFactory.getKeySpec and write them with Blocks. The reverse methods read the same blocks by
 * index and rebuild a spec for KeyFactory. A public key is two blocks (modulus, exponent), and a
 * private key is eight in CRT form or two otherwise; the reader tells these apart by whether a
 * third block exists.
 */
package share.sec.cipher.asym;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import share.sec.Blocks;
import share.util.FileUtil;

public class RSACipher	 extends AsymCipher
{
	public RSACipher()
	{
		super("RSA");
	}
	
	/**
	 * The file must hold binary DER; PEM text fails in generatePrivate with
	 * InvalidKeySpecException.
	 */
	public PrivateKey getPrivKey_derFormat( String sFile)				throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		return bytes2PrivKey_derFormat( FileUtil.loadBytes( sFile));
	}

	public PublicKey getPubKey_derFormat( String sFile)				throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		return bytes2PubKey_derFormat( FileUtil.loadBytes( sFile));
	}
	
	public PrivateKey bytes2PrivKey_derFormat( byte[] byData)	throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec( byData);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		// 개인키 생성용 스펙 다른 스펙으로 개인키를 생성하면 예외가 발생한다.
		return kf.generatePrivate(spec);
	}
	
	public PublicKey bytes2PubKey_derFormat( byte[] byData)		throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		X509EncodedKeySpec spec = new X509EncodedKeySpec( byData);
        //공개키 생성용 스펙
		KeyFactory kf = KeyFactory.getInstance("RSA");

        return kf.generatePublic(spec);
	}
	
	
	
	
	@Override
	public byte[] pubKey2Bytes_djFormat( PublicKey key) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		KeyFactory fact = KeyFactory.getInstance( this.m_sAlgorithm);
		RSAPublicKeySpec pubSpec = fact.getKeySpec( key, RSAPublicKeySpec.class);
		BigInteger biModulus = pubSpec.getModulus(), biExpo = pubSpec.getPublicExponent();
		
		// toByteArray is two's complement, so a 2048-bit modulus with its top bit set gives 257
		// bytes with a leading zero, and exponent 65537 gives the three bytes 01 00 01.
		return Blocks.writeBlocks( biModulus.toByteArray(), biExpo.toByteArray());
	}
	
	@Override
	public byte[] privKey2Bytes_djFormat( PrivateKey key) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		KeyFactory fact;
		RSAPrivateCrtKeySpec privSpec;
		
		BigInteger biModulus, biPubExpo, biPrivExpo, biPrimeP, biPrimeQ, biPrimeExpoP, biPrimeExpoQ, biCRTCoeff;
		
		// Only CRT keys can be asked for an RSAPrivateCrtKeySpec; for any other private key
		// getKeySpec would throw InvalidKeySpecException, so those keys take the two-value branch.
		if( key instanceof RSAPrivateCrtKey)
		{
			fact = KeyFactory.getInstance( this.m_sAlgorithm);
			privSpec = fact.getKeySpec( key, RSAPrivateCrtKeySpec.class);
			
			biModulus = privSpec.getModulus();
			
			biPubExpo = privSpec.getPublicExponent();
			biPrivExpo = privSpec.getPrivateExponent();
			
			biPrimeP = privSpec.getPrimeP();
			biPrimeQ = privSpec.getPrimeQ();
			biPrimeExpoP = privSpec.getPrimeExponentP();
			biPrimeExpoQ = privSpec.getPrimeExponentQ();
			
			biCRTCoeff = privSpec.getCrtCoefficient();	
			// This order is the layout bytes2PrivKey_djFormat reads by index 0 to 7; reordering
			// here makes stored keys load with swapped values.
			byte[] byKey = Blocks.writeBlocks(
					biModulus.toByteArray(),
					biPubExpo.toByteArray(),
					biPrivExpo.toByteArray(),
					biPrimeP.toByteArray(),
					biPrimeQ.toByteArray(),
					biPrimeExpoP.toByteArray(),
					biPrimeExpoQ.toByteArray(),
					biCRTCoeff.toByteArray());
			return byKey;
		}
		else
		{
			fact = KeyFactory.getInstance( this.m_sAlgorithm);
			RSAPrivateKeySpec plainSpec = fact.getKeySpec( key, RSAPrivateKeySpec.class);
			
			biModulus = plainSpec.getModulus();
			BigInteger biExpo = plainSpec.getPrivateExponent();

			// Two blocks, modulus then private exponent; with no third block the reader takes its
			// plain branch.
			byte[] byKey = Blocks.writeBlocks(
					biModulus.toByteArray(),
					biExpo.toByteArray());
			return byKey;
		}
	}
	
	@Override
	public PublicKey bytes2PubKey_djFormat( byte[] byData)		throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// Index 0 is the modulus and index 1 the exponent, in the order pubKey2Bytes_djFormat
		// writes them.
		BigInteger biModulus = Blocks.readBigInteger( byData, 0),
			biExpo = Blocks.readBigInteger( byData, 1);

		RSAPublicKeySpec pubSpec = new RSAPublicKeySpec( biModulus, biExpo);
		KeyFactory fact = KeyFactory.getInstance( this.m_sAlgorithm);
		
		return fact.generatePublic( pubSpec);
	}
	
	@Override
	public PrivateKey bytes2PrivKey_djFormat( byte[] byData)		throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// A third block marks a CRT key, which privKey2Bytes_djFormat writes as eight blocks.
		if( Blocks.readBlock( byData, 2) != null)
		{
			BigInteger biModulus   = Blocks.readBigInteger( byData, 0),
				biPubExpo    = Blocks.readBigInteger( byData, 1),
				biPrivExpo   = Blocks.readBigInteger( byData, 2),
				biPrimeP     = Blocks.readBigInteger( byData, 3),
				biPrimeQ     = Blocks.readBigInteger( byData, 4),
				biPrimeExpoP = Blocks.readBigInteger( byData, 5),
				biPrimeExpoQ = Blocks.readBigInteger( byData, 6),
				biCRTCoeff   = Blocks.readBigInteger( byData, 7);

			RSAPrivateCrtKeySpec privSpec = new RSAPrivateCrtKeySpec( biModulus, biPubExpo, biPrivExpo,
				biPrimeP, biPrimeQ,	biPrimeExpoP, biPrimeExpoQ, biCRTCoeff);

			KeyFactory fact = KeyFactory.getInstance( this.m_sAlgorithm);
			return fact.generatePrivate( privSpec);
		}
		else
		{
			// Plain form holds only the modulus and private exponent, so the rebuilt key has no
			// CRT values.
			BigInteger biModulus = Blocks.readBigInteger( byData, 0);
			BigInteger biExpo = Blocks.readBigInteger( byData, 1);
			
			RSAPrivateKeySpec privSpec = new RSAPrivateKeySpec(biModulus, biExpo);
			KeyFactory fact = KeyFactory.getInstance( this.m_sAlgorithm);
			
			return fact.generatePrivate( privSpec);
		}
	}
}
