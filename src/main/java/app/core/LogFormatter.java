/*
 * Formats a LogRecord as a single entry: local date and time, milliseconds, source class and
 * method, line number, level name, message, then any stack trace. The source is found by walking
 * the current stack past the frames of PlayerLog and taking the first frame after them. That
 * result overwrites the record's source class and method. The Date, the argument array and the
 * lazily built MessageFormat are reused across calls, and format is synchronized.
 */
package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A Formatter for log messages
 */
public final class LogFormatter extends Formatter {

    public final Date date = new Date();
    public final Object[] args = new Object[1];
    public MessageFormat dateFormat;

    @Override
    public synchronized String format(final LogRecord r) {
        // The caller is the first stack frame after the logging class.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        String method = null;
        String className = null;
        int lineNumber = 0;
        boolean startLog = false;
        // Frames whose class name starts with PlayerLog's name, including nested classes, set the
        // flag, and the first later frame is taken. If no PlayerLog frame appears, className and
        // method stay null and lineNumber stays 0.
        for (StackTraceElement element : elements) {
            String name = element.getClassName();
            if (name.startsWith(PlayerLog.class.getName())) {
                startLog = true;
                continue;
            }
            if (startLog) {
                className = element.getClassName();
                method = element.getMethodName();
                lineNumber = element.getLineNumber();
                break;
            }
        }
        // Writing null here wipes any source the record already had, so the logger name is printed
        // instead.
        r.setSourceClassName(className);
        r.setSourceMethodName(method);

        StringBuffer sb = new StringBuffer();
        this.date.setTime(r.getMillis());
        args[0] = this.date;
        StringBuffer text = new StringBuffer();
        if (this.dateFormat == null) {
            this.dateFormat = new MessageFormat("{0,date} {0,time}");
        }
        this.dateFormat.format(args, text, null);
        sb.append(text);
        // The remainder is not zero-padded: a time of 1005 ms appends .5, and 1345 ms appends
        // .345.
        sb.append("."+r.getMillis()%1000);
        sb.append(" ");
        if (r.getSourceClassName() != null) {
            sb.append(r.getSourceClassName());
        } else {
            sb.append(r.getLoggerName());
        }
        if (r.getSourceMethodName() != null) {
            sb.append(" ");
            sb.append(r.getSourceMethodName());
        }
        sb.append(" ");
        // The line number is printed even when no caller frame was found, as 0.
        sb.append(lineNumber);
        sb.append(" ");
        String message = formatMessage(r);
        sb.append(r.getLevel().getLocalizedName());
        sb.append(": ");
        sb.append(message);
        sb.append("\n");
        if (r.getThrown() != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                r.getThrown().printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sb.toString();
    }
}
