package share.log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 日志扩展
 */
public class LogExpand {
    /** log */
    private final Logger m_log;

    /** map */
    private Map<String, String> m_map = new LinkedHashMap<>();

    /**
     * 构造函数
     *
     * @param log Logger
     */
    public LogExpand(Logger log) {
        this.m_log = log;
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, String message) {
        // The map keeps insertion order; setting an existing key replaces its value but keeps its
        // original position.
        m_map.put(logKey, message);
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, int message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, boolean message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, float message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, long message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, double message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, char message) {
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 添加内容
     *
     * @param logKey key
     * @param message message
     */
    public void set(String logKey, char[] message) {
        // The characters of the array become the value.
        m_map.put(logKey, String.valueOf(message));
    }

    /**
     * 输出 info 日志
     *
     * @param pattern String.format patten
     */
    public void info(String pattern) {
        m_log.info(logString(pattern));
    }

    /**
     * 输出 info 日志
     */
    public void info() {
        m_log.info(logString("%s=[%s]"));
    }

    /**
     * 输出 error 日志
     */
    public void error() {
        m_log.error(logString("%s=[%s]"));
    }

    /**
     * 输出 error 日志
     *
     * @param pattern String.format patten
     */
    public void error(String pattern) {
        m_log.error(logString(pattern));
    }

    /**
     * 日志内容
     *
     * @param pattern String.format patten
     * @return string
     */
    private String logString(String pattern) {
        // The pattern receives the key and then the value, and each entry is followed by a space:
        // a=1 and b=x give "a=[1] b=[x] ". An empty map logs an empty string.
        StringBuilder str = new StringBuilder();

        // Entries are never cleared, so later calls repeat earlier entries.
        for (String key : m_map.keySet()) {
            str.append(String.format(pattern + " ", key, m_map.get(key)));
        }
        return str.toString();
    }
}
