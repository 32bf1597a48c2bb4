package share.util;

import java.util.Random;

/** 随机工具类 支持 <pre>
 *    RandomUtil.newRandomSizeBytes(100000);
 *    RandomUtil.newBytes(100000);
 *    </pre>
 */
public class RandomUtil
{
	/**
	 * Seeded from the clock. java.util.Random is not a cryptographic generator.
	 */
	static Random sm_random = new Random(System.currentTimeMillis());

	/** 新建一个最大长度为 nMax 的随机内容的字节数组
	 * @param nMax
	 * @return */
	public static byte[] newRandomSizeBytes(int nMax)
	{
		// The size falls in 0..nMax-1. nMax must be positive, or nextInt throws
		// IllegalArgumentException.
		int nSize = sm_random.nextInt(nMax);
		return newBytes(nSize);
	}

	/** 新建一个指定长度的随机内容字节数组
	 * @param nSize
	 * @return */
	public static byte[] newBytes(int nSize)
	{
		byte[] ret = new byte[nSize];
		sm_random.nextBytes(ret);
		return ret;
	}

}
