/*
 * Compresses and decompresses whole byte arrays in memory with the gzip format. Both methods log
 * an IOException through FLog and return null, so callers must check the result for null.
 */
package share.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import share.log.FLog;

/**
 * gzip 压缩解压缩工具<br>
 */

public class GzipCodec
{
	// Gzip压缩
	public static byte[] gzip(byte[] byData)
	{
		try
		{
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bo)
			{
				// just for speed
				{
					// This initializer runs after the GZIPOutputStream constructor, so it can
					// reach the protected Deflater def and set the fastest level before any data
					// is written.
					def.setLevel(Deflater.BEST_SPEED);
				}
			};
			gzip.write(byData);
			gzip.flush();
			// close finishes the deflate stream and writes the gzip trailer, so it must come
			// before toByteArray.
			gzip.close();
			bo.flush();

			return bo.toByteArray();
		} catch (IOException e)
		{
			FLog.assertException(e);
			return null;
		}

	}

	// Gzip解压
	public static byte[] gunzip(byte[] byData)
	{
		try
		{
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(byData));
			return ByteUtil.readStream(gzip);
		} catch (IOException e) {

			FLog.assertException(e);
			return null;
		}
	}

}
