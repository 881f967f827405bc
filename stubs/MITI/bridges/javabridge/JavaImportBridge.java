// Stand-in for the bridge host's SDK: the base of an import bridge.
package MITI.bridges.javabridge;

import MITI.sdk.MIRModel;

import java.util.ArrayList;

public abstract class JavaImportBridge
{
    public abstract MIRModel run(ArrayList options);
} // End:class
