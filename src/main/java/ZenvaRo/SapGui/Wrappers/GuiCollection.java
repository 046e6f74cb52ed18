/*
 * Builds an indexable view of a toolkit object's children. Some grouping containers are flattened,
 * so the children they hold appear directly in the collection. The children are then ordered by
 * the "[x,y]" coordinates at the end of their ids. The reflective constructor reads the length and
 * elements through SapReflectionCallHelper and also records the type strings. The list constructor
 * wraps an existing list under a fixed default type.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public class GuiCollection extends ScriptingBase
{
	// parents whose children are added to the collection in their place
	private static final String IGNORED_PARENT_CLASSES[] = {
		"com.sap.platin.r3.control.GuiGroupContainer", 
		"com.sap.platin.r3.control.GuiListContainer",
		"com.sap.platin.r3.cet.GuiSplitterCont"
	};
	
    /**
     * On any exception the collection keeps whatever it has gathered so far. If the failure
     * happens before the children are read, the list is empty; the type stays "" and the type
     * number stays -1. For example, if sorting throws, the children are kept unsorted and the type
     * is left unset.
     */
    public GuiCollection(Object sapObject, SapScriptingResultType resultType)
    {
        super(sapObject, resultType);
        ArrayList childrenElements = null;
        String t = "";
        long tAsNumber = -1;
        try
        {
            childrenElements = getChildrenElements(sapObject);
            // sort children by the coordinates in their ids
            if(childrenElements.size()>=2)
            {
            	// The whole list is sorted only when the first child's id looks like it ends in
            	// coordinates. The other ids are not checked here; IdComparator handles ids that
            	// cannot be parsed.
            	String firstId = (String)SapReflectionCallHelper.callMethod(childrenElements.get(0), "getId", null);
	            if(firstId != null && firstId.endsWith("]") && firstId.lastIndexOf(",") != -1) // coords can be parsed from it
	            	sortChildrenElements(childrenElements, firstId);
            }
            
            t = (String)SapReflectionCallHelper.callMethod(sapObject, "getType", null);
            tAsNumber = ((Long)SapReflectionCallHelper.callMethod(sapObject, "getTypeAsNumber", null)).longValue();
        }
        catch(Exception ex)
        {
        	logger.exception("Exception while creating a GuiCollection", ex);
        }
        elements = childrenElements != null ? childrenElements : new ArrayList();
        type = t;
        typeAsNumber = tAsNumber;
    }
    
    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * elementAt and getLength. No toolkit object backs this collection.
     */
    public GuiCollection(ArrayList inner, SapScriptingResultType resultType)
    {
    	super(null, resultType);
    	this.elements = inner;
    	this.type = DEFAULT_GUI_TYPE;
    	this.typeAsNumber = DEFAULT_GUI_TYPE_AS_NUMBER;
    }

    /**
     * Indexes into the flattened, sorted list, not the raw toolkit collection. An index outside
     * 0..getLength()-1 throws IndexOutOfBoundsException from ArrayList.
     */
    public Object elementAt(int i)
    {
        return elements.get(i);
    }

    public int getLength()
    {
        return elements.size();
    }

    public String getType()
    {
        return type;
    }

    public long getTypeAsNumber()
    {
        return typeAsNumber;
    }
    
    /**
     * Matches the exact runtime class name against IGNORED_PARENT_CLASSES. A subclass of a listed
     * class is not skipped.
     */
    public static boolean shouldSkipParent(String klsName) {
		for(int i=0; i<IGNORED_PARENT_CLASSES.length; ++i)
			if(IGNORED_PARENT_CLASSES[i].equals(klsName))
				return true;
		return false;
	}

    /**
     * Walks the container recursively, depth first. A negative reported length is treated as 0.
     * Each ignored container is replaced in place by its own flattened children, and one whose
     * getChildren returns null adds nothing. The original order is kept until sorting.
     */
    private static ArrayList getChildrenElements(Object gui) {
		int len = ((Integer)SapReflectionCallHelper.callMethod(gui, "getLength", null)).intValue();
		if(len < 0)
			len = 0;
		ArrayList ar = new ArrayList(len);
		for(int i=0; i<len; ++i) {
			Object child = SapReflectionCallHelper.callMethod(gui, "elementAt", new Object[] {new Integer(i)});
			if(shouldSkipParent(child.getClass().getName()))
			{
				child = SapReflectionCallHelper.callMethod(child, "getChildren", null);
				if(null == child)
					continue;
				ar.addAll(getChildrenElements(child));
			} else
				ar.add(child);
		}
		return ar;
	}
    
    /**
     * Pairs each element with its id, reusing firstId for index 0 so that id is not fetched again.
     * After sorting, the caller's list is rewritten in place.
     */
    private static void sortChildrenElements(ArrayList list, String firstId) {
    	List elements = new ArrayList(list.size());
    	elements.add(new ElementWrapper(list.get(0), firstId));
    	for(int i=1; i<list.size(); ++i) {
    		String id = (String)SapReflectionCallHelper.callMethod(list.get(i), "getId", null);
    		elements.add(new ElementWrapper(list.get(i), id));
    	}
    	
    	elements.sort(new IdComparator());
    	// rewrite list
    	for(int i=0; i<list.size(); ++i) 
    		list.set(i, ((ElementWrapper)elements.get(i)).sapObject);
    }
    
    private static class ElementWrapper {

    	public final Object sapObject;
		public final String id;

		public ElementWrapper(Object sapObject, String id) {
    		this.sapObject = sapObject;
    		this.id = id;
    	}
    }
    
    /**
     * Orders by y, then by x. For example, ids ending "[3,1]", "[5,1]" and "[0,2]" sort in that
     * order. An id with no parsable coordinates sorts after every id that has them, and two such
     * ids compare as plain strings.
     */
    private static class IdComparator implements Comparator {
    	private static Point getXY(String line) {
			try {
				int idx = line.lastIndexOf("[");
				if(idx == -1)
					return null;
				// Takes the text between the last "[" and the final character, assumed to be "]",
				// and reads two comma-separated integers from it. "...[4,7]" yields x=4, y=7. Any
				// parse failure returns null.
				Scanner scanner = new Scanner(line.substring(idx + 1, line.length() - 1));
				scanner.useDelimiter(",");
				int x = scanner.nextInt();
				int y = scanner.nextInt();
				return new Point(x, y);
			} catch (Exception ex) {
				return null;
			}
    	}
    	
		public int compare(Object o1, Object o2) {
			String s1 = ((ElementWrapper)o1).id;
			String s2 = ((ElementWrapper)o2).id;
			
			Point xy1 = getXY(s1);
			Point xy2 = getXY(s2);
			
			if(xy1 == null && xy2 == null)
				return s1.compareTo(s2);
			if(xy1 == null)
				return 1;
			if(xy2 == null)
				return -1;
			// smaller y first
			int dif = xy1.y - xy2.y;
			if(dif != 0)
				return dif;
			// smaller x first
			return xy1.x - xy2.x;
		}
    }
    
    /**
     * Type values reported by collections built from a plain list, because no toolkit object
     * exists to ask.
     */
    private static final String DEFAULT_GUI_TYPE = "GuiCollection";
    private static final long DEFAULT_GUI_TYPE_AS_NUMBER = 120;
    private final ArrayList elements;
    private final String type;
    private final long typeAsNumber;
}
