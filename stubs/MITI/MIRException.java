// Stand-in for the bridge host's SDK: the exception that a bridge throws to its host.
package MITI;

public class MIRException extends Exception
{
    public MIRException(String message)
    {
        super(message);
    }

    public MIRException(String message, Throwable cause)
    {
        super(message, cause);
    }
} // End:class
