package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPDiagram;

/**
 * Base for all diagrams; a diagram is a unit, so Unit handles it like any other unit.
 */
public abstract class Diagram extends Unit
{
	protected Diagram(IRPDiagram diagram, ModelElement owner, ModelManager modelmanager)
	{
		super(diagram, owner, modelmanager);
	}
}
