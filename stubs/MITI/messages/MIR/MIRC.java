// Stand-in for the bridge host's SDK: the host's own messages, of which the bridges use EXCEPTION.
package MITI.messages.MIR;

import MITI.util.log.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteralParameter;

public class MIRC
{
    public static class MessageInstance_String extends MessageLiteral
    {
        public MessageInstance_String(String id, String code, String text, TextLiteralParameter[] parameters, String level, PossibleCause[] causes)
        {
            super(id, code, text, parameters, level, causes);
        }

        public String getGlobalCode()
        {
            return "MIRC_" + super.getGlobalCode();
        }

        public final String toString(String value)
        {
            Object parameterValues = prapareForParameters();
            setParameterValue(parameterValues, 0, value);
            return createParametrizedText(parameterValues);
        }

        public final void log(Throwable throwable, String value)
        {
            LogEvent logEvent = new LogEvent(toString(value), getLevel(), getGlobalCode(), null);
            if (throwable != null)
            {
                logEvent.setStackTrace(throwable);
            }
            MIRLogger.getLogger().log(logEvent);
        }

        public final String getMessage(String value)
        {
            return "[" + getGlobalCode() + "] " + toString(value);
        }
    } // End:class MessageInstance_String

    public static final MessageInstance_String EXCEPTION = new MessageInstance_String("1", "EXCEPTION", "{0}", new TextLiteralParameter[] {
        new TextLiteralParameter("0", "String", ""),
    }, "DEBUG", null);
} // End:class
