// Stand-in for the bridge host's SDK: a class shown on a diagram, with its bounds.
package MITI.sdk;

public class MIRPresentationElement
{
    private MIRClass mirClass;
    private int x;
    private int y;
    private int width;
    private int height;

    public MIRPresentationElement(MIRClass mirClass, int x, int y, int width, int height)
    {
        this.mirClass = mirClass;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public MIRClass getMIRClass()
    {
        return mirClass;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
} // End:class
