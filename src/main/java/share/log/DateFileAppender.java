/*
 * Events passed to append are queued in a shared list and written in batches to a file in the
 * configured directory, named from the prefix, the current date formatted by the pattern, and the
 * suffix. activateOptions creates the directory and, when the flush interval is positive, starts a
 * timer that drains the queue every interval seconds. With an interval of zero, each append drains
 * the queue at once. Draining takes the queue under the instance lock, then opens the file in
 * append mode, writes each event through the layout and closes the file. close stops the timer and
 * drains whatever is left.
 */
package share.log;

import com.google.common.base.Strings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.WriterAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.QuietWriter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 日志文件类
 * 本Appender采用了同步异步日志的方式
 */
public class DateFileAppender extends WriterAppender {
    /** 计数 */
    private static final AtomicInteger m_threadCount = new AtomicInteger(0);
    /** 目录 */
    private String m_directory = "log";
    /** 前缀 */
    private String m_prefix = "";
    /** 时间格式 */
    private String m_datePattern = "yyyyMMdd";
    /** 后缀 */
    private String m_suffix = ".log";
    /** flush时间（秒） */
    private int m_flushInterval = 10;
    /** timer */
    private Timer m_timerFlush = null;
    /** 日志 */
    private List<LoggingEvent> m_listLogs = new LinkedList<>();

    /**
     * 构造函数
     */
    public DateFileAppender() {
    }

    /**
     * 构造函数
     *
     * @param directory dir
     * @param prefix prefix
     * @param datePattern datePattern
     * @param suffix suffix
     * @param flushInterval flushTime
     */
    public DateFileAppender(String directory, String prefix, String datePattern, String suffix, int flushInterval) {
        // This constructor calls activateOptions itself, so the appender is running on return;
        // after the no-argument constructor, the setters and then activateOptions must be called
        // before any timer exists.
        this.m_directory = directory;
        this.m_prefix = prefix;
        this.m_datePattern = datePattern;
        this.m_suffix = suffix;
        this.m_flushInterval = flushInterval;

        activateOptions();
    }

    /**
     * 获取目录
     *
     * @return directory 目录
     */
    public String getDirectory() {
        return m_directory;
    }

    /**
     * 设置目录
     *
     * @param directory 目录
     */
    public void setDirectory(String directory) {
        m_directory = directory;
    }

    /**
     * 获取前缀
     *
     * @return prefix 前缀
     */
    public String getPrefix() {
        return m_prefix;
    }

    /**
     * 设置前缀
     *
     * @param prefix 前缀
     */
    public void setPrefix(String prefix) {
        m_prefix = prefix;
    }

    /**
     * 获取日期格式
     *
     * @return datePattern 日期格式
     */
    public String getDatePattern() {
        return m_datePattern;
    }

    /**
     * 设置日期格式
     *
     * @param datePattern 日期格式
     */
    public void setDatePattern(String datePattern) {
        m_datePattern = datePattern;
    }

    /**
     * 获取后缀
     *
     * @return suffix 后缀
     */
    public String getSuffix() {
        return m_suffix;
    }

    /**
     * 设置后缀
     *
     * @param suffix 后缀
     */
    public void setSuffix(String suffix) {
        m_suffix = suffix;
    }

    /**
     * FlushInterval
     *
     * @return flushInterval
     */
    public int getFlushInterval() {
        return m_flushInterval;
    }

    /**
     * 设置flush时间
     *
     * @param flushInterval flushInterval
     */
    public void setFlushInterval(int flushInterval) {
        m_flushInterval = flushInterval;
    }

    @Override
    public void close() {
        // 取消计时器
        if (m_timerFlush != null) {
            try {
                m_timerFlush.cancel();
            } catch (Exception e) {
            } finally {
                m_timerFlush = null;
            }
        }

        // The timer is cancelled before this drain, so events queued since the last tick are
        // written before closed is set.
        flushLog();
        this.closed = true;
    }

