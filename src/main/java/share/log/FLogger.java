package share.log;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import share.util.ExcpUtil;

public class FLogger {
    static boolean s_bDJAssertEnable = false;

    /**
     * static constructor.
     */
    static {
        String sEnable = System.getProperty("DJAssert");
        if (sEnable != null && !sEnable.equalsIgnoreCase("false")) {
            s_bDJAssertEnable = true;
        }
    }

    protected Logger m_logger;
    protected String m_sPrefix = "";

    /**
     * 私有函数
     *
     * @param logger logger
     * @param sPrefix prefix
     */
    private FLogger(Logger logger, String sPrefix) {
        m_logger = logger;
        m_sPrefix = sPrefix;
    }

    /**
     * 私有函数
     *
     * @param logger logger
     */
    private FLogger(Logger logger) {
        m_logger = logger;
        m_sPrefix = "";
    }

    /**
     * 获取logger
     *
     * @param cls class
     * @return logger
     */
    public static FLogger getLogger(Class<?> cls) {
        // Each call makes a new wrapper with an empty prefix; log4j returns the same Logger for
        // the same name.
        return new FLogger(Logger.getLogger(cls));
    }

    /**
     * 获取logger
     *
     * @param sName name
     * @return logger
     */
    public static FLogger getLogger(String sName) {
        return new FLogger(Logger.getLogger(sName));
    }

    /**
     * 获取logger
     *
     * @param logger logger
     * @param sPrefix prefix
     * @return logger
     */
    public static FLogger getLogger(Logger logger, String sPrefix) {
        // The prefix is prepended to every message text but not to the throwable.
        return new FLogger(logger, sPrefix);
    }

    /**
     * 获取实体logger
     *
     * @return logger
     */
    public Logger getRealLogger() {
        return m_logger;
    }

    /**
     * trace
     *
     * @param objMsg msg
     */
    public void trace(Object objMsg) {
        // String concatenation turns a null message into "null" rather than failing.
        m_logger.trace(m_sPrefix + objMsg);
    }

    /**
     * trace
     *
     * @param objMsg msg
     * @param t exception
     */
    public void trace(Object objMsg, Throwable t) {
        m_logger.trace(m_sPrefix + objMsg, t);
    }

    /**
     * debug
     *
     * @param objMsg msg
     */
    public void debug(Object objMsg) {
        m_logger.debug(m_sPrefix + objMsg);
    }

    /**
     * debug
     *
     * @param objMsg msg
     * @param t exception
     */
    public void debug(Object objMsg, Throwable t) {
        m_logger.debug(m_sPrefix + objMsg, t);
    }

    /**
     * info
     *
     * @param objMsg msg
     */
    public void info(Object objMsg) {
        m_logger.info(m_sPrefix + objMsg);
    }

    /**
     * info
     *
     * @param objMsg msg
     * @param t exception
     */
    public void info(Object objMsg, Throwable t) {
        m_logger.info(m_sPrefix + objMsg, t);
    }

    /**
     * warn
     *
     * @param objMsg msg
     */
    public void warn(Object objMsg) {
        m_logger.warn(m_sPrefix + objMsg);
    }

    /**
     * warn
     *
     * @param objMsg msg
     * @param t exception
     */
    public void warn(Object objMsg, Throwable t) {
        m_logger.warn(m_sPrefix + objMsg, t);
    }

    /**
     * error
     *
     * @param objMsg msg
     */
    public void error(Object objMsg) {
        m_logger.error(m_sPrefix + objMsg);
    }

    /**
     * error
     *
     * @param objMsg msg
     * @param t exception
     */
    public void error(Object objMsg, Throwable t) {
        m_logger.error(m_sPrefix + objMsg, t);
    }

    /**
     * fatal
     *
     * @param objMsg msg
     */
    public void fatal(Object objMsg) {
        m_logger.fatal(m_sPrefix + objMsg);
    }

    /**
     * fatal
     *
     * @param objMsg msg
     * @param t exception
     */
    public void fatal(Object objMsg, Throwable t) {
        m_logger.fatal(m_sPrefix + objMsg, t);
    }

    /**
     * isDebugEnabled
     *
     * @return boolean
     */
    public boolean isDebugEnabled() {
        return m_logger.isDebugEnabled();
    }

    /**
     * isEnabledFor
     *
     * @param level level
     * @return boolean
     */
    public boolean isEnabledFor(Priority level) {
        return m_logger.isEnabledFor(level);
    }

    /**
     * isInfoEnabled
     *
     * @return boolean
     */
    public boolean isInfoEnabled() {
        return m_logger.isInfoEnabled();
    }

    /**
     * isTraceEnabled
     *
     * @return boolean
     */
    public boolean isTraceEnabled() {
        return m_logger.isTraceEnabled();
    }

    /**
     * getName
     *
     * @return name
     */
    public String getName() {
        return m_logger.getName();
    }

    /**
     * setAdditivity
     *
     * @param bAdditive bool value
     */
    public void setAdditivity(boolean bAdditive) {
        m_logger.setAdditivity(bAdditive);
    }

    /**
     * perfLog
     *
     * @param lBegin begin time of log
     * @param lEnd end time of log
     * @param sMsg msg
     */
    public void perfLog(long lBegin, long lEnd, String sMsg) {
        // Logged at error level with the elapsed value; begin 100 and end 250 give "[time = 150]".
        error(sMsg + "， [time = " + (lEnd - lBegin) + "]");
    }

    /**
     * 校验
     *
     * @param bExp true/false
     * @param objMsg msg
     */
    public void assertLog(boolean bExp, Object objMsg) {
        if (bExp) {
            return;
        }
        assertFalse("DJAssert Fail： " + objMsg);
    }

    /**
     * 校验
     *
     * @param t exception
     */
    public void assertException(Throwable t) {
        // The failure is logged at error level before throwing, so the record exists even when the
        // AssertionError propagates; t becomes its cause.
        String s = ExcpUtil.getStackTrace(t);
        error("DJAssert Fail： " + s);
        if (s_bDJAssertEnable) {
            throw new AssertionError(t);
        }
    }

    /**
     * 校验
     *
     * @param sMsg msg
     * @param t exception
     */
    public void assertException(String sMsg, Throwable t) {
        String s = ExcpUtil.getStackTrace(t);
        error("DJAssert Fail： " + sMsg + "\r\n" + s);
        if (s_bDJAssertEnable) {
            throw new AssertionError(t);
        }
    }

    /**
     * 校验
     *
     * @param sMsg msg
     */
    public void assertFalse(String sMsg) {
        // The exception is created here, so its stack trace starts inside FLogger.
        assertException(new Exception(sMsg));
    }
}
