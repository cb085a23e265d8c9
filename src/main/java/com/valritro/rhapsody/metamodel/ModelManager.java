/*
 * Wraps elements of a running Rhapsody model in this package's metamodel objects and writes them
 * out as XML. Each lookup enters through getElement or a typed public getter. These first check a
 * GUID-keyed registry, so an already registered element comes back as the same wrapper, completed
 * when asked. On a miss, private overloads narrow the Rhapsody interface or meta class name step
 * by step until the matching wrapper's static create factory builds the object. A manager also
 * holds shared extraction state: an exclusion list and a string map of global settings filled by
 * the setProfile methods, an ID counter and a message log.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.TCAPI;
import com.valritro.rhapsody.pluginapi.enhanced.EnhancedTCAPI;
import com.valritro.tcdev.foundations.Settings;
import com.telelogic.rhapsody.core.IRPActor;
import com.telelogic.rhapsody.core.IRPApplication;
import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPAttribute;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPClassifierRole;
import com.telelogic.rhapsody.core.IRPCollaboration;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPConfiguration;
import com.telelogic.rhapsody.core.IRPConnector;
import com.telelogic.rhapsody.core.IRPControlledFile;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPEnumerationLiteral;
import com.telelogic.rhapsody.core.IRPEvent;
import com.telelogic.rhapsody.core.IRPEventReception;
import com.telelogic.rhapsody.core.IRPFlowchart;
import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPInteractionOccurrence;
import com.telelogic.rhapsody.core.IRPInteractionOperand;
import com.telelogic.rhapsody.core.IRPInteractionOperator;
import com.telelogic.rhapsody.core.IRPInterfaceItem;
import com.telelogic.rhapsody.core.IRPLink;
import com.telelogic.rhapsody.core.IRPMatrixLayout;
import com.telelogic.rhapsody.core.IRPMessage;
import com.telelogic.rhapsody.core.IRPMessagePoint;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPPin;
import com.telelogic.rhapsody.core.IRPPort;
import com.telelogic.rhapsody.core.IRPProfile;
import com.telelogic.rhapsody.core.IRPProject;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPState;
import com.telelogic.rhapsody.core.IRPStateVertex;
import com.telelogic.rhapsody.core.IRPStatechart;
import com.telelogic.rhapsody.core.IRPStatechartDiagram;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPSysMLPort;
import com.telelogic.rhapsody.core.IRPTableLayout;
import com.telelogic.rhapsody.core.IRPTag;
import com.telelogic.rhapsody.core.IRPTransition;
import com.telelogic.rhapsody.core.IRPType;
import com.telelogic.rhapsody.core.IRPVariable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A manager scopes the registry, ID counter, settings, exclusions and log, all instance fields, so
 * two managers build separate wrapper graphs for the same model.
 */
public class ModelManager {

    private static Logger theLogger = LoggerFactory.getLogger(ModelManager.class);

    /**
     * The three numbers are joined by getVersionString, whose result writeElementToFile writes as
     * the ExtractorVersion attribute on every root element it outputs.
     */
    private static final Integer MAJOR_NUMBER    = 2;
    private static final Integer MINOR_NUMBER    = 7;
    private static final Integer REVISION_NUMBER = 1;
    private static final String REVISION_COMMENT = "";

    /**
     * Joins major, minor and revision with dots, so the numbers above give 2.7.1, then appends
     * REVISION_COMMENT directly with no separator added.
     */
    public static String getVersionString() {
        String s = MAJOR_NUMBER.toString() + "." + MINOR_NUMBER.toString();
        s += "." + REVISION_NUMBER.toString();
        s += REVISION_COMMENT;
        return s;
    }

    /**
     * Key type for settings that apply to a whole extraction; because it implements TSettings, its
     * constants share itsGlobalSettings with keys declared elsewhere, such as SDMessagePoint's
     * message point settings.
     */
    public enum TSettingsGlobal implements TSettings {
        /**
         * setProfileCommonBaseExtraction stores "false" under this key; until some profile or
         * setter stores a value, a lookup returns null.
         */
        SHOW_EMPTY_TAGS
    }

