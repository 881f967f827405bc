// Stand-in for the bridge host's SDK: one bridge option, a name and its value.
package MITI.bridges;

import java.util.ArrayList;

public class OptionInfo
{
    private String name;
    private String value;

    public OptionInfo(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    /////////////////////////////////////////////////////////////////////
    // getOptionValue(): the value of the first option of that name, or null.
    //
    public static Object getOptionValue(ArrayList options, String name)
    {
        for (int i = 0; i < options.size(); i++)
        {
            OptionInfo option = (OptionInfo) options.get(i);
            if (option.getName().equals(name))
            {
                return option.getValue();
            }
        }
        return null;
    } // End:getOptionValue()
} // End:class
