// Stand-in for the bridge host's SDK: the declaration of one {n} parameter.
package MITI.util.text;

public class TextLiteralParameter
{
    public TextLiteralParameter(String name, String type, String description)
    {
    }
} // End:class
