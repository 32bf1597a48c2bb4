package share.sec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import share.log.FLog;
import share.util.Bytes;

public class Blocks
{
	public static BigInteger readBigInteger( byte[] byData, int nIndex )
	{
		byte[] by = readBlock( byData, nIndex );
		return new BigInteger( by );
	}

	// Each block is written as a 4-byte length followed by its bytes; a null block has length -1 and no bytes.
	public static byte[] writeBlocks( byte[]... ab )
	{
		try
		{
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			for( byte[] by : ab )
			{
				int nSize = by == null ? -1 : by.length;
				byte[] byLeng = Bytes.int2Bytes( nSize );
				bo.write( byLeng );
				if( nSize >= 0 ) bo.write( by );
			}

			bo.flush();
			return bo.toByteArray();
		}
		catch( IOException e )
		{
			FLog.assertException( e );
			return null;
		}
	}

	public static byte[] readBlock( byte[] byData, int nBlock )
	{
		int nPos = 0;
		int nDataSize = byData.length;
		int nSize = Bytes.bytes2Int( byData, nPos );
		for( int i = 0; i < nBlock; i++ )
		{
			if( nSize < 0 ) nSize = 0;
			nPos += ( nSize + 4 );
			if( nPos >= nDataSize ) return null;
			nSize = Bytes.bytes2Int( byData, nPos );
		}

		if( nSize < 0 ) return null;
		return Arrays.copyOfRange( byData, nPos + 4, nPos + 4 + nSize );
	}

	// Blocks are laid out as name/value pairs; returns the value following the matching name block.
	public static byte[] readBlock( byte[] byData, String sName )
	{
		int nIndex = 0;
		byte[] byName = sName.getBytes();

		while( true )
		{
			byte[] byNow = readBlock( byData, nIndex );
			if( byNow == null ) return null;
			if( Arrays.equals( byName, byNow ) )
			{
				return readBlock( byData, nIndex + 1 );
			}
			else
			{
				nIndex += 2;
				continue;
			}
		}
	}	
}
