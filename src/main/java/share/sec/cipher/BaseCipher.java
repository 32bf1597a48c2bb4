/*
 * Holds the algorithm name that the cipher wrappers share.
 */
package share.sec.cipher;

public class BaseCipher
{
	protected String m_sAlgorithm;

	protected BaseCipher( String sAlgorithm )
	{
		m_sAlgorithm = sAlgorithm;
	}

	public String getAlgorithm()
	{
		return m_sAlgorithm;
	}
}
