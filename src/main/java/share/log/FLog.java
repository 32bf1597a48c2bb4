package share.log;

import org.apache.log4j.Priority;

/**
 * Static front end that finds the calling class from the stack and logs through an FLogger named
 * after that class.
 */
public class FLog {

    /**
     * get caller
     */
    static StackTraceElement _getCaller(Throwable t) {
        String sClassDJLog = FLog.class.getName();
        for (StackTraceElement s : t.getStackTrace()) {
            if (!s.getClassName().equals(sClassDJLog)) {
                return s;
            }
        }
        return null;
    }

    /**
     *
     * @param t
     *            exception
     */
    private static void _assertException(Throwable t) {
        // Uses t's own stack, so the class and method logged are the first non-FLog frame recorded
        // when t was created, not necessarily the code that caught it. For assertFalse the
        // exception is created inside FLog, so that frame is the caller of assertFalse.
        StackTraceElement s = _getCaller(t);
        if (s == null) s = _getCaller(new Exception()); // t has no stack: the caller's frame
        String sClass = s.getClassName();
        String sMethod = s.getMethodName();
        String sMsg = "--> catched by: " + sClass + " " + sMethod;
        FLogger log = FLogger.getLogger(sClass);
        log.assertException(sMsg, t);
    }

    /**
     * 获取Logger
     *
     * @return logger
     */
    public static FLogger getLogger() {
        return FLogger.getLogger(_getCaller(new Exception()).getClassName());
    }

    /**
     * 获取StackLogger
     *
     * @return logger
     */
    static StackLogger getStackLogger() {
        // The exception is created in this method, so the frames above it are the public FLog
        // method and then its caller. All FLog frames are skipped, so calling this from deeper
        // inside FLog still finds the outside caller.
        StackTraceElement stElement = _getCaller(new Exception());
        FLogger logger = FLogger.getLogger(stElement.getClassName());

        return new StackLogger(stElement, logger);
    }

    /**
     * StackLogger
     */
    static class StackLogger {
        StackTraceElement m_stElement;
        FLogger m_logger;

        StackLogger(StackTraceElement stElement, FLogger logger) {
            this.m_stElement = stElement;
            this.m_logger = logger;
        }

        String getLoc() {
            // Prefixes each message with the call site: the fully qualified class name, the line
            // number in parentheses and two spaces, e.g. "pkg.Foo(42)  ".
            return m_stElement.getClassName() + "(" + m_stElement.getLineNumber() + ")  ";
        }

        public void trace(Object objMsg) {
            m_logger.trace(getLoc() + objMsg);
        }

        public void debug(Object objMsg) {
            m_logger.debug(getLoc() + objMsg);
        }

        public void info(Object objMsg) {
            m_logger.info(getLoc() + objMsg);
        }

        public void warn(Object objMsg) {
            m_logger.warn(getLoc() + objMsg);
        }

        public void fatal(Object objMsg) {
            m_logger.fatal(getLoc() + objMsg);
        }

        public boolean isDebugEnabled() {
            return m_logger.isDebugEnabled();
        }

        public boolean isEnabledFor(Priority level) {
            return m_logger.isEnabledFor(level);
        }

        public boolean isInfoEnabled() {
            return m_logger.isInfoEnabled();
        }

        public boolean isTraceEnabled() {
            return m_logger.isTraceEnabled();
        }

        public void trace(Object objMsg, Throwable t) {
            m_logger.trace(getLoc() + objMsg, t);
        }

        public void debug(Object objMsg, Throwable t) {
            m_logger.debug(getLoc() + objMsg, t);
        }

        public void warn(Object objMsg, Throwable t) {
            m_logger.warn(getLoc() + objMsg, t);
        }

        public void error(Object objMsg) {
            m_logger.error(getLoc() + objMsg);
        }

        public void error(Object objMsg, Throwable t) {
            m_logger.error(getLoc() + objMsg, t);
        }

        public void fatal(Object objMsg, Throwable t) {
            m_logger.fatal(getLoc() + objMsg, t);
        }

        /**
         * No location is added to performance messages.
         */
        public void perfLog(long lBegin, long lEnd, String sMsg) {
            m_logger.perfLog(lBegin, lEnd, sMsg);
        }

