// Stand-in for the bridge host's SDK: a message with a level, whose {n} are filled by index.
package MITI.util.text;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLiteral extends ParameterizedTextLiteral
{
    public static final int DEBUG = 0;
    public static final int STATUS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int FATAL = 4;
    // The level strings, indexed by level.
    public static final String[] LEVELS = { "DEBUG", "STATUS", "WARNING", "ERROR", "FATAL" };

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    private int level;

    public MessageLiteral(String id, String code, String text, TextLiteralParameter[] parameters, String level, PossibleCause[] causes)
    {
        super(id, code, text, parameters);
        this.level = Arrays.asList(LEVELS).indexOf(level);
    }

    public int getLevel()
    {
        return level;
    }

    public String getGlobalCode()
    {
        return getCode();
    }

    public Object prapareForParameters()
    {
        return new HashMap();
    }

    public void setParameterValue(Object parameterValues, int index, String value)
    {
        ((HashMap) parameterValues).put(String.valueOf(index), value);
    }

    /////////////////////////////////////////////////////////////////////
    // createParametrizedText(): the text with each {n} replaced by value n.
    //
    public String createParametrizedText(Object parameterValues)
    {
        HashMap values = (HashMap) parameterValues;
        Matcher matcher = PLACEHOLDER.matcher(getText());
        StringBuffer text = new StringBuffer();
        while (matcher.find())
        {
            String value = values.containsKey(matcher.group(1)) ? String.valueOf(values.get(matcher.group(1))) : matcher.group();
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(text);
        return text.toString();
    } // End:createParametrizedText()
} // End:class
