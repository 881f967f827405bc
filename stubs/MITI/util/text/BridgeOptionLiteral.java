// Stand-in for the bridge host's SDK: a bridge option; its text is the option's name.
package MITI.util.text;

public class BridgeOptionLiteral extends TextLiteral
{
    private TextLiteral defaultValue;

    public BridgeOptionLiteral(String id, String code, String name, String text, String type, String description, BridgeOptionEnumerationLiteral values, TextLiteral defaultValue)
    {
        super(id, code, name);
        this.defaultValue = defaultValue;
    }

    public TextLiteral getDefaultValue()
    {
        return defaultValue;
    }
} // End:class
