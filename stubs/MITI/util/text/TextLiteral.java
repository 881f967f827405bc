// Stand-in for the bridge host's SDK: a text with its id and code.
package MITI.util.text;

public class TextLiteral
{
    private String id;
    private String code;
    private String text;

    public TextLiteral(String id, String code, String text)
    {
        this.id = id;
        this.code = code;
        this.text = text;
    }

    public String getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    String getCode()
    {
        return code;
    }

    public String toString()
    {
        return text;
    }
} // End:class
