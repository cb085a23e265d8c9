/*
 * Represents a model comment. The factory reuses a comment already registered for the same GUID;
 * otherwise it builds one that adds itself to its owner's comments. getXML wraps the base output
 * in a Comment element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPComment;

import org.jdom2.Element;

public class Comment extends ModelElement
{
	public IRPComment getIRP()
	{
		return (IRPComment)super.getIRP();
	}
	
	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML();
		Element root = new Element("Comment");
		root.addContent(subElement);
		
		return root;
	}
	
	protected Comment(IRPComment irpMe, ModelElement owner, ModelManager modelmanager)
	{
		super(irpMe, owner, modelmanager);
		owner.addOwnedComment(this);
	}
	
	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
	}
	
	static Comment createComment(ModelManager modelmanager, IRPComment irpComment, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpComment.getOwner(), false);
		// A statechart or state owner completes the statechart, which builds this comment too.
		Comment comment = modelmanager.getRegisteredModelElement(irpComment.getGUID(), bComplete, Comment.class);
		// Returning the registered instance stops a second Comment from being added to the owner.
		if (comment != null) return comment;
		comment = new Comment(irpComment, ownerMe, modelmanager);
		
		if (bComplete)
			comment.complete();
		return comment;
	}
}
