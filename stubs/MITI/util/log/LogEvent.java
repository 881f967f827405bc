// Stand-in for the bridge host's SDK: one event for MIRLogger.
package MITI.util.log;

public class LogEvent
{
    String text;
    int level;
    String code;
    Throwable stackTrace;

    public LogEvent(String text, int level, String code, Object unused)
    {
        this.text = text;
        this.level = level;
        this.code = code;
    }

    public void setStackTrace(Throwable throwable)
    {
        stackTrace = throwable;
    }
} // End:class
