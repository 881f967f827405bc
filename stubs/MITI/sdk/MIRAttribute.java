// Stand-in for the bridge host's SDK: a column or an entity's attribute.
package MITI.sdk;

public class MIRAttribute extends MIRObject
{
    // A generic type name, such as VARCHAR.
    private String dataType;
    private int length;
    private int scale;
    private boolean optional;

    public String getDataType()
    {
        return dataType;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }
} // End:class