        public void info(Object objMsg, Throwable t) {
            m_logger.info(getLoc() + objMsg, t);
        }
    }

    /**
     * 校验
     *
     * @param t exception
     *
     */
    public static void assertException(Throwable t) {
        _assertException(t);
    }

    /**
     * 校验
     *
     * @param sMsg msg
     *
     * @param t exception
     */
    public static void assertException(String sMsg, Throwable t) {
        // Logs under the caller's class but adds no "catched by" line.
        FLog.getLogger().assertException(sMsg, t);
    }

    /**
     * 校验不通过
     *
     * @param sMsg msg
     */
    public static void assertFalse(String sMsg) {
        _assertException(new Exception(sMsg));
    }

    /**
     * trace
     *
     * @param objMsg msg
     */
    public static void trace(Object objMsg) {
        getStackLogger().trace(objMsg);
    }

    /**
     * trace
     *
     * @param objMsg msg
     * @param t exception
     */
    public static void trace(Object objMsg, Throwable t) {
        getStackLogger().trace(objMsg, t);
    }

    /**
     * debug
     *
     * @param objMsg msg
     */
    public static void debug(Object objMsg) {
        getStackLogger().debug(objMsg);
    }

    /**
     * debug
     * 
     * @param objMsg msg
     * @param t exception
     */
    public static void debug(Object objMsg, Throwable t) {
        getStackLogger().debug(objMsg, t);
    }

    /**
     * info
     *
     * @param objMsg msg
     */
    public static void info(Object objMsg) {
        getStackLogger().info(objMsg);
    }

    /**
     * info
     *
     * @param objMsg msg
     * @param t exception
     */
    public static void info(Object objMsg, Throwable t) {
        getStackLogger().info(objMsg, t);
    }

    /**
     * warn
     *
     * @param objMsg msg
     */
    public static void warn(Object objMsg) {
        getStackLogger().warn(objMsg);
    }

    /**
     * warn
     *
     * @param objMsg msg
     * @param t exception
     */
    public static void warn(Object objMsg, Throwable t) {
        getStackLogger().warn(objMsg, t);
    }

    /**
     * error
     *
     * @param objMsg msg
     */
    public static void error(Object objMsg) {
        getStackLogger().error(objMsg);
    }

    /**
     * error
     *
     * @param objMsg msg
     * @param t exception
     */
    public static void error(Object objMsg, Throwable t) {
        getStackLogger().error(objMsg, t);
    }

    /**
     * fatal
     *
     * @param objMsg msg
     */
    public static void fatal(Object objMsg) {
        getStackLogger().fatal(objMsg);
    }

    /**
     * fatal
     *
     * @param objMsg msg
     * @param t exception
     */
    public static void fatal(Object objMsg, Throwable t) {
        getStackLogger().fatal(objMsg, t);
    }

    /**
     * isDebugEnabled
     *
     * @return boolean
     */
    public static boolean isDebugEnabled() {
        return getStackLogger().isDebugEnabled();
    }

    /**
     * isEnabledFor
     *
     * @param level level
     * @return boolean
     */
    public static boolean isEnabledFor(Priority level) {
        return getStackLogger().isEnabledFor(level);
    }

    /**
     * isInfoEnabled
     * 
     * @return boolean
     */
    public static boolean isInfoEnabled() {
        return getStackLogger().isInfoEnabled();
    }

    /**
     * isTraceEnabled
     *
     * @return boolean
     */
    public static boolean isTraceEnabled() {
        return getStackLogger().isTraceEnabled();
    }

    /**
     * perfLog
     *
     * @param lBegin begin time of log
     * @param lEnd end time of log
     * @param sMsg msg
     */
    public static void perfLog(long lBegin, long lEnd, String sMsg) {
        getStackLogger().perfLog(lBegin, lEnd, sMsg);
    }

    /**
     * 校验
     * 
     * @param bExp true/false
     * @param sMsg msg
     * @throws AssertionError assert error
     */
    public static void assertLog(boolean bExp, String sMsg) {
        // Throws AssertionError only when the DJAssert property has enabled it in FLogger;
        // otherwise the failure is only logged.
        if (!bExp) {
            assertFalse(sMsg);
        }
    }
}
