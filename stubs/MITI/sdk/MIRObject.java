// Stand-in for the bridge host's SDK: the base of the model's objects, holding the name.
package MITI.sdk;

public class MIRObject
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
} // End:class
