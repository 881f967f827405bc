// Stand-in for the bridge host's SDK: the host's logger, printing to standard error.
package MITI.util.log;

import MITI.util.text.MessageLiteral;

public class MIRLogger
{
    private static final MIRLogger logger = new MIRLogger();

    private int level = MessageLiteral.STATUS;

    public static MIRLogger getLogger()
    {
        return logger;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLocalLevel(int level)
    {
        this.level = level;
    }

    /////////////////////////////////////////////////////////////////////
    // log(): prints an event at or above the level as "LEVEL [code] text", then its stack trace.
    //
    public void log(LogEvent event)
    {
        if (event.level < level)
        {
            return;
        }
        System.err.println(MessageLiteral.LEVELS[event.level] + " [" + event.code + "] " + event.text);
        if (event.stackTrace != null)
        {
            event.stackTrace.printStackTrace();
        }
    } // End:log()
} // End:class
