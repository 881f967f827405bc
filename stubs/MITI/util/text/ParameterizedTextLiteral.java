// Stand-in for the bridge host's SDK: a text with {n} parameters.
package MITI.util.text;

public class ParameterizedTextLiteral extends TextLiteral
{
    public ParameterizedTextLiteral(String id, String code, String text, TextLiteralParameter[] parameters)
    {
        super(id, code, text);
    }
} // End:class
