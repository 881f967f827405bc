// Stand-in for the bridge host's SDK: a diagram.
package MITI.sdk;

import java.util.ArrayList;

public class MIRDiagram extends MIRObject
{
    private ArrayList elements = new ArrayList();

    // MIRPresentationElement
    public ArrayList getElements()
    {
        return elements;
    }
} // End:class
