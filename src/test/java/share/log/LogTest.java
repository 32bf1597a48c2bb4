/*
 * Tests the log helpers: FLog and FLogger messages, the DJAssert system property, DateFileAppender
 * in its direct, timed and queued modes and from log4j properties, and LogExpand. Most tests
 * attach a LogCapture to a logger and compare the text it collected. The appender tests write into
 * a temporary folder and read the dated file named with today's yyyyMMdd.
 */
package share.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.varia.FallbackErrorHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import share.LogCapture;

public class LogTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void flogLogsUnderCallerWithLocation() {
        LogCapture log = new LogCapture(Logger.getLogger(LogTest.class));
        // The line number is taken on the same source line as FLog.info, so it matches the
        // location FLog records for its caller.
        FLog.info("hello"); int nLine = new Exception().getStackTrace()[0].getLineNumber();
        FLog.assertLog(false, "broken");
        FLog.assertException(new IllegalStateException("thrown"));
        FLog.perfLog(100, 250, "op");
        String s = log.text();
        // FLog logs under the calling class's logger, with that class and line before two spaces
        // and the message.
        assertTrue(s.startsWith("INFO share.log.LogTest(" + nLine + ")  hello"));
        assertTrue(s.contains("DJAssert Fail"));
        assertTrue(s.contains("java.lang.Exception: broken"));
        assertTrue(s.contains("--> catched by: share.log.LogTest flogLogsUnderCallerWithLocation"));
        assertTrue(s.contains("at share.log.LogTest.flogLogsUnderCallerWithLocation"));
        // perfLog(100, 250, ...) reports the difference 250-100 = 150 after a full-width comma.
        assertTrue(s.contains("op， [time = 150]"));
        assertEquals(LogTest.class.getName(), FLog.getLogger().getName());
        log.close();
    }

    @Test
    public void floggerPrefixesAndAssertsWithoutThrowing() {
        Logger logger = Logger.getLogger("flogger-test");
        LogCapture log = new LogCapture(logger);
        // The prefix is put before each message logged through that FLogger.
        FLogger.getLogger(logger, "[pre] ").warn("msg");
        FLogger.getLogger("flogger-test").perfLog(100, 250, "work");
        FLogger.getLogger("flogger-test").assertLog(true, "fine");
        FLogger.getLogger("flogger-test").assertLog(false, "not fine");
        assertTrue(log.text().startsWith("WARN [pre] msg"));
        assertTrue(log.text().contains("work， [time = 150]"));
        // A true condition logs nothing; a false one logs the failure and does not throw here.
        assertFalse(log.text().contains("Fail： fine"));
        assertTrue(log.text().contains("DJAssert Fail： java.lang.Exception: DJAssert Fail： not fine"));
        assertEquals(LogTest.class.getName(), FLogger.getLogger(LogTest.class).getName());
        log.close();
    }

    /** Loads FLogger afresh with the DJAssert property set to sValue, and asserts once. */
    static boolean assertThrowsWith(String sValue) throws Exception {
        // A null parent loader means FLogger and log4j are defined afresh from their class path
        // entries instead of being shared with the test's own copies.
        URL[] aUrl = { FLogger.class.getProtectionDomain().getCodeSource().getLocation(),
                Logger.class.getProtectionDomain().getCodeSource().getLocation() };
        System.setProperty("DJAssert", sValue);
        try (URLClassLoader cl = new URLClassLoader(aUrl, null)) {
            Class<?> cls = cl.loadClass(FLogger.class.getName());
            Object logger = cls.getMethod("getLogger", String.class).invoke(null, "assert-test");
            cls.getMethod("assertException", Throwable.class).invoke(logger, new Exception("x"));
            return false;
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever assertException throws, so the cause is checked for
            // AssertionError.
            return e.getCause() instanceof AssertionError;
        } finally {
            // Clearing the property in finally keeps it from reaching other tests.
            System.clearProperty("DJAssert");
        }
    }

    @Test
    public void djAssertPropertyTurnsAssertsIntoErrors() throws Exception {
        assertTrue(assertThrowsWith("true"));
        // With false, assertException returns normally.
        assertFalse(assertThrowsWith("false"));
    }

    static String read(File f) throws Exception {
        // A missing file reads as an empty string, so a failing assertion shows the text instead
        // of throwing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Logs sMsg through a new appender on its own logger; returns the appender, still open. */
    static DateFileAppender logThrough(String sDir, String sPrefix, int nInterval, String sMsg) {
        DateFileAppender appender = new DateFileAppender(sDir, sPrefix, "yyyyMMdd", ".log", nInterval);
        appender.setLayout(new PatternLayout("%t %m%n"));
        Logger logger = Logger.getLogger("dated-" + sPrefix);
        // Turning additivity off keeps the message out of the root appenders; each prefix gets its
        // own logger name.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        logger.info(sMsg);
        return appender;
    }

    @Test
    public void dateFileAppenderWritesDatedFiles() throws Exception {
        String sDir = m_tmp.getRoot() + "/logs";
        String sThread = Thread.currentThread().getName();
        logThrough(sDir, "now-", 0, "one");
        // Interval 0 writes at once, so the file already holds the line when info returns.
        assertEquals(sThread + " one\n", read(new File(sDir, "now-" + today() + ".log")));

        DateFileAppender timed = logThrough(sDir, "timed-", 1, "two");
        File fTimed = new File(sDir, "timed-" + today() + ".log");
        // With interval 1 the line is not on disk yet; the loop polls up to five seconds for the
        // background flush.
        assertFalse(fTimed.exists());
        long lEnd = System.currentTimeMillis() + 5000;
        while (!fTimed.exists() && System.currentTimeMillis() < lEnd) Thread.sleep(20);
        assertEquals(sThread + " two\n", read(fTimed));
        timed.close();

        DateFileAppender queued = logThrough(sDir, "queued-", 60, "three");
        File fQueued = new File(sDir, "queued-" + today() + ".log");
        // An interval of 60 would not flush within the test, so close is what writes the queued
        // line out.
        assertFalse(fQueued.exists());
        queued.close();
        assertEquals(sThread + " three\n", read(fQueued));

        StringBuilder sbError = new StringBuilder();
        DateFileAppender bare = new DateFileAppender(sDir, "bare-", "yyyyMMdd", ".log", 0);
        bare.setErrorHandler(new FallbackErrorHandler() {
            public void error(String sMsg) { sbError.append(sMsg); }
        });
        Logger.getLogger("dated-bare").addAppender(bare);
        Logger.getLogger("dated-bare").info("four");
        // Without a layout the appender writes nothing and reports to its error handler, with a
        // message beginning No layout set.
        assertFalse(new File(sDir, "bare-" + today() + ".log").exists());
        assertTrue(sbError.toString().startsWith("No layout set"));
    }

    @Test
    public void dateFileAppenderFromProperties() throws Exception {
        String sDir = m_tmp.getRoot() + "/props";
        Properties p = new Properties();
        // PropertyConfigurator sets each log4j.appender.D property through the matching bean
        // setter: Directory, Prefix, DatePattern, Suffix and FlushInterval.
        p.setProperty("log4j.logger.dated-props", "INFO, D");
        p.setProperty("log4j.additivity.dated-props", "false");
        p.setProperty("log4j.appender.D", DateFileAppender.class.getName());
        p.setProperty("log4j.appender.D.Directory", sDir);
        p.setProperty("log4j.appender.D.Prefix", "app_");
        p.setProperty("log4j.appender.D.DatePattern", "yyyyMMdd");
        p.setProperty("log4j.appender.D.Suffix", ".txt");
        p.setProperty("log4j.appender.D.FlushInterval", "0");
        p.setProperty("log4j.appender.D.layout", PatternLayout.class.getName());
        p.setProperty("log4j.appender.D.layout.ConversionPattern", "%p %m%n");
        PropertyConfigurator.configure(p);
        Logger.getLogger("dated-props").info("configured");
        assertEquals("INFO configured\n", read(new File(sDir, "app_" + today() + ".txt")));
        // Removing the appenders stops later tests from writing through this configuration.
        Logger.getLogger("dated-props").removeAllAppenders();
    }

    @Test
    public void logExpandLogsPairsInFirstSetOrder() {
        Logger logger = Logger.getLogger("expand-test");
        LogCapture log = new LogCapture(logger);
        LogExpand le = new LogExpand(logger);
        le.set("b", 1);
        le.set("a", "x");
        le.set("b", true);
        le.set("c", 'z');
        le.info();
        le.error();
        le.info("%s:%s");
        // A repeated key keeps its first position but takes the last value, so b shows true; the
        // no-argument forms print key=[value] pairs, each followed by a space, and a format string
        // replaces that pattern for each pair.
        assertEquals("INFO b=[true] a=[x] c=[z] \nERROR b=[true] a=[x] c=[z] \nINFO b:true a:x c:z \n", log.text());
        log.close();
    }
}
