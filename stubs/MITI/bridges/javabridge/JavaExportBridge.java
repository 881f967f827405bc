// Stand-in for the bridge host's SDK: the base of an export bridge.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;

import java.util.ArrayList;

public abstract class JavaExportBridge
{
    public abstract void run(MIRModel theSdkModel, ArrayList options) throws MIRException;
} // End:class
