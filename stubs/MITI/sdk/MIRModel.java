// Stand-in for the bridge host's SDK: the model that the host hands a bridge.
package MITI.sdk;

import java.util.ArrayList;

public class MIRModel extends MIRObject
{
    // 0 generic, 1 logical, 2 physical.
    private int designLevel;
    // One of the Target database choices' texts, or null.
    private String databaseType;
    private ArrayList packages = new ArrayList();

    public int getDesignLevel()
    {
        return designLevel;
    }

    public void setDesignLevel(int designLevel)
    {
        this.designLevel = designLevel;
    }

    public String getDatabaseType()
    {
        return databaseType;
    }

    public void setDatabaseType(String databaseType)
    {
        this.databaseType = databaseType;
    }

    // MIRDesignPackage
    public ArrayList getPackages()
    {
        return packages;
    }
} // End:class
