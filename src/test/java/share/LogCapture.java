package share;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Test helper: collects what a logger writes, one "LEVEL message" line an event.
 */
public class LogCapture
{
    StringWriter    m_sw=new StringWriter ();
    WriterAppender  m_appender=new WriterAppender (new PatternLayout ("%p %m%n"), m_sw);
    Logger          m_logger;

    public LogCapture ( Logger logger )
    {
        m_logger=logger;
        m_logger.addAppender (m_appender);
    }

    public String text ()
    {
        return m_sw.toString ();
    }

    public void close ()
    {
        m_logger.removeAppender (m_appender);
    }
}
