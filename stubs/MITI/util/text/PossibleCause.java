// Stand-in for the bridge host's SDK: a possible cause of a message, only named as a type.
package MITI.util.text;

public class PossibleCause
{
} // End:class
