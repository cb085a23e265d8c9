/*
 * Wraps a SysML flow port owned by a classifier, holding its direction, its reversed flag and its
 * type. The factory checks the owner, builds the port and adds it to the classifier's flow ports.
 * complete() then reads the direction text, the reversed flag and the type from Rhapsody. getXML
 * emits these three values, each under its own exclusion tag, on top of the inherited Instance
 * output.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPSysMLPort;

import org.jdom2.Element;

public class FlowPort extends Instance
{
	public enum TFlowPortTagsAndAttributes implements TTagsAndAttributesNames 
	{
		TAG_NAME_REF_TYPE("itsType"),
		TAG_NAME_ATTR_REVERSED("reversed"),
		TAG_NAME_ATTR_DIRECTION("direction");

		private final String itsName;

		TFlowPortTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		} 
	}

	public enum TDirection
	{
		  IN("In"),
		  OUT("Out"),
		  INOUT("InOut");
		  
		  private final String itsRhapsodyExpression;
 
		  private TDirection(String s)
		  {
			  itsRhapsodyExpression = s;
		  }
		  /**
		   * Matches the Rhapsody text without regard to case, so "inout" gives INOUT; text that
		   * matches no constant returns null.
		   */
		  public static TDirection getTDirection(String sDir)
		  {
			  for(TDirection dir : TDirection.values())
			  {
				  if (dir.itsRhapsodyExpression.compareToIgnoreCase(sDir) == 0)
				   return dir;
			  }
			  return null;
		  }
		  @Override
		  public String toString()
		  {
				return itsRhapsodyExpression;
		  }
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("FlowPort");
		root.addContent(subElement);

		// isReversed and itsDirection are set only by complete(), so this method expects a
		// completed port.
		if (!isExcluded(TFlowPortTagsAndAttributes.TAG_NAME_ATTR_REVERSED))
		{		
			addXMLAttribute(root,TFlowPortTagsAndAttributes.TAG_NAME_ATTR_REVERSED,isReversed.toString());
		}      
		if (!isExcluded(TFlowPortTagsAndAttributes.TAG_NAME_ATTR_DIRECTION))
		{		
			addXMLAttribute(root,TFlowPortTagsAndAttributes.TAG_NAME_ATTR_DIRECTION,itsDirection.toString());
		}      
		if (!isExcluded(TFlowPortTagsAndAttributes.TAG_NAME_REF_TYPE))
		{		
			addXMLSubElementForReference(root, TFlowPortTagsAndAttributes.TAG_NAME_REF_TYPE, itsTypeClassifier);
		}      

		return root;
	}

	@Override
	public IRPSysMLPort getIRP()
	{
		return (IRPSysMLPort)super.getIRP();
	}

    public boolean isReversed()
    {
            return isReversed ;
    }

	public TDirection getItsDirection()
	{
		return itsDirection;
	}

	public Classifier getItsTypeClassifier()
	{
		return itsTypeClassifier;
	}

	static FlowPort createFlowPort (ModelManager modelmanager, IRPSysMLPort irpFlowPort, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpFlowPort.getOwner(), false);
		FlowPort flowport = null;
		if (Classifier.class.isInstance(ownerMe))
		{
			Classifier ownerClassifier = (Classifier)ownerMe;
			flowport = new FlowPort(irpFlowPort, ownerClassifier, modelmanager);
			// The owner link is made here rather than in the constructor, so a FlowPort built
			// directly through its constructor is not added to the classifier.
			ownerClassifier.addOwnedFlowPort(flowport);
		}
		else
		{
			throw new EMetaModelException("The element " + ownerMe + " is not supported as a type for an owner of a port ('" + ownerMe.toString() + "').\n");
		}

		if (bComplete) flowport.complete();

		return flowport;
	}

	protected FlowPort(IRPSysMLPort irpFlowport, Classifier ownerClassifier, ModelManager modelmanager)
	{
		super(irpFlowport, ownerClassifier, modelmanager);
	}


	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();

		itsDirection = TDirection.getTDirection(getIRP().getPortDirection());
		// The API reports the flag as a number, and any value above zero counts as reversed: 1
		// gives true and 0 gives false.
		isReversed = getIRP().getIsReversed() > 0 ;

		IRPClassifier irpClassifier = getIRP().getType();

		// The type classifier is looked up without asking for it to be completed.
		itsTypeClassifier = itsModelManager.getClassifier(irpClassifier, false);
	}

	private Boolean isReversed = null;
	private TDirection itsDirection = null;
	private Classifier itsTypeClassifier = null;
}
