// Stand-in for the bridge host's SDK: a table or an entity.
package MITI.sdk;

import java.util.ArrayList;

public class MIRClass extends MIRObject
{
    private ArrayList attributes = new ArrayList();
    private ArrayList primaryKey = new ArrayList();
    private ArrayList foreignKeys = new ArrayList();

    // MIRAttribute
    public ArrayList getAttributes()
    {
        return attributes;
    }

    // MIRAttribute, in key order
    public ArrayList getPrimaryKey()
    {
        return primaryKey;
    }

    // MIRForeignKey
    public ArrayList getForeignKeys()
    {
        return foreignKeys;
    }
} // End:class