    @Override
    public void activateOptions() {
        // A repeated call replaces the running timer, so two timers never drain the same queue
        // from one instance.
        if (m_timerFlush != null) {
            try {
                m_timerFlush.cancel();
            } catch (Exception ex) {
                LogLog.error(String.format("<DateFileAppender> cancelTimer exception:[%s]", ex.getMessage()));
            } finally {
                m_timerFlush = null;
            }
        }
        // 新建目录
        if (!Strings.isNullOrEmpty(m_directory)) {
            try {
                File dir = new File(m_directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception ex) {
                LogLog.error(String.format("<DateFileAppender> create folder [%s] exception:[%s]", m_directory,
                        ex.getMessage()));
            }
        }

        // With a negative interval neither this timer nor the per-append flush runs, so queued
        // events are written only by close.
        if (m_flushInterval > 0) {
            // 新建计时器
            this.m_timerFlush = new Timer("DateFileAppender-" + m_threadCount.getAndIncrement());
            // The static counter gives each timer thread a distinct name such as
            // DateFileAppender-0; an interval of 10 runs the first drain after 1000 ms and then
            // every 10000 ms.
            this.m_timerFlush.schedule(new TimerTask() {
                @Override
                public void run() {
                    flushLog();
                }
            }, 1000L, m_flushInterval * 1000);
        }
    }

    @Override
    public void append(LoggingEvent event) {
        // Without a layout the event is reported to the error handler and dropped, never queued.
        if (this.layout == null) {
            errorHandler.error("No layout set for the appender named [" + this.name + "].");
            return;
        }
        // The thread name and context are read now, not later on the timer thread.
        event.getThreadName();
        event.getNDC();
        event.getMDCCopy();
        // Same monitor as the synchronized getQueuedLogs, so adding an event and taking the batch
        // never interleave.
        synchronized (this) {
            m_listLogs.add(event);
        }
        // An interval of zero writes on the logging thread itself, one file open per event.
        if (this.m_flushInterval == 0) {
            flushLog();
        }
    }

    private void flushLog() {
        List<LoggingEvent> listLogs = getQueuedLogs();

        if (listLogs == null || listLogs.isEmpty()) {
            return;
        }
        // Exceptions are caught here because an exception escaping a TimerTask would end the timer
        // thread and stop all later flushes.
        try {
            writeLog(listLogs);
        } catch (Exception ex) {
            LogLog.error(String.format("<DateFileAppender> writeLog exception:[%s]", ex.getMessage()));
        }
    }

    /**
     * The queue is copied and cleared under the lock, and the slow file write then runs outside
     * it, so append does not wait on disk; an empty queue gives null.
     */
    private synchronized List<LoggingEvent> getQueuedLogs() {
        if (m_listLogs.size() == 0) {
            return null;
        }

        LinkedList<LoggingEvent> listLogs = new LinkedList<>(m_listLogs);
        m_listLogs.clear();

        return listLogs;
    }

    private void writeLog(List<LoggingEvent> listLogs) {
        Writer writer = null;
        try {
            writer = getWriter();
            if (writer == null) {
                return;
            }

            // subAppend writes through the inherited qw, so it is set for this batch only and
            // cleared in the finally block.
            this.qw = new QuietWriter(writer, errorHandler);

            for (LoggingEvent le : listLogs) {
                // Header and footer surround every event, not once per file.
                writeHeader();
                subAppend(le);
                writeFooter();
            }
        } finally {
            if (qw != null) {
                try {
                    qw.close();
                } catch (Exception ex) {
                } finally {
                    qw = null;
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The file is reopened for each batch, so when the formatted date changes between batches, the
     * next batch goes to a new file. On failure this returns null and that batch, already taken
     * from the queue, is not written.
     */
    private Writer getWriter() {
        try {
            // 文件
            File newFile = new File(m_directory, getFilename());

            // 流
            FileOutputStream ostream = new FileOutputStream(newFile, true);

            // 写入
            Writer fw = createWriter(ostream);
            return new BufferedWriter(fw);
        } catch (Exception ex) {
            LogLog.error(String.format("<DateFileAppender> getWriter exception:[%s]", ex.getMessage()));
            return null;
        }
    }

    /**
     * 获取文件名
     *
     * @return 文件名
     */
    private String getFilename() {
        SimpleDateFormat sdf = new SimpleDateFormat(m_datePattern);
        // For example, prefix "app_", pattern yyyyMMdd and suffix ".log" give app_, an eight-digit
        // date, then .log.
        return this.m_prefix + sdf.format(new Date()) + this.m_suffix;
    }
}
