// Stand-in for the bridge host's SDK: a registry of text literals, gathered by id.
package MITI.util.text;

import java.util.HashMap;
import java.util.Map;

public abstract class TextLiteralsCollection
{
    protected Map literals = new HashMap();

    protected abstract String getDocumentId();

    protected abstract void listAllTextLiterals(Map map);

    public void loadLocalizations()
    {
        listAllTextLiterals(literals);
    }
} // End:class
