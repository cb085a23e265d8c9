package com.valritro.rhapsody.pluginapi;

/**
 * <code>TRhpMetaClass</code> is a struct like class to provide the Rhapsody metaclass names, used in
 * command execution, queries, etc.  
 * <hr>
 */
public class TRhpMetaClass 
{
	/** String representing an activityDiagram meta class */
	public static final String ActivityDiagram = "ActivityDiagram";
	/** String representing an activityDiagram meta class */
	public static final String ActivityDiagramGE = "ActivityDiagramGE";
	/** String representing an actor meta class */
	public static final String Actor = "Actor";
	/** String representing an argument meta class */
	public static final String Argument = "Argument";
	/** String representing an associationEnd meta class */
	public static final String AssociationEnd = "AssociationEnd";
	/** String representing an attribute meta class */
	public static final String Attribute = "Attribute";
	/** String representing a class meta class */
	public static final String Class = "Class";
	/** String representing a classifierRole meta class */
	public static final String ClassifierRole = "ClassifierRole";
	/** String representing a cleanup meta class */
	public static final String Cleanup = "Cleanup";
	/** String representing a collaboration meta class */
	public static final String Collaboration = "Collaboration";
	/** String representing a combinedFragment meta class */
	public static final String CombinedFragment = "CombinedFragment";
	/** String representing a comment meta class */
	public static final String Comment = "Comment";
	/** String representing a component meta class */
	public static final String Component = "Component";
	/** String representing a configuration meta class */
	public static final String Configuration = "Configuration";
	/** String representing a constraint meta class */
	public static final String Constraint = "Constraint";
	/** String representing a controlledFile meta class */
	public static final String ControlledFile = "ControlledFile";
	/** String representing a dependency meta class */
	public static final String Dependency = "Dependency";
	/** String representing an event meta class */
	public static final String Event = "Event";
	/** String representing an eventReception meta class */
	public static final String EventReception = "EventReception";
	/** String representing an hyperLink meta class */
	public static final String HyperLink = "HyperLink";
	/** String representing an initializer meta class */
	public static final String Initializer = "Initializer";
	/** String representing an interactionOperand meta class */
	public static final String InteractionOperand = "InteractionOperand";
	/** String representing an interactionOccurrence meta class */
	public static final String InteractionOccurrence = "InteractionOccurrence";  
	/** String representing a matrixLayout meta class */
	public static final String MatrixLayout = "MatrixLayout";
	/** String representing a Message meta class */
	public static final String Message = "Message";  
	/** String representing a Module meta class */
	public static final String Module = "Module";
	/** String representing a Object meta class */
	public static final String Object = "Object";
	/** String representing a Operation meta class */
	public static final String Operation = "Operation";
	/** String representing a Requirement meta class */
	public static final String Requirement = "Requirement";
	/** String representing a Package meta class */
	public static final String Package = "Package";
	/** String representing a Port meta class */
	public static final String PORT = "Port";
	/** String representing a Profile meta class */
	public static final String Profile = "Profile";
	/** String representing a Project meta class */
	public static final String Project = "Project";
	/** String representing a sequenceDiagram meta class */
	public static final String SequenceDiagram = "SequenceDiagram";
	/** String representing a State meta class */
	public static final String State = "State";
	/** String representing a Statechart meta class */
	public static final String Statechart = "Statechart";
	/** String representing a Stereotype meta class */
	public static final String Stereotype = "Stereotype";
	/** String representing a tableLayout meta class */
	public static final String TableLayout = "TableLayout";
	/** String representing a Tag meta class */
	public static final String Tag = "Tag";
	/** String representing a Type meta class */
	public static final String Type = "Type";


}
