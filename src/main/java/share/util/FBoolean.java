/*
 * Holds a changeable boolean, false by default, read with get and changed with set.
 */
package share.util;

public class FBoolean {
	boolean m_bValue = false;

	public FBoolean() {
	};

	public FBoolean(boolean bValue) {
		m_bValue = bValue;
	}

	public void set(boolean bValue) {
		m_bValue = bValue;
	}

	public boolean get() {
		return m_bValue;
	}
}
