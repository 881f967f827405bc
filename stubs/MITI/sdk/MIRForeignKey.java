// Stand-in for the bridge host's SDK: a foreign key, its attributes paired in order with the parent's primary key.
package MITI.sdk;

import java.util.ArrayList;

public class MIRForeignKey extends MIRObject
{
    private MIRClass parent;
    private ArrayList attributes = new ArrayList();

    public MIRClass getParent()
    {
        return parent;
    }

    public void setParent(MIRClass parent)
    {
        this.parent = parent;
    }

    // MIRAttribute of the child
    public ArrayList getAttributes()
    {
        return attributes;
    }
} // End:class
