package share.util;

/**
 * Thrown by DataMgr.add for a key that is already there.
 */
public class DataMgrException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DataMgrException(String sMsg) {
		super(sMsg);
	}
}