    /**
     * Extracts whatever element is currently selected in the running Rhapsody application: it is
     * wrapped with completion, and the whole project containing it is written to a fixed file
     * path. Every exception, including the APIException raised when no application is found, is
     * only printed.
     */
    public static void main (String[] args) {
      try {
        IRPApplication app = TCAPI.getInstance().getRhapsodyApplication();
        if (app == null) throw new APIException("Failed to resolve active RhapsodyApplication.");
        IRPModelElement me = app.getSelectedElement();
        ModelManager modelmanager = new ModelManager();
        // retrieveModelElementFromRhapsodyModelByIRP passes bComplete as true, so the selected
        // element's wrapper is fully built before its project is asked for.
        ModelElement modelelement = modelmanager.retrieveModelElementFromRhapsodyModelByIRP(me);
        modelelement.getItsProject().getXML();


        // writeProjectToFile reports failure by logging and returning null rather than throwing,
        // so a failed write never reaches the catch block below.
        ModelManager.writeProjectToFile(modelelement, Paths.get("e:/element.xml"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  /**
   * Entry point for turning any Rhapsody element into its wrapper. The GUID registry is checked
   * first, so an element that already exists is returned as it is, and is completed on the way if
   * bComplete is set. Otherwise the element is dispatched by interface or meta class name. Every
   * branch but the statechart diagram's passes false as the last argument because the registry
   * lookup has already been done here; the diagram's chart has a GUID of its own.
   */
  public ModelElement getElement(IRPModelElement irpMe, boolean bComplete) throws EMetaModelException {
    // Untyped registry lookup: a hit is returned whatever wrapper class it has, unlike the typed
    // getters, which throw on an unexpected class.
    ModelElement me = getRegisteredModelElement(irpMe.getGUID());
    if (me != null) {
      if (bComplete && (me.getIsComplete() == false)) {
        me.complete();
      }
      return me;
    }

    // Branches mix interface tests and meta class name tests, and the first match wins, so moving
    // a test can change which wrapper an element gets.
    String sMetaClass = irpMe.getMetaClass();
    if (IRPClassifier.class.isInstance(irpMe)) {
      // This test sits inside the classifier branch, so a statechart that is also a classifier
      // gets a Statechart wrapper; every other classifier goes through getClassifier's narrowing.
      if (IRPStatechart.class.isInstance(irpMe)) {
        return getStatechart((IRPStatechart)irpMe, bComplete, false);
      }
      return getClassifier((IRPClassifier)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("ClassifierRole") == 0) {
      return getClassifierRole((IRPClassifierRole)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Collaboration") == 0) {
      return getCollaboration((IRPCollaboration)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Comment") == 0) {
      return getComment((IRPComment)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Component") == 0) {
      return getComponent((IRPComponent)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Configuration") == 0) {
      return getConfiguration((IRPConfiguration)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("ControlledFile") == 0) {
      return getControlledFile((IRPControlledFile)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Dependency") == 0) {
      return getDependency((IRPDependency)irpMe, bComplete, false);
    }
    if (IRPEnumerationLiteral.class.isInstance(irpMe)) {
      return getEnumerationLiteral((IRPEnumerationLiteral)irpMe, bComplete, false);
    }
    // States are caught here, ahead of the IRPStateVertex branch further down, so only non-state
    // vertices ever reach getStateVertex from this method.
    if (IRPState.class.isInstance(irpMe)) {
      return getState((IRPState)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("HyperLink") == 0) {
      return getHyperLink((IRPHyperLink)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("InteractionOccurrence") == 0) {
      return getInteractionOccurrence((IRPInteractionOccurrence)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("CombinedFragment") == 0) {
      return getInteractionOperator((IRPInteractionOperator) irpMe, bComplete, false);
    }

    if (sMetaClass.compareTo("InteractionOperand") == 0) {
      return getInteractionOperand ((IRPInteractionOperand) irpMe, bComplete, false);
    }


    if (IRPLink.class.isInstance(irpMe)) {
      return getLink((IRPLink)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("MatrixLayout") == 0) {
      return getMatrixLayout((IRPMatrixLayout)irpMe, bComplete, false);
    }
    // Messages map to SDItem and message points to SDMessagePoint; both tests run before the
    // instance and package tests.
    if (IRPMessage.class.isInstance(irpMe)) {
      return getSDItem((IRPMessage)irpMe, bComplete, false);
    }
    if (IRPMessagePoint.class.isInstance(irpMe)) {
      return getSDMessagePoint((IRPMessagePoint)irpMe, bComplete, false);
    }
    if (IRPInstance.class.isInstance(irpMe)) {
      return getInstance((IRPInstance)irpMe, bComplete, false);
    }
    if (IRPPackage.class.isInstance(irpMe)) {
      return getPackage((IRPPackage)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("SequenceDiagram") == 0) {
      return getSequenceDiagram((IRPSequenceDiagram)irpMe, bComplete, false);
    }
    // The diagram gets no wrapper of its own. Its statechart is wrapped instead, so asking for the
    // diagram yields the same object as asking for the chart.
    if (IRPStatechartDiagram.class.isInstance(irpMe)) {
      return getStatechart(((IRPStatechartDiagram)irpMe).getStatechart(), bComplete, true);
    }
    if (IRPStateVertex.class.isInstance(irpMe)) {
      return getStateVertex((IRPStateVertex)irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Stereotype") == 0) {
      return getStereotype((IRPStereotype) irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("TableLayout") == 0) {
      return getTableLayout((IRPTableLayout) irpMe, bComplete, false);
    }
    if (IRPTransition.class.isInstance (irpMe)) {
      return getTransition((IRPTransition) irpMe, bComplete, false);
    }
    if (sMetaClass.compareTo("Type") == 0) {
      return getType((IRPType) irpMe, bComplete, false);
    }
    if (IRPVariable.class.isInstance (irpMe)) {
      return getVariable((IRPVariable) irpMe, bComplete, false);
    }
    // Reached when no test above matches; the message names both the element's full path and the
    // meta class it reported.
    throw new com.valritro.rhapsody.metamodel.EMetaModelException("Element " + irpMe.getFullPathName() + " has unsupported  meta class '" + sMetaClass + "'.");
  }

  /**
   * Private only; getClassifier calls it with false after its own registry lookup, when the meta
   * class name is "Actor".
   */
  private Actor getActor(IRPActor irpActor, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Actor actor = getRegisteredModelElement (irpActor.getGUID(), bComplete, Actor.class);
      if (actor != null) return actor;
    }
    return Actor.createActor(this, irpActor, bComplete);
  }

  /**
   * Public overloads always ask for the registry check, so repeated requests for one GUID return
   * the registered wrapper instead of building another.
   */
  public Argument getArgument (IRPArgument irpArgument, boolean bComplete) throws EMetaModelException {
    return getArgument(irpArgument, bComplete, true);
  }

  /**
   * With false, createArgument runs even if the GUID is already registered. Callers therefore pass
   * false only after doing the lookup themselves, as getVariable does when it routes an argument
   * here.
   */
  private Argument getArgument (IRPArgument irpArgument, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
      if (bCheckForExistingInstance) {
      Argument argument = getRegisteredModelElement (irpArgument.getGUID(), bComplete, Argument.class);
      if (argument != null) return argument;
    }
    return Argument.createArgument(this, irpArgument, bComplete);
  }

  /**
   * Private only; reached from getVariable for attribute elements, after that method's own lookup.
   */
  private Attribute getAttribute (IRPAttribute irpAttribute, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Attribute attribute = getRegisteredModelElement(irpAttribute.getGUID(), bComplete, Attribute.class);
      if (attribute != null) return attribute;
    }
    return Attribute.createAttribute(this, irpAttribute, bComplete);
  }

  /**
   * Class wrappers from outside this class come through here; inside, getClassifier routes by the
   * meta class name "Class".
   */
  public Class getClass (IRPClass irpClass, boolean bComplete) throws EMetaModelException {
    return getClass(irpClass, bComplete, true);
  }

  private Class   getClass (IRPClass irpClass, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Class cl = getRegisteredModelElement(irpClass.getGUID(), bComplete, Class.class);
      if (cl != null) return cl;
    }
    return Class.createClass(this, irpClass, bComplete);
  }

  public Classifier getClassifier   (IRPClassifier irpClassifier, boolean bComplete) throws EMetaModelException {
    return getClassifier(irpClassifier, bComplete, true);
  }

  /**
   * Interface items are tested first, by interface; then the meta class names Actor, Class,
   * Stereotype and Type are tried in order. A classifier with any other meta class throws
   * EMetaModelException.
   */
  private Classifier getClassifier   (IRPClassifier irpClassifier, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      // Typed lookup: a GUID registered under a wrapper that is not a Classifier throws instead of
      // falling through to the narrowing below.
      Classifier classifier = getRegisteredModelElement(irpClassifier.getGUID(), bComplete, Classifier.class);
      if (classifier != null) return classifier;
    }
    String sMetaClass = irpClassifier.getMetaClass();
    if (IRPInterfaceItem.class.isInstance(irpClassifier)) {
      return getInterfaceItem((IRPInterfaceItem) irpClassifier, bComplete, false);
    }
    if (sMetaClass.compareTo("Actor") == 0) {
      return getActor((IRPActor)irpClassifier, bComplete, false);
    }
    if (sMetaClass.compareTo("Class") == 0) {
      return getClass((IRPClass)irpClassifier, bComplete, false);
    }
    if (sMetaClass.compareTo("Stereotype") == 0) {
      return getStereotype((IRPStereotype) irpClassifier, bComplete, false);
    }
    if (sMetaClass.compareTo("Type") == 0) {
      return getType((IRPType) irpClassifier, bComplete, false);
    }
    throw new EMetaModelException("Element " + irpClassifier.getFullPathName() + " has unsupported  meta class '" + sMetaClass + "'.");
  }
  
  public ClassifierRole getClassifierRole(IRPClassifierRole irpClassifierRole, boolean bComplete) throws EMetaModelException {
    return getClassifierRole(irpClassifierRole, bComplete, true);
  }

  private ClassifierRole getClassifierRole(IRPClassifierRole irpClassifierRole, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      ClassifierRole cr = getRegisteredModelElement(irpClassifierRole.getGUID(), bComplete, ClassifierRole.class);
      if (cr != null) return cr;
    }
    return ClassifierRole.createClassifierRole(this, irpClassifierRole, bComplete);
  }

  public Collaboration getCollaboration(IRPCollaboration irpCollaboration, boolean bComplete) throws EMetaModelException {
    return getCollaboration(irpCollaboration, bComplete, true);
  }

  /**
   * A collaboration that is an interaction operand is routed to getInteractionOperand; every other
   * one becomes a plain Collaboration.
   */
  private Collaboration getCollaboration(IRPCollaboration irpCollaboration, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Collaboration collaboration = getRegisteredModelElement(irpCollaboration.getGUID(), bComplete, Collaboration.class);
      if (collaboration != null) return collaboration;
    }
    if (IRPInteractionOperand.class.isInstance(irpCollaboration)) {
      return getInteractionOperand((IRPInteractionOperand) irpCollaboration, bComplete, false);
    }
    // Reached only when the operand test fails, so this factory never sees an interaction operand.
    return Collaboration.createCollaboration(this, irpCollaboration, bComplete);
  }

  public Comment getComment (IRPComment irpComment, boolean bComplete) throws EMetaModelException {
    return(getComment(irpComment, bComplete, true));
  }

  private Comment getComment (IRPComment irpComment, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Comment comment = getRegisteredModelElement(irpComment.getGUID(), bComplete, Comment.class);
      if (comment != null) return comment;
    }
    return(Comment.createComment(this, irpComment, bComplete));
  }

  public Component getComponent (IRPComponent irpComponent, boolean bComplete) throws EMetaModelException {
    return getComponent(irpComponent, bComplete, true);
  }

  private Component getComponent (IRPComponent irpComponent, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Component component = getRegisteredModelElement(irpComponent.getGUID(), bComplete, Component.class);
      if (component != null) return component;
    }
    return Component.createComponent(this, irpComponent, bComplete);
  }

  public Connector getConnector (IRPConnector irpConnector, boolean bComplete) throws EMetaModelException {
    return getConnector(irpConnector, bComplete, true);
  }

  /**
   * Pins get the Pin wrapper and other connectors the plain Connector; getStateVertex also routes
   * connector vertices here.
   */
  private Connector getConnector(IRPConnector irpConnector, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Connector connector = getRegisteredModelElement(irpConnector.getGUID(), bComplete, Connector.class);
      if (connector != null) return connector;
    }
    if (IRPPin.class.isInstance(irpConnector)) {
      return getPin((IRPPin) irpConnector, bComplete, false);
    }
    return Connector.createConnector(this, irpConnector, bComplete);
  }

  public Configuration getConfiguration (IRPConfiguration irpConfiguration, boolean bComplete) throws EMetaModelException {
    return getConfiguration(irpConfiguration, bComplete, true);
  }

  private Configuration getConfiguration (IRPConfiguration irpConfiguration, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Configuration configuration = getRegisteredModelElement(irpConfiguration.getGUID(), bComplete, Configuration.class);
      if (configuration != null) return configuration;
    }
    return Configuration.createConfiguration(this, irpConfiguration, bComplete);
  }

  public ControlledFile getControlledFile (IRPControlledFile irpControlledFile, boolean bComplete) throws EMetaModelException {
    return getControlledFile(irpControlledFile, bComplete, true);
  }

  private ControlledFile getControlledFile (IRPControlledFile irpControlledFile, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      ControlledFile controlledFile = getRegisteredModelElement(irpControlledFile.getGUID(), bComplete, ControlledFile.class);
      if (controlledFile != null) return controlledFile;
    }
    return ControlledFile.createControlledFile(this, irpControlledFile, bComplete);
  }

  public Dependency getDependency(IRPDependency irpDependency, boolean bComplete) throws EMetaModelException {
    return getDependency(irpDependency, bComplete, true);
  }

  private Dependency getDependency (IRPDependency irpDependency, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Dependency dependency = getRegisteredModelElement(irpDependency.getGUID(), bComplete, Dependency.class);
      if (dependency != null) return dependency;
    }
    // Hyperlinks reached as dependencies still get the HyperLink wrapper, because this test runs
    // before the generic factory.
    if (IRPHyperLink.class.isInstance(irpDependency)) return getHyperLink ((IRPHyperLink) irpDependency, bComplete, false);
    return Dependency.createDependency(this, irpDependency, bComplete);
  }

  public EnumerationLiteral getEnumerationLiteral (IRPEnumerationLiteral irpEnumerationLiteral, boolean bComplete) throws EMetaModelException {
    return getEnumerationLiteral(irpEnumerationLiteral, bComplete, true);
  }

  private EnumerationLiteral getEnumerationLiteral (IRPEnumerationLiteral irpEnumerationLiteral, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      EnumerationLiteral enumliteral = getRegisteredModelElement(irpEnumerationLiteral.getGUID(), bComplete, EnumerationLiteral.class);
      if (enumliteral != null) return enumliteral;
    }
    return EnumerationLiteral.createEnumerationLiteral(this, irpEnumerationLiteral, bComplete);
  }

  public Event getEvent (IRPEvent irpEvent, boolean bComplete) throws EMetaModelException {
    return getEvent(irpEvent, bComplete, true);
  }

  private Event getEvent (IRPEvent irpEvent, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Event event = getRegisteredModelElement (irpEvent.getGUID(), bComplete, Event.class);
      if (event != null) return event;
    }
    return Event.createEvent(this, irpEvent, bComplete);
  }

  public EventReception getEventReception(IRPEventReception irpEventReception, boolean bComplete) throws EMetaModelException {
    return getEventReception(irpEventReception, bComplete, true);
  }

  /**
   * Reached from getInterfaceItem with false, or through the public overload with the lookup
   * enabled.
   */
  private EventReception getEventReception(IRPEventReception irpEventReception, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      EventReception eventreception = getRegisteredModelElement(irpEventReception.getGUID(), bComplete, EventReception.class);
      if (eventreception != null) return eventreception;
    }
    return EventReception.createEventReception(this, irpEventReception, bComplete);
  }

  public Flowchart getFlowchart (IRPFlowchart irpFlc, boolean bComplete) throws EMetaModelException {
    return getFlowchart(irpFlc, bComplete, true);
  }

  /**
   * Called from getStatechart with false once a statechart is found to be a flowchart, so the
   * flowchart's lookup is not repeated.
   */
  private Flowchart getFlowchart (IRPFlowchart irpFlc, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Flowchart flc = getRegisteredModelElement(irpFlc.getGUID(), bComplete, Flowchart.class);
      if (flc != null) return flc;
    }
    return Flowchart.createFlowchart (this, irpFlc, bComplete);
  }

  public FlowPort getFlowPort (IRPSysMLPort irpSysMLPort, boolean bComplete) throws EMetaModelException {
    return getFlowPort(irpSysMLPort, bComplete, true);
  }

  /**
   * Takes an IRPSysMLPort and returns a FlowPort; getInstance routes SysML ports here before its
   * general port test.
   */
  private FlowPort getFlowPort (IRPSysMLPort irpSysMLPort, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      FlowPort flowport = getRegisteredModelElement(irpSysMLPort.getGUID(), bComplete, FlowPort.class);
      if (flowport != null) return flowport;
    }
    return FlowPort.createFlowPort(this, irpSysMLPort, bComplete);
  }

  public HyperLink getHyperLink (IRPHyperLink irpHyperLink, boolean bComplete) throws EMetaModelException {
    return getHyperLink(irpHyperLink, bComplete, true);
  }

  private HyperLink getHyperLink (IRPHyperLink irpHyperLink, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      HyperLink hyperlink = getRegisteredModelElement(irpHyperLink.getGUID(), bComplete, HyperLink.class);
      if (hyperlink != null) return hyperlink;
    }
    return HyperLink.createHyperLink(this, irpHyperLink, bComplete);
  }

