/*
 * Represents a Rhapsody package as a metamodel node holding one ordered list of owned children per
 * kind, and turns that tree into JDOM XML. createPackage resolves the owner object through the
 * model manager, builds the node, and then optionally calls complete. complete walks the Rhapsody
 * collections of sub-packages, classes, sequence diagrams, components, links, stereotypes, matrix
 * layouts and table layouts and asks the model manager for the matching items. getXML nests the
 * inherited Unit XML inside a "Package" element and appends one group per kind that is not
 * excluded.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPCollection;
import com.telelogic.rhapsody.core.IRPComponent;
import com.telelogic.rhapsody.core.IRPLink;
import com.telelogic.rhapsody.core.IRPMatrixLayout;
import com.telelogic.rhapsody.core.IRPPackage;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.IRPTableLayout;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class Package extends Unit {

	/**
	 * Each constant supplies the XML group name written by getXML and is the key passed to
	 * isExcluded; where complete collects a kind, the same constant gates that collection too.
	 */
	public enum TPackageTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_PART_SEQUENCEDIAGRAM		("itsSequenceDiagram"),
		TAG_NAME_PART_CLASS 				("itsClass"),
		TAG_NAME_PART_STEREOTYPE			("itsStereotype"),
		TAG_NAME_PART_TYPE 					("itsType"),
		TAG_NAME_PART_COMPONENT 			("itsComponent"),
		TAG_NAME_PART_EVENT 				("itsEvent"),
		TAG_NAME_PART_LINK					("itsLinks"),
		TAG_NAME_PART_MATRIXLAYOUT 			("itsMatrixLayout"),
		TAG_NAME_PART_TABLELAYOUT 			("itsTableLayout"),
		TAG_NAME_PART_PROFILE 				("itsProfile"),
		TAG_NAME_PART_PACKAGE 				("itsPackage");

		private final String itsName; 

		private TPackageTagsAndAttributes(String sName){
			itsName = sName;
		}
		@Override
		public String getName() {
			return itsName;
		}
	}


	/**
	 * The class-name test is an exact match, so Profile, Project and any other subclass skip the
	 * addPackage call here; for Project, whose owner is null, this also keeps the call off a null
	 * reference.
	 */
	protected Package(IRPPackage pkg, Package owner, ModelManager modelmanager) {
		super(pkg, owner, modelmanager);
		//note that 'createPackage' is separate method instead of constructor, 
		//because sub-object need to know its owner package-object object
		//when it will be created, so first this object must be totally registered
		//and then a static method can be invoked.
		//specifically Profile extends Package and the registration will happen 
		//in Profile's constructor
		if(getClass().getName().compareTo(Package.class.getName()) ==0) {
			//only in case of real Package object
			owner.addPackage(this);
		}
	}

	@Override
	public Package getOwner() { return (Package)super.getOwner(); }

	/**
	 * Groups are appended in a fixed order, sequence diagrams first and the two layout groups
	 * last, which differs from the order complete collects them in; reordering these blocks
	 * changes the XML layout.
	 */
	@Override
	public Element getXML() throws EMetaModelException{
		Element subElement = super.getXML();
		Element root = new Element("Package");
		root.addContent(subElement);

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM, itsOwnedSequenceDiagrams, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_PACKAGE))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_PACKAGE, itsOwnedPackages, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_PROFILE))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_PROFILE, itsOwnedProfiles, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_STEREOTYPE))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_STEREOTYPE, itsOwnedStereotypes, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_CLASS))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_CLASS, itsOwnedClasses, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_TYPE))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_TYPE, itsOwnedTypes, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_EVENT))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_EVENT, itsOwnedEvents, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_LINK))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_LINK, itsOwnedLinks, true);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_COMPONENT))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_COMPONENT, itsOwnedComponents, true);

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_MATRIXLAYOUT))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_MATRIXLAYOUT, itsOwnedMatrixLayouts, null);
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_TABLELAYOUT))
			addXMLSubElementForOwnedSubElementGroup(root, TPackageTagsAndAttributes.TAG_NAME_PART_TABLELAYOUT, itsOwnedTableLayouts, null);

		return root;
	}
	/**
	 * Only an owner that resolves to a Package, including subclasses such as Profile or Project,
	 * is accepted; any other kind raises EMetaModelException. complete runs only after the
	 * constructor has registered the new node with its owner, and is skipped when bComplete is
	 * false, leaving the sub-elements uncollected.
	 */
	static Package  createPackage(ModelManager modelmanager, IRPPackage irpPkg, boolean bComplete) throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpPkg.getOwner(),false);

		Package pkg = null;
		if (Package.class.isInstance(ownerMe)){
			//normal case			
			pkg = new Package (irpPkg, (Package) ownerMe, modelmanager);			
		}
		else {
			throw new EMetaModelException("The element "+ownerMe+ " is of unsupported type.\n" + ownerMe.toString());
		}
		if (bComplete)
			pkg.complete();
		return pkg;
	}

	/**
	 * The add methods append without checking for duplicates, so a child registered twice appears
	 * twice; the append order is the order getXML writes. Package's constructor calls addPackage
	 * and Profile's constructor calls addProfile.
	 */
	void addPackage(Package pkg){
		itsOwnedPackages.add(pkg);
	}

	void addProfile(Profile prf){
		itsOwnedProfiles.add(prf);
	}


	void addStereotype(Stereotype st){
		itsOwnedStereotypes.add(st);
	}


	void addComponent(Component cmp){
		itsOwnedComponents.add(cmp);
	}

	void addClass(Classifier cl) {
		itsOwnedClasses.add(cl);
	}

	void addType(Type type) {
		itsOwnedTypes.add(type);
	}

	protected void addLink(Link link) {
		itsOwnedLinks.add(link);
	}

	void addEvent(Event event) {
		itsOwnedEvents.add(event);
	}

	void addMatrixLayout(MatrixLayout ml) {
		itsOwnedMatrixLayouts.add(ml);
	}
	
	void addTableLayout(TableLayout tl) {
		itsOwnedTableLayouts.add(tl);
	}

	void addSequenceDiagram(SequenceDiagram sd){
		itsOwnedSequenceDiagrams.add(sd);
	}
	
	@Override
	public IRPPackage getIRP() { return (IRPPackage) super.getIRP(); }



	/**
	 * The objects returned by the model manager lookups are not stored here, so the owned lists
	 * are filled only through the add methods, for example a new sub-package adding itself in its
	 * constructor.
	 */
	@Override
	protected void complete() throws EMetaModelException {
		super.complete();

		IRPPackage irpPkg = getIRP();


		IRPCollection collPackage = irpPkg.getPackages();
		// Rhapsody collections are 1-based, so the index runs from 1 up to and including getCount;
		// a collection of 3 items is read at 1, 2 and 3.
		for (int nIndex = 1; nIndex<=collPackage.getCount(); nIndex++){
			IRPPackage irpSubPkg = (IRPPackage)collPackage.getItem(nIndex);
			// Only items whose metaclass is exactly "Package" are handed on, so other
			// package-derived metaclasses are skipped. Exclusion is tested inside the loop, so the
			// collection is still fetched and walked when packages are excluded.
			if (irpSubPkg.getMetaClass().compareTo("Package") == 0){
				if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_PACKAGE))
					itsModelManager.getPackage(irpSubPkg,true);
			}
		}

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_CLASS)){
			IRPCollection collClass = irpPkg.getClasses();
			for (int nIndex = 1; nIndex<=collClass.getCount(); nIndex++){
				IRPClass irpCl = (IRPClass)collClass.getItem(nIndex);
				itsModelManager.getClass(irpCl,true);

			}
		}

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_SEQUENCEDIAGRAM)){
			IRPCollection collSD = irpPkg.getSequenceDiagrams();
			for (int nIndex = 1; nIndex<=collSD.getCount(); nIndex++){
				IRPSequenceDiagram irpSD = (IRPSequenceDiagram)collSD.getItem(nIndex);
				itsModelManager.getSequenceDiagram(irpSD, true);

			}
		}
		
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_COMPONENT)){
			IRPCollection collCmp = irpPkg.getNestedComponents();
			for (int nIndex = 1; nIndex<=collCmp.getCount(); nIndex++){
				IRPComponent irpCmp = (IRPComponent)collCmp.getItem(nIndex);
				itsModelManager.getComponent(irpCmp, true);

			}
		}
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_LINK)){
			IRPCollection collLinks = irpPkg.getLinks();
			for (int nIndex = 1; nIndex<=collLinks.getCount(); nIndex++){
				IRPLink irpLink = (IRPLink)collLinks.getItem(nIndex);
				itsModelManager.getLink(irpLink, true);
			}
		}
		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_STEREOTYPE)){
			IRPCollection collST = irpPkg.getNestedElementsByMetaClass("Stereotype", 0);
			for (int nIndex = 1; nIndex<=collST.getCount(); nIndex++){
				IRPStereotype irpSt = (IRPStereotype)collST.getItem(nIndex);
				itsModelManager.getStereotype(irpSt, true);
			}
		}

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_MATRIXLAYOUT)){
			IRPCollection collML = irpPkg.getNestedElementsByMetaClass("MatrixLayout", 0);
			for (int nIndex = 1; nIndex<=collML.getCount(); nIndex++){
				IRPMatrixLayout irpML = (IRPMatrixLayout)collML.getItem(nIndex);
				itsModelManager.getMatrixLayout(irpML, true);
			}
		}

		if(!isExcluded(TPackageTagsAndAttributes.TAG_NAME_PART_TABLELAYOUT)){
			IRPCollection collTL = irpPkg.getNestedElementsByMetaClass("TableLayout", 0);
			for (int nIndex = 1; nIndex<=collTL.getCount(); nIndex++){
				IRPTableLayout irpTL = (IRPTableLayout)collTL.getItem(nIndex);
				itsModelManager.getTableLayout(irpTL, true);
			}
		}


	}


	/**
	 * Owned children per kind, filled through the add methods and read by getXML; LinkedList keeps
	 * insertion order, which becomes the XML order.
	 */
	private List <SequenceDiagram> itsOwnedSequenceDiagrams= new LinkedList<SequenceDiagram>();
	private List <Package> itsOwnedPackages = new LinkedList<Package>();
	private List <Profile> itsOwnedProfiles = new LinkedList<Profile>();
	private List <Stereotype> itsOwnedStereotypes = new LinkedList<Stereotype>();
	private List <Classifier> itsOwnedClasses = new LinkedList<Classifier>();
	private List <Type> itsOwnedTypes = new LinkedList<Type>();
	private List <Event> itsOwnedEvents = new LinkedList<Event>();
	private List <MatrixLayout> itsOwnedMatrixLayouts = new LinkedList<MatrixLayout>();
	private List <TableLayout> itsOwnedTableLayouts = new LinkedList<TableLayout>();
	private List <Component> itsOwnedComponents = new LinkedList<Component>();
	private List <Link> itsOwnedLinks = new LinkedList<Link>();

}
