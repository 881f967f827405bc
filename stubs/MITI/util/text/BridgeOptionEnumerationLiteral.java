// Stand-in for the bridge host's SDK: the choices of an enumerated bridge option.
package MITI.util.text;

public class BridgeOptionEnumerationLiteral extends TextLiteral
{
    public BridgeOptionEnumerationLiteral(String id, String code, String text, TextLiteral[] values)
    {
        super(id, code, text);
    }
} // End:class
