// Stand-in for the bridge host's SDK: a package of classes and diagrams.
package MITI.sdk;

import java.util.ArrayList;

public class MIRDesignPackage extends MIRObject
{
    private ArrayList classes = new ArrayList();
    private ArrayList diagrams = new ArrayList();

    // MIRClass
    public ArrayList getClasses()
    {
        return classes;
    }

    // MIRDiagram
    public ArrayList getDiagrams()
    {
        return diagrams;
    }
} // End:class