  public Instance getInstance (IRPInstance irpInstance, boolean bComplete) throws EMetaModelException {
    return getInstance(irpInstance, bComplete, true);
  }

  /**
   * The SysML port test runs before the general port test, so an element matching both becomes a
   * FlowPort rather than a Port. Instances matching neither become plain Instance wrappers.
   */
  private Instance getInstance (IRPInstance irpInstance, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Instance instance = getRegisteredModelElement(irpInstance.getGUID(), bComplete, Instance.class);
      if (instance != null) return instance;
    }
    if (IRPSysMLPort.class.isInstance(irpInstance)) {
      return getFlowPort((IRPSysMLPort)irpInstance, bComplete, false);
    }
    if (IRPPort.class.isInstance(irpInstance)) {
      return getPort((IRPPort)irpInstance, bComplete, false);
    }
    return Instance.createInstance(this, irpInstance, bComplete);
  }

  public InteractionOccurrence getInteractionOccurrence (IRPInteractionOccurrence irpInteractionOccurrence, boolean bComplete) throws EMetaModelException {
    return getInteractionOccurrence(irpInteractionOccurrence, bComplete, true);
  }

  private InteractionOccurrence getInteractionOccurrence (IRPInteractionOccurrence irpInteractionOccurrence, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      InteractionOccurrence iaOccurrence = getRegisteredModelElement(irpInteractionOccurrence.getGUID(), bComplete, InteractionOccurrence.class);
      if (iaOccurrence != null) return iaOccurrence;
    }
    return InteractionOccurrence.createInteractionOccurrence(this, irpInteractionOccurrence, bComplete);
  }

  public InteractionOperand getInteractionOperand (IRPInteractionOperand irpInteractionOperand, boolean bComplete) throws EMetaModelException {
    return getInteractionOperand(irpInteractionOperand, bComplete, true);
  }

  /**
   * Reached directly, from getElement by meta class "InteractionOperand", or from getCollaboration
   * when a collaboration turns out to be an operand.
   */
  private InteractionOperand getInteractionOperand (IRPInteractionOperand irpInteractionOperand, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      InteractionOperand iaoperand = getRegisteredModelElement(irpInteractionOperand.getGUID(), bComplete, InteractionOperand.class);
      if (iaoperand != null) return iaoperand;
    }
    return InteractionOperand.createInteractionOperand(this, irpInteractionOperand, bComplete);
  }

  public InteractionOperator getInteractionOperator (IRPInteractionOperator irpInteractionOperator, boolean bComplete) throws EMetaModelException {
    return getInteractionOperator(irpInteractionOperator, bComplete, true);
  }

  private InteractionOperator getInteractionOperator (IRPInteractionOperator irpInteractionOperator, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      InteractionOperator iaOperator = getRegisteredModelElement(irpInteractionOperator.getGUID(), bComplete, InteractionOperator.class);
      if (iaOperator != null) return iaOperator;
    }
    return InteractionOperator.createInteractionOperator(this, irpInteractionOperator, bComplete);
  }

  public InterfaceItem getInterfaceItem (IRPInterfaceItem irpInterfaceItem, boolean bComplete) throws EMetaModelException {
    return getInterfaceItem(irpInterfaceItem, bComplete, true);
  }

  /**
   * Tests run in the order Operation, EventReception, Event, and the first match wins. An element
   * matching both EventReception and Event therefore becomes an EventReception. Anything else
   * throws, naming the element's path.
   */
  private InterfaceItem getInterfaceItem (IRPInterfaceItem irpInterfaceItem, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      InterfaceItem interfaceitem = getRegisteredModelElement(irpInterfaceItem.getGUID(), bComplete, InterfaceItem.class);
      if (interfaceitem != null) return interfaceitem;
    }
    if (IRPOperation.class.isInstance(irpInterfaceItem)) {
      return getOperation((IRPOperation)irpInterfaceItem, bComplete, false);
    }
    if (IRPEventReception.class.isInstance(irpInterfaceItem)) {
      return getEventReception((IRPEventReception)irpInterfaceItem, bComplete, false);
    }
    if (IRPEvent.class.isInstance(irpInterfaceItem)) {
      return getEvent((IRPEvent)irpInterfaceItem, bComplete, false);
    }
    throw new EMetaModelException("Found no valid implementation for '" + irpInterfaceItem.getFullPathName() + "'.");
  }

  public Link getLink(IRPLink irpLink, boolean bComplete) throws EMetaModelException {
    return getLink(irpLink, bComplete, true);
  }

  private Link getLink(IRPLink irpLink, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Link link = getRegisteredModelElement(irpLink.getGUID(), bComplete, Link.class);
      if (link != null) return link;
    }
    return Link.createLink(this, irpLink, bComplete);
  }

  public MatrixLayout getMatrixLayout (IRPMatrixLayout irpMatrixLayout, boolean bComplete) throws EMetaModelException {
    return getMatrixLayout(irpMatrixLayout, bComplete, true);
  }

  private MatrixLayout getMatrixLayout (IRPMatrixLayout irpMatrixLayout, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      MatrixLayout ml = getRegisteredModelElement(irpMatrixLayout.getGUID(), bComplete, MatrixLayout.class);
      if (ml != null) return ml;
    }
    return MatrixLayout.createMatrixLayout(this, irpMatrixLayout, bComplete);
  }

  public Operation getOperation (IRPOperation irpOperation, boolean bComplete) throws EMetaModelException {
    return getOperation(irpOperation, bComplete, true);
  }

  private Operation getOperation (IRPOperation irpOperation, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Operation operation = getRegisteredModelElement(irpOperation.getGUID(), bComplete, Operation.class);
      if (operation != null) return operation;
    }
    return Operation.createOperation(this, irpOperation, bComplete);
  }

  public Package getPackage (IRPPackage irpPackage, boolean bComplete) throws EMetaModelException {
    return getPackage(irpPackage, bComplete, true);
  }

  /**
   * Typed lookup uses Package.class, so a registered Project or Profile passes it as long as those
   * wrappers are Package subclasses.
   */
  private Package getPackage (IRPPackage irpPackage, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Package pkg = getRegisteredModelElement(irpPackage.getGUID(), bComplete, Package.class);
      if (pkg != null) return pkg;
    }
    // Projects and profiles have no typed getter of their own; they are built here, so a request
    // for the project's root package yields a Project wrapper.
    if (IRPProject.class.isInstance(irpPackage)) {
      return Project.createProject(this, (IRPProject) irpPackage, bComplete);
    }
    if (IRPProfile.class.isInstance(irpPackage)) {
      return Profile.createProfile(this, (IRPProfile) irpPackage, bComplete);
    }
    return Package.createPackage(this, irpPackage, bComplete);
  }

  public Pin getPin (IRPPin irpPin, boolean bComplete) throws EMetaModelException {
    return getPin(irpPin, bComplete, true);
  }

  private Pin getPin (IRPPin irpPin, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Pin pin = getRegisteredModelElement(irpPin.getGUID(), bComplete, Pin.class);
      if (pin != null) return pin;
    }
    return Pin.createPin(this, irpPin, bComplete);
  }

  public Port getPort (IRPPort irpPort, boolean bComplete) throws EMetaModelException {
    return getPort(irpPort, bComplete, true);
  }

  private Port getPort (IRPPort irpPort, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Port port = getRegisteredModelElement(irpPort.getGUID(), bComplete, Port.class);
      if (port != null) return port;
    }
    return Port.createPort(this, irpPort, bComplete);
  }

  public SDItem getSDItem (IRPMessage irpMessage, boolean bComplete) throws EMetaModelException {
    return getSDItem(irpMessage, bComplete, true);
  }

  /**
   * Messages are wrapped as SDItem; the registry check uses the message's GUID.
   */
  private SDItem getSDItem (IRPMessage irpMessage, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      SDItem sditem = getRegisteredModelElement(irpMessage.getGUID(), bComplete, SDItem.class);
      if (sditem != null) return sditem;
    }
    return SDItem.createSDItem(this, irpMessage, bComplete);
  }

  public SDMessagePoint getSDMessagePoint (IRPMessagePoint irpMessagePoint, boolean bComplete) throws EMetaModelException {
    return getSDMessagePoint(irpMessagePoint, bComplete, true);
  }

  private SDMessagePoint getSDMessagePoint (IRPMessagePoint irpMessagePoint, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      SDMessagePoint sdmp = getRegisteredModelElement(irpMessagePoint.getGUID(), bComplete, SDMessagePoint.class);
      if (sdmp != null) return sdmp;
    }
    return SDMessagePoint.createSDMessagePoint(this, irpMessagePoint, bComplete);
  }
  public SequenceDiagram getSequenceDiagram (IRPSequenceDiagram irpSD, boolean bComplete) throws EMetaModelException {
    return getSequenceDiagram(irpSD, bComplete, true);
  }

  private SequenceDiagram getSequenceDiagram (IRPSequenceDiagram irpSD, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      SequenceDiagram sd = getRegisteredModelElement(irpSD.getGUID(), bComplete, SequenceDiagram.class);
      if (sd != null) return sd;
    }
    return SequenceDiagram.createSequenceDiagram(this, irpSD, bComplete);
  }

  public State getState(IRPState irpState, boolean bComplete) throws EMetaModelException {
    return getState(irpState, bComplete, true);
  }

  private State getState(IRPState irpState, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      State state = getRegisteredModelElement(irpState.getGUID(), bComplete, State.class);
      if (state != null) return state;
    }
    return State.createState(this, irpState, bComplete);
  }

  public StateVertex getStateVertex (IRPStateVertex irpStateVertex, boolean bComplete) throws EMetaModelException {
    return getStateVertex(irpStateVertex, bComplete, true);
  }

  /**
   * A State is routed to getState and a Connector to getConnector. Anything else throws, and the
   * message gives the Java class of the API object rather than its Rhapsody meta class.
   */
  private StateVertex getStateVertex (IRPStateVertex irpStateVertex, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      StateVertex statevertex = getRegisteredModelElement(irpStateVertex.getGUID(), bComplete, StateVertex.class);
      if (statevertex != null) return statevertex;
    }
    if (IRPState.class.isInstance(irpStateVertex)) {
      return getState((IRPState)irpStateVertex, bComplete, false);
    }
    if (IRPConnector.class.isInstance(irpStateVertex)) {
      return getConnector((IRPConnector)irpStateVertex, bComplete, false);
    }
    throw new EMetaModelException("Element " + irpStateVertex.getFullPathName() + " has unsupported  type '" + irpStateVertex.getClass().getCanonicalName() + "'.");
  }

  public Statechart getStatechart (IRPStatechart irpStc, boolean bComplete) throws EMetaModelException {
    return getStatechart(irpStc, bComplete, true);
  }

  /**
   * Flowcharts are routed to getFlowchart; false tells it the lookup above has already been done
   * or deliberately skipped.
   */
  private Statechart getStatechart (IRPStatechart irpStc, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Statechart stc = getRegisteredModelElement(irpStc.getGUID(), bComplete, Statechart.class);
      if (stc != null) return stc;
    }
    if (IRPFlowchart.class.isInstance(irpStc)) {
      return getFlowchart((IRPFlowchart)irpStc, bComplete, false);
    }
    return Statechart.createStatechart(this, irpStc, bComplete);
  }

  public Stereotype getStereotype (IRPStereotype irpStereotype, boolean bComplete) throws EMetaModelException {
    return getStereotype(irpStereotype, bComplete, true);
  }

  private Stereotype getStereotype (IRPStereotype irpStereotype, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Stereotype stereotype = getRegisteredModelElement(irpStereotype.getGUID(), bComplete, Stereotype.class);
      if (stereotype != null) return stereotype;
    }
    return Stereotype.createStereotype(this, irpStereotype, bComplete);
  }

  public TableLayout getTableLayout (IRPTableLayout irpTableLayout, boolean bComplete) throws EMetaModelException {
    return getTableLayout(irpTableLayout, bComplete, true);
  }

  private TableLayout getTableLayout (IRPTableLayout irpTableLayout, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      TableLayout tl = getRegisteredModelElement(irpTableLayout.getGUID(), bComplete, TableLayout.class);
      if (tl != null) return tl;
    }
    return TableLayout.createTableLayout(this, irpTableLayout, bComplete);
  }

  public Tag getTag (IRPTag irpTag, boolean bComplete) throws EMetaModelException {
    return getTag(irpTag, bComplete, true);
  }

  private Tag getTag (IRPTag irpTag, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Tag tag = getRegisteredModelElement(irpTag.getGUID(), bComplete, Tag.class);
      if (tag != null) return tag;
    }
    return Tag.createTag(this, irpTag, bComplete);
  }

  public Transition getTransition (IRPTransition irpTransition, boolean bComplete) throws EMetaModelException {
    return getTransition(irpTransition, bComplete, true);
  }

  private Transition getTransition (IRPTransition irpTransition, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Transition transition = getRegisteredModelElement(irpTransition.getGUID(), bComplete, Transition.class);
      if (transition != null) return transition;
    }
    return Transition.createTransition(this, irpTransition, bComplete);
  }

  /**
   * No public overload exists, so within this class only getElement and getClassifier reach it,
   * both via the meta class name "Type".
   */
  private Type getType (IRPType irpType, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Type type = getRegisteredModelElement(irpType.getGUID(), bComplete, Type.class);
      if (type != null) return type;
    }
    return Type.createType(this, irpType, bComplete);
  }

  public Variable getVariable (IRPVariable irpVariable, boolean bComplete) throws EMetaModelException {
    return getVariable(irpVariable, bComplete, true);
  }

  /**
   * Arguments, attributes and tags are routed to their own getters in that order. Any other
   * variable throws, naming the element's path and the Java class of the API object.
   */
  private Variable getVariable (IRPVariable irpVariable, boolean bComplete, boolean bCheckForExistingInstance) throws EMetaModelException {
    if (bCheckForExistingInstance) {
      Variable variable = getRegisteredModelElement (irpVariable.getGUID(), bComplete, Variable.class);
      if (variable != null) return variable;
    }
    if (IRPArgument.class.isInstance(irpVariable)) {
      return getArgument((IRPArgument)irpVariable, bComplete, false);
    }
    if (IRPAttribute.class.isInstance(irpVariable)) {
      return getAttribute((IRPAttribute)irpVariable, bComplete, false);
    }
    if (IRPTag.class.isInstance(irpVariable)) {
      return getTag((IRPTag)irpVariable, bComplete, false);
    }
    throw new com.valritro.rhapsody.metamodel.EMetaModelException("Element '" + irpVariable.getFullPathName() + "' is of unsupported specialization of Variable ('" + irpVariable.getClass().getName() + "')");
  }

  /**
   * Builds the element's XML tree, stamps the extractor version on its root, and writes it
   * pretty-printed to path. It returns true on success and null on a caught failure, so unboxing
   * the result into a boolean throws NullPointerException after a failure.
   */
  public static Boolean writeElementToFile (ModelElement me, Path path) {
    try {
      // getXML may throw EMetaModelException, which the catch below turns into a log entry.
      Element element = me.getXML();
      element.setAttribute("ExtractorVersion", ModelManager.getVersionString());
      Document document = new Document ();
      document.setRootElement(element);
      XMLOutputter fmt = new XMLOutputter();
      fmt.setFormat(Format.getPrettyFormat());
      // try-with-resources closes the stream even if output throws. FileOutputStream truncates an
      // existing file at path before writing.
      try (FileOutputStream fileoutputstream = new FileOutputStream(path.toFile())) {
        fmt.output(document, fileoutputstream);
      }
      return true;
    } catch (EMetaModelException | IOException e) {
      theLogger.error(Settings.Logging.MARKER_FILEANDCONSOLE, "A problem occurred while extracting model element.", e);
      return null;
    }
  }

  /**
   * Writes the project that contains me, not me itself, so the file's root element and its
   * ExtractorVersion stamp belong to the project.
   */
  public static Boolean writeProjectToFile (ModelElement me, Path path) {
    return writeElementToFile(me.getItsProject(), path);
  }
  
  /**
   * Each manager has one ExclusionManager. The profile setters only add to it, and nothing in this
   * class removes entries, so calling two profiles on one manager combines their exclusions.
   */
  private ExclusionManager itsExclusionManager = new com.valritro.rhapsody.metamodel.ExclusionManager();

  public ExclusionManager getItsExclusionManager() {
    return itsExclusionManager;
  }

  /**
   * Resolves the GUID through EnhancedTCAPI, then wraps the element with completion. A failed
   * lookup surfaces as APIException; if the lookup returns null instead, getElement fails with
   * NullPointerException at its getGUID call.
   */
  public ModelElement retrieveModelElementFromRhapsodyModelByGUID(String sGUID) throws APIException, EMetaModelException {
    IRPModelElement me = EnhancedTCAPI.getInstance().findIRPModelElementByGUID(sGUID);
    return retrieveModelElementFromRhapsodyModelByIRP(me);
  }

  /**
   * Always completes the wrapper, since it passes bComplete as true to getElement.
   */
  public ModelElement retrieveModelElementFromRhapsodyModelByIRP(IRPModelElement irpMe) throws EMetaModelException {
    return getElement (irpMe, true);
  }

  /**
   * Same as the GUID form, but resolves the element through its qualified name.
   */
  public ModelElement retrieveModelElementFromRhapsodyModelByQName(String sQName) throws APIException, EMetaModelException {
    IRPModelElement me = EnhancedTCAPI.getInstance().findIRPModelElementByQName(sQName);
    return retrieveModelElementFromRhapsodyModelByIRP(me);
  }

  /**
   * Overwrites any earlier value for the key.
   */
  public void setGlobalSettingsValue(TSettings key, String value) {
    itsGlobalSettings.put(key, value);
  }

  /**
   * Stores "true" or "false"; a null value throws NullPointerException at toString.
   */
  public void setGlobalSettingsValue(TSettings key, Boolean value) {
    itsGlobalSettings.put(key, value.toString());
  }

  /**
   * Base of every profile. It hides the ID and GUID attributes on ModelElement output when the
   * flags ask for it, and stores "false" for empty tags and for message-point GUIDs of connected
   * messages. The controlled-file part is excluded whatever the flags are.
   */
  public void setProfileCommonBaseExtraction (boolean bHideID, boolean bHideGUID){
    if (bHideID) itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID);
    if (bHideGUID) itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID);
    itsGlobalSettings.put(TSettingsGlobal.SHOW_EMPTY_TAGS, Boolean.FALSE.toString());
    itsGlobalSettings.put(SDMessagePoint.TSettings_MessagePoint.SHOW_GUID_OF_CONNECTED_MESSAGE, Boolean.FALSE.toString());

    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_CONTROLLEDFILE);
  }

  /**
   * Hides IDs but keeps GUIDs (bHideGUID is false). It adds a description exclusion with the extra
   * true argument and drops component parts from packages.
   */
  public void setProfileProfileExtraction(){
    setProfileCommonBaseExtraction(true, false);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_FIELD_DESCRIPTION, true);
    itsExclusionManager.addExclude(Package.class, Package.TPackageTagsAndAttributes.TAG_NAME_PART_COMPONENT);
  }

  /**
   * Hides both IDs and GUIDs, and also drops the collaboration part from sequence diagrams.
   */
  public void setProfileRequirementResultExtraction () {
    setProfileCommonBaseExtraction(true, true);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID);
    itsExclusionManager.addExclude(SequenceDiagram.class, SequenceDiagram.TSequenceDiagramTagsAndAttributes.TAG_NAME_PART_COLLABORATION);
  }

  /**
   * Hides IDs and GUIDs plus the comment part and description field of every ModelElement.
   */
  public void setProfileStandardExtraction () {
    setProfileCommonBaseExtraction(true, true);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_COMMENT);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_FIELD_DESCRIPTION);
  }

  /**
   * Same comment and description exclusions as the standard profile, plus three exclusions on
   * Stereotype, each with the extra true argument.
   */
  public void setProfileRhapConverterMode () {
    setProfileCommonBaseExtraction(true, true);
    itsExclusionManager.addExclude(Stereotype.class, Stereotype.TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_ISNEWTERM, true);
    itsExclusionManager.addExclude(Stereotype.class, Stereotype.TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_APPLICABLETO, true);
    // The properties tag constant belongs to ModelElement but is registered under Stereotype.class
    // here, unlike the two ModelElement exclusions below.
    itsExclusionManager.addExclude(Stereotype.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_PROPERTIES, true);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_COMMENT);
    itsExclusionManager.addExclude(ModelElement.class, ModelElement.TModelElementTagsAndAttributes.TAG_NAME_FIELD_DESCRIPTION);
  }

  /**
   * Returns null when the key was never set; getGlobalSettingValue(key, default) supplies the
   * fallback form.
   */
  protected String getGlobalSettingValue(TSettings key) {
    return itsGlobalSettings.get(key);
  }

  /**
   * Returns null when the key is unset. Otherwise Boolean.valueOf yields true only for "true" in
   * any letter case, so any other stored string reads as false.
   */
  protected Boolean getBooleanGlobalSettingValue (TSettings key) {
    String sValue = getGlobalSettingValue(key);
    Boolean bValue = null;
    if (sValue != null) bValue = Boolean.valueOf(sValue);
    return  bValue;
  }

  /**
   * The default goes through its string form, so a non-null default never gives a null result.
   * Example: key unset and default TRUE gives "true", then true. A null default throws
   * NullPointerException at toString.
   */
  protected Boolean getBooleanGlobalSettingValue (TSettings key, Boolean bDefaultValue) {
    String sValue = getGlobalSettingValue(key, bDefaultValue.toString());
    Boolean bValue = null;
    if (sValue != null) bValue = Boolean.valueOf(sValue);
    return bValue;
  }

  /**
   * Only a missing key, which reads as null, falls back to sDefaultValue; any stored string, even
   * one that is not a boolean, is returned unchanged.
   */
  protected String getGlobalSettingValue(TSettings key, String sDefaultValue) {
    String sValue = getGlobalSettingValue (key);
    if (sValue == null) sValue = sDefaultValue;
    return sValue;
  }

  /**
   * Keyed by the wrapper's GUID. A second registration with the same GUID replaces the first, and
   * a null GUID throws NullPointerException because the map is a TreeMap. It is package-private,
   * so the wrapper classes of this package can call it.
   */
  void registerNewElement(ModelElement me) {
    itsMapOfElements.put(me.getGUID(), me);
  }

  /**
   * Increments before returning, so the first call gives 1, then 2, and so on; the values are
   * unique only within one manager.
   */
  long getNewID() {
    return itsCounter +=1;
  }

  /**
   * Untyped lookup used by getElement and by the typed form below; returns null on a miss.
   */
  private ModelElement getRegisteredModelElement (String sGuid) {
    return itsMapOfElements.get(sGuid);
  }

  /**
   * Completion runs before the type check, so a registered wrapper of the wrong class is completed
   * and then rejected with EMetaModelException. The unchecked cast holds because isInstance has
   * just passed; with bComplete false an incomplete wrapper is returned as it is.
   */
  protected <T extends ModelElement> T getRegisteredModelElement (String sGUID, boolean bComplete, java.lang.Class<T> cl) throws EMetaModelException {
    ModelElement me = getRegisteredModelElement(sGUID);
    if (me == null) return null;
    if (bComplete && (me.getIsComplete() == false)) me.complete();
    if (!cl.isInstance(me)) {
      throw new com.valritro.rhapsody.metamodel.EMetaModelException("Model Element '" + me.getQualifiedName() + "' is not of expected type '" + cl.getName()+ "'.");
    }
    return (T) me;
  }

  /**
   * Appends to the shared log in call order; duplicates are kept.
   */
  public void addLogMessage (String s) {
    itsMessages.add(s);
  }

  /**
   * Returns the list itself, so callers see later messages and any change they make alters the
   * manager's log.
   */
  public List<String> getLogMessages() {
    return itsMessages;
  }


  /**
   * Last ID handed out by getNewID; 0 means none yet.
   */
  private long itsCounter = 0;

  /**
   * GUID-to-wrapper registry behind every lookup; a TreeMap, so it rejects null keys on both put
   * and get.
   */
  private Map<String, ModelElement> itsMapOfElements = new java.util.TreeMap<String, ModelElement>();

  /**
   * Values are strings even for boolean settings; the boolean getters parse them with
   * Boolean.valueOf.
   */
  private Map<com.valritro.rhapsody.metamodel.TSettings, String> itsGlobalSettings = new HashMap<com.valritro.rhapsody.metamodel.TSettings, String>();

  /**
   * Filled by addLogMessage and exposed as is by getLogMessages.
   */
  private List<String> itsMessages = new LinkedList<String>();
}
