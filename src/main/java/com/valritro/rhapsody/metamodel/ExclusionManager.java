/*
 * Records which tags and attributes to leave out for each metamodel class, in two independent
 * tables: one for XML output and one for model extraction. Lookups walk up the class hierarchy, so
 * an exclusion registered on a class also applies to its subclasses; the walk stops at
 * ModelElement.
 */
package com.valritro.rhapsody.metamodel;

import java.lang.Class;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExclusionManager
{
	public void addExclude(Class<? extends ModelElement> cl, TTagsAndAttributesNames tag)
	{
		// Excludes the tag from XML output only.
		addExclude(cl,tag,false);
	}

	public void addExclude(Class<? extends ModelElement> cl, TTagsAndAttributesNames tag, boolean bExcludeAlsoExtraction)
	{
		// XML Output
		Set<TTagsAndAttributesNames> setXMLExcludes = itsMapOfXMLExcludes.get(cl) ;
		if (setXMLExcludes == null)
		{
			setXMLExcludes = new HashSet<TTagsAndAttributesNames>();
			itsMapOfXMLExcludes.put(cl, setXMLExcludes);
		}
		setXMLExcludes.add(tag);

		// An extraction exclusion is always also an XML exclusion, because the XML set above is
		// updated unconditionally.
		if (bExcludeAlsoExtraction)
		{
			// Model extraction
			Set<TTagsAndAttributesNames> setExtractionExcludes = itsMapOfExtractionExcludes.get(cl) ;
			if (setExtractionExcludes == null)
			{
				setExtractionExcludes = new HashSet<TTagsAndAttributesNames>();
				itsMapOfExtractionExcludes.put(cl, setExtractionExcludes);
			}
			setExtractionExcludes.add(tag);			
		}
	}

	public boolean isExcludedForXML(Class<? extends ModelElement> cl, TTagsAndAttributesNames tag)
	{
		boolean bExcluded = false;
		Set<TTagsAndAttributesNames> setXMLExcludes = itsMapOfXMLExcludes.get(cl);
		if (setXMLExcludes != null)
			bExcluded = setXMLExcludes.contains(tag) ;
		
		// Example: a tag excluded for Dependency and queried for HyperLink is not in HyperLink's
		// set, or HyperLink has no set. The recursion then moves to Dependency and returns true.
		if ((!bExcluded) && (cl != ModelElement.class))
		{
			// The cast holds because cl is a ModelElement subclass other than ModelElement itself,
			// so its superclass is still a ModelElement type.
			Class<? extends ModelElement> cl2 = (Class<? extends ModelElement>) cl.getSuperclass() ;
			return isExcludedForXML(cl2, tag);
		}		

		return bExcluded;
	}

	public boolean isExcludedForExtraction(Class<? extends ModelElement> cl, TTagsAndAttributesNames tag)
	{
		boolean bExcluded = false;
		Set<TTagsAndAttributesNames> setExtractionExcludes = itsMapOfExtractionExcludes.get(cl) ;
		if (setExtractionExcludes != null)
			bExcluded = setExtractionExcludes.contains(tag) ;

		// If the tag is not found, the lookup walks up the superclasses and stops at ModelElement.
		if (bExcluded || cl == ModelElement.class) return bExcluded;

		Class<? extends ModelElement> cl2 = (Class<? extends ModelElement>) cl.getSuperclass() ;
		return isExcludedForExtraction(cl2, tag);
	}
	
	private Map<Class<? extends ModelElement>, Set<TTagsAndAttributesNames>> itsMapOfXMLExcludes = new HashMap<Class<? extends ModelElement>, Set<TTagsAndAttributesNames>>() ;
	private Map<Class<? extends ModelElement>, Set<TTagsAndAttributesNames>> itsMapOfExtractionExcludes = new HashMap<Class<? extends ModelElement>, Set<TTagsAndAttributesNames>>() ;
}
