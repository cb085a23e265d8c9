package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPDiagram;
import com.telelogic.rhapsody.core.IRPUnit;

/**
 * Base for all diagrams; the cast to IRPUnit lets Unit handle diagrams like any other unit.
 */
public abstract class Diagram extends Unit
{
	protected Diagram(IRPDiagram diagram, ModelElement owner, ModelManager modelmanager)
	{
		super((IRPUnit)diagram, owner, modelmanager);
	}
}
