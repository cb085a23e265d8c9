package com.valritro.tcdev.foundations.configuration;

import com.valritro.tcdev.foundations.utils.XMLDOMHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Configuration implements IConfiguration
{
	private static Logger theLogger = LoggerFactory.getLogger(Configuration.class); 
	
	/**
	 * Creates a sub-configuration from a parent configuration given by the {@code parentConfig} parameter.
	 * This sub-configuration contains only settings defined in the sub-configuration itself. It inherits all settings,
	 * which are (yet) undefined in the sub-configuration from the parent configuration.
	 * @param parentConfig the parent configuration
	 */
	public Configuration(IConfiguration parentConfig) 
	{
		initialize (parentConfig);
	}
	
	/**
	 * Creates a new configuration.
	 */
	public Configuration()
	{
		initialize ();
	}
	
	/**
	* Creates a configuration (or more accurately one configuration level) form the configuration file specified in 
	* {@code settingsFile} and returns the new configuration.
	* If the root element of the configuration file defines an "extends" attribute, the configuration file specified by the
	* {@code extends} attribute is parsed first and its settings are merged into the returned configuration.
	* @param settingsFile path to the configuration file which should be parsed to create the configuration.
	* @throws EConfigurationException indicates various errors, which might occur while creating the configuration. 
	*/
	public static Configuration createFromSettingsFile(Path settingsFile) throws EConfigurationException
	{
		return new Configuration(settingsFile);

	}

	/**
	 * Creates a configuration (or more accurately one configuration level) from the configuration file specified in {@code configpath} and
	 * returns the new configuration. 
	 * For parsing the configuration file, method {@link #parseConfigFile(Path)} is called.
	 * The created object is returned by the static method {@link #createFromSettingsFile(Path) createFromSettingsFile}.
	 * @param configpath path to the configuration file which should be parsed to create the configuration.
	 * @throws EConfigurationException indicates a severe error in reading and interpreting the configuration file.
	 */
	protected Configuration(Path configpath) throws EConfigurationException
	{
		initialize (null, configpath, false);
	}
	
	/**
	 * Creates a configuration (or more accurately one configuration level) from the configuration file specified in {@code path}.
	 * This new configuration inherits all settings, which are (yet) undefined in the sub-configuration from the parent configuration given
	 * by the {@code parentConfig} parameter.
	 * If the root element of the configuration file defines an "extends" attribute, the configuration file specified by the
	 * {@code extends} attribute is parsed first and its settings are merged into the new configuration.
	 * @param parentConfig the parent configuration used to determine settings which are (yet) undefined in the configuration file specified in {@code path}
	 * @param path the path of the configuration file or null if the configuration is to be created from the parent configuration
	 * given by the {@code parentConfig} parameter without parsing a configuration file. In this case only the settings of the parent configuration are inherited
	 * @throws EConfigurationException indicates a severe error in reading and interpreting the configuration file.
	 */
	protected Configuration(IConfiguration parentConfig, Path path) throws EConfigurationException
	{
		initialize (parentConfig, path, false);
	}
	
	/**
	 * Creates a configuration object from the configuration file specified in {@code path} and the configuration given by the
	 * {@code config} parameter, depending on the boolean parameter {@code bConfigFileIsParentConfiguration}.
	 * @param config the configuration which is used as parent configuration of the configuration built from the file specified by {@code path}
	 * @param path the path of the configuration file or null if the configuration is to be created from the configuration
	 * given by the {@code config} parameter without parsing a configuration file.
	 * @param bConfigFileIsParentConfiguration if {@code true}, the configuration file specified by {@code path} is parsed into a separate
	 * configuration (having {@code config} as its parent), which becomes the parent configuration of the configuration to be created.
	 * If {@code false}, the configuration file is parsed into the configuration to be created and {@code config} becomes its parent configuration.  
	 * @throws EConfigurationException indicates a severe error in reading and interpreting the configuration file.
	 */
	protected Configuration(IConfiguration config, Path path, boolean bConfigFileIsParentConfiguration) throws EConfigurationException
	{
		initialize (config, path, bConfigFileIsParentConfiguration);
	}
	

	@Override
	public void addSetting (String sName, String sValue)
	{
		// Keys are stored in lower case, so lookups are case-insensitive. Names are not trimmed,
		// so keys that differ by surrounding whitespace remain distinct. A null name throws
		// NullPointerException.
		String sName2 = sName.toLowerCase ();	
		itsSettings.put(sName2, new ConfigurationSetting (sName2, new TSettingValue(sValue, "")));
	}
	
	@Override
	public void addSetting (ConfigurationSetting cs)
	{
		if (cs != null)
		{
			itsSettings.put(cs.getItsName().toLowerCase(), cs);
		}
	}
	
	@Override
	public void addSettingArray(String sName, String[] asValue)
	{
		String sName2 = sName.toLowerCase ();
		// Each entry gets a value only; its comment keeps the TSettingValue default.
		TSettingValue[] aValue = new TSettingValue[asValue.length];
		for (int n = 0; n < asValue.length; n++)
		{
			aValue[n] = new TSettingValue();
			aValue[n].value = asValue[n];
		}
		itsSettingArrays.put(sName2, aValue);
	}
	
	@Override
	public void addSettingArray(String sName, TSettingValue[] aValues)
	{
		String sName2 = sName.toLowerCase ();
		// The caller's array is stored as it is, so later changes to that array show up in this
		// configuration.
		itsSettingArrays.put(sName2, aValues);
	}
	
	@Override
	public void addSettingArray (ConfigurationSettingList csl)
	{
		if (csl != null)
		{
			String sName2 = csl.getItsName().toLowerCase ();
			// A zero-length array only supplies the element type; toArray allocates the result.
			TSettingValue[] a = new TSettingValue[0];
			itsSettingArrays.put(sName2, csl.getItsSettingValues ().toArray(a));
		}
	}
	
	@Override
	public Boolean getBooleanSetting(String sKey) throws EConfigurationException
	{
		// Only "1", "true", "0" and "false", ignoring case, are accepted. Surrounding whitespace
		// is not trimmed, so " true" throws. A missing key returns null rather than false.
		Boolean bRes = false;
		
		String sValue = getSetting(sKey);
		if (sValue == null)
		{
			return null;
		}
		else
		{
			if ((sValue.compareToIgnoreCase("1") == 0) || (sValue.compareToIgnoreCase("true") == 0))
			{
				bRes = true;
			}
			else if ((sValue.compareToIgnoreCase("0") == 0) || (sValue.compareToIgnoreCase("false") == 0))
			{
				bRes = false;
			}
			else
			{
				throw new EConfigurationException (getNotSettingValueInterpretableMessage(sKey, sValue, "Boolean"));
			}
		}
		
		return bRes;
	}
	
	/**
	 * An unparsable value logs a warning and yields the default. A null default logs an error
	 * instead, since the caller gets no usable value.
	 */
	@Override
	public Boolean getBooleanSetting(String sKey, Boolean bDefaultValue)
	{
		Boolean bRet; 
		
		try
		{
			bRet = getBooleanSetting(sKey);
		}
		catch (EConfigurationException e)
		{
			if (bDefaultValue != null)
			{
				theLogger.warn("{}, using default value {}.", new Object[] {e.getMessage(), bDefaultValue});
			}
			else
			{
				theLogger.error("{}", e.getMessage());
			}
			return bDefaultValue;
		}
		
		if (bRet == null)
		{
			return bDefaultValue;
		}
		else
		{
			return bRet;
		}
	}
	
	/**
	 * With a primitive default an unparsable value always logs a warning, never an error.
	 */
	@Override
	public boolean getBooleanSetting(String sKey, boolean bDefaultValue)
	{
		Boolean bRet;
		
		try
		{
			bRet = getBooleanSetting(sKey);
		}
		catch (EConfigurationException e)
		{
			theLogger.warn("{}", e.getMessage());
			return bDefaultValue;
		}
		
		if (bRet == null)
		{
			return bDefaultValue;
		}
		else
		{
			return bRet;
		}
	}
	
	@Override
	public ConfigurationSetting getConfigurationSetting (String sKey)
	{
		return itsSettings.get(sKey.toLowerCase ());
	}
	
	@Override
	public Integer getIntegerSetting(String sKey) throws EConfigurationException
	{
		String sValue = getSetting(sKey);
		
		if (sValue == null)
		{
			return null;
		}
		else
		{
			try
			{
				// Leading and trailing whitespace is trimmed before parsing, so " 42 " yields 42.
				// Values outside the int range throw.
				return new Integer (sValue.trim());
			}
			catch (NumberFormatException e)
			{
				throw new EConfigurationException(getNotSettingValueInterpretableMessage(sKey, sValue, "Integer"), e);
			}
		}
	}
	
	@Override
	public Integer getIntegerSetting(String sKey, Integer nDefaultValue)
	{
		try
		{
			Integer nRet = getIntegerSetting(sKey);
			if (nRet != null)
			{
				return nRet;
			}
			else
			{
				return nDefaultValue;
			}
		}
		catch (EConfigurationException e)
		{
			if(nDefaultValue != null)
			{
				theLogger.warn("{}, using default value {}.", e.getMessage(), nDefaultValue);
			}
			else
			{
				theLogger.error("{}.", e.getMessage());
			}
			return nDefaultValue;
		}
	}
	
	
	@Override
	public Long getLongSetting(String sKey) throws EConfigurationException
	{
		String sValue = getSetting(sKey);
		
		if (sValue == null)
		{
			return null;
		}
		else
		{
			try
			{
				return new Long (sValue.trim());
			}
			catch (NumberFormatException e)
			{
				throw new EConfigurationException(getNotSettingValueInterpretableMessage(sKey, sValue, "Long"), e);
			}
		}
	}
	
	@Override
	public Long getLongSetting(String sKey, Long nDefaultValue)
	{
		try
		{
			Long nRet = getLongSetting(sKey);
			if (nRet != null)
			{
				return nRet;
			}
			else
			{
				return nDefaultValue;
			}
		}
		catch (EConfigurationException e)
		{
			if(nDefaultValue != null)
			{
				theLogger.warn("{}, using default value {}.", e.getMessage(), nDefaultValue);
			}
			else
			{
				theLogger.error("{}", e.getMessage());
			}
			return nDefaultValue;
		}
	}
	
	@Override
	public Boolean getLocalBooleanSetting(String sKey) throws EConfigurationException
	{
		Boolean bRes = false;
		
		// The key is trimmed here, unlike getBooleanSetting; getLocalSetting then lower-cases it.
		String sValue = getLocalSetting(sKey.trim ());
		if (sValue == null)
		{
			return null;
		}
		else
		{
			if ((sValue.compareToIgnoreCase("1") == 0) || (sValue.compareToIgnoreCase("true") == 0))
			{
				bRes = true;
			}
			else if ((sValue.compareToIgnoreCase("0") == 0) || (sValue.compareToIgnoreCase("false") == 0))
			{
				bRes = false;
			}
			else
			{
				throw new EConfigurationException (getNotSettingValueInterpretableMessage(sKey, sValue, "Boolean"));
			}
		}
		
		return bRes;
	}
	
	@Override
	public Boolean getLocalBooleanSetting(String sKey, Boolean bDefaultValue)
	{
		try
		{
			Boolean bRet = getLocalBooleanSetting(sKey);
			if (bRet != null)
			{
				return bRet;
			}
			else
			{
				return bDefaultValue;
			}
		}
		catch (EConfigurationException e)
		{
			if (bDefaultValue != null)
			{
				theLogger.warn("{}, using default value {}.", e.getMessage(), bDefaultValue);
			}
			else
			{
				theLogger.error("{}", e.getMessage());
			}
			return bDefaultValue;
		}
	}
	
	@Override
	public boolean getLocalBooleanSetting(String sKey, boolean bDefaultValue)
	{
		try
		{
			Boolean bRet = getLocalBooleanSetting(sKey);
			if (bRet == null)
			{
				return bDefaultValue;
			}
			else
			{
				return bRet;
			}
		}
		catch (EConfigurationException e)
		{
			theLogger.warn("{}", e.getMessage());
			return bDefaultValue;
		}
	}
	
	@Override
	public Integer getLocalIntegerSetting(String sKey) throws EConfigurationException
	{
		String sValue = getLocalSetting(sKey);
		
		if (sValue == null)
		{
			return null;
		}
		else
		{
			try
			{
				return new Integer (sValue.trim());
			}
			catch (NumberFormatException e)
			{
				throw new EConfigurationException(getNotSettingValueInterpretableMessage(sKey, sValue, "Integer"), e);
			}
		}
	}
	
	@Override
	public Integer getLocalIntegerSetting (String sKey, Integer nDefaultValue)
	{
		try
		{
			Integer nRet = getLocalIntegerSetting(sKey);
			if (nRet != null)
			{
				return nRet;
			}
			else
			{
				return nDefaultValue;
			}
		}
		catch (EConfigurationException e)
		{
			if (nDefaultValue != null)
			{
				theLogger.warn("{}, using default value {}.", e.getMessage(), nDefaultValue);
			}
			else
			{
				theLogger.error("{}", e.getMessage());
			}
			return nDefaultValue;
		}
	}	
	
	@Override
	public String getLocalSetting(String sKey)
	{
		String sName2 = sKey.toLowerCase();
		ConfigurationSetting cs = itsSettings.get(sName2); 
		if (cs == null)
		{
			return null;
		}
		else
		{
			return cs.getValue();
		}
	}
	
	
	@Override
	public String getLocalSetting(String sKey, String sDefaultValue)
	{
		String sRet = getLocalSetting(sKey);
		// An empty local value is treated like a missing one and yields the default. The non-local
		// getSetting(String, String) returns the empty string instead.
		if ((sRet == null) || (sRet.compareTo("") == 0))
		{
			return sDefaultValue;
		}
		else
		{
			return sRet;
		}
	}
	
	@Override
	public TSettingValue[] getLocalSettingArray(String sKey)
	{
		return itsSettingArrays.get(sKey.toLowerCase());
	}		
	
	@Override
	public String[] getLocalSettingKeys()
	{
		Set<String> setKeys = itsSettings.keySet();
		String[] arrayKeys = new String[setKeys.size()];
		return setKeys.toArray(arrayKeys);
	}
	
	@Override
	public String getSetting(String sName)
	{
		return getSetting(sName, true);
	}
	
	@Override
	public String getSetting(String sName, boolean bConsiderReplacements)
	{
		String sName2 = sName.toLowerCase();
		String sValue = getLocalSetting(sName2); 
		// Only the local string setting is checked before falling back. A locally defined empty
		// string does not fall through to the parent.
		if ((sValue == null) && (itsParentConfig != null))
		{
			sValue = itsParentConfig.getSetting(sName2, bConsiderReplacements);
		}
		
		if ((sValue != null) && (bConsiderReplacements))
		{
			// Resolve ${key} references with the values of the referenced settings; the key is
			// marked meanwhile, so a reference cycle stops resolution like an undefined key.
			itsKeysInResolution.get().add(sName2);
			while (sValue.contains("${"))
			{
				int nStart = sValue.indexOf("${");
				int nEnd = sValue.indexOf('}', nStart);
				// An unclosed "${" or an undefined reference stops resolution and returns the
				// partly substituted value instead of throwing.
				if (nEnd < 0)
				{
					theLogger.error("The setting '{}' contains invalid replacement keys.", sName);
					break;
				}
				String sReplacementKeyDirty = sValue.substring(nStart, nEnd+1);
				String sReplacementKeyClean = sReplacementKeyDirty.replace("${", "").replace("}", "");
				if (itsKeysInResolution.get().contains(sReplacementKeyClean.toLowerCase()))
				{
					theLogger.error("The replacement key '{}' in setting '{}' is part of a reference cycle.", sReplacementKeyClean, sName);
					break;
				}
				// The referenced key is looked up with replacements enabled, from this
				// configuration and then its parents, so a child's value wins over the parent's
				// for the referenced key as well.
				String sReplacement = getSetting(sReplacementKeyClean);
				if (sReplacement == null)
				{
					theLogger.error("The setting '{}', defined as replacement key in setting '{}' is not defined.", sReplacementKeyClean, sName);
					break;
				}
				if (sReplacement.contains(sReplacementKeyDirty))
				{
					theLogger.error("The replacement key '{}' in setting '{}' is part of a reference cycle.", sReplacementKeyClean, sName);
					break;
				}
				// replace() substitutes every occurrence of the same reference at once, so
				// "${b}-${b}" needs only one pass.
				sValue = sValue.replace(sReplacementKeyDirty, sReplacement);
			}
			itsKeysInResolution.get().remove(sName2);
		}
		
		return sValue;
	}
	
	@Override
	public Integer getSetting (String sKey, Integer nDefaultValue)
	{
		String sValue = getSetting (sKey);
		if (sValue == null)
		{
			return nDefaultValue;
		}
		else
		{
			try
			{
				// Unlike getIntegerSetting, the value is not trimmed, so " 42" falls back to the
				// default.
				return new Integer (sValue);
			}
			catch (NumberFormatException e)
			{
				theLogger.error("Value for setting '{}' is not an integer value. Will use default '{}' instead. {}", sKey, nDefaultValue, e);
				return nDefaultValue;
			}
		}
	}
	
	
	@Override
	public String[] getSettingArrayKeys()
	{
		// The parent's keys come first and the local keys are added after them. The set removes
		// duplicates, and its iteration order is unspecified.
		Set<String> setKeys = new HashSet<String>();
		if (itsParentConfig != null)
		{
			String[] asKeys = itsParentConfig.getSettingArrayKeys();
			setKeys.addAll(Arrays.asList(asKeys));
		}
		Set<String> setLocalKeys = itsSettingArrays.keySet();
		setKeys.addAll(setLocalKeys);
		String[] arrayKeys = new String[setKeys.size()];
		arrayKeys = setKeys.toArray(arrayKeys);
		return arrayKeys;
	}
	
	@Override
	public String getSetting(String sKey, String sDefaultValue)
	{
		String sRet = getSetting(sKey);
		if (sRet == null)
		{
			sRet = sDefaultValue;
		}
		return sRet;
	}
	
	@Override
	public TSettingValue[] getSettingArray(String sKey)
	{
		TSettingValue[] aValue = getLocalSettingArray (sKey);
		// Unlike string settings, an empty local array counts as undefined, so the parent's array
		// is returned in its place.
		if (((aValue == null) || (aValue != null && aValue.length == 0)) && (itsParentConfig != null))
		{
			aValue = itsParentConfig.getSettingArray(sKey);
		}
		
		return aValue;
	}
	
	@Override
	public String[] getSettingKeys()
	{
		Set<String> setKeys = new HashSet<String>();
		if (itsParentConfig != null)
		{
			String[] asKeys = itsParentConfig.getSettingKeys();
			setKeys.addAll(Arrays.asList(asKeys));
		}
		Set<String> setLocalKeys = itsSettings.keySet();
		setKeys.addAll(setLocalKeys);
		String[] arrayKeys = new String[setKeys.size()];
		arrayKeys = setKeys.toArray(arrayKeys);
		return arrayKeys;
	}
	
	@Override
	public void writeToFile (Path path) throws EConfigurationException
	{
		writeToFile (path, null);
	}
	
	@Override
	public void writeToFile (Path path, String sRootName) throws EConfigurationException
	{
		try
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();
			
			
			if (sRootName == null)
			{
				sRootName = TAGNAME_CONFIG;
			}
			Element eltRoot = doc.createElement(sRootName);
			doc.appendChild(eltRoot);
			
			
			Element settingsContainer = doc.createElement(TAGNAME_SETTINGS);
			eltRoot.appendChild(settingsContainer);
			
			//Write settings
			String [] arrayConfigKeys = getSettingKeys();
			for (int nIndex_cs = 0; nIndex_cs < arrayConfigKeys.length; nIndex_cs++)
			{
				String sKey = arrayConfigKeys [nIndex_cs];
				// Values are written unresolved, so ${...} references remain references in the
				// file. Inherited settings are written too, which flattens all levels into one
				// file.
				String sValue = getSetting (sKey, false);
				if (sValue != null)
				{
					addSettingToConfigurationFile (settingsContainer, sKey, sValue);
				}
			}
			
			//Write array settings
			String [] asSettingArrayKeys = getSettingArrayKeys();
			for (int nIndex_cs = 0; nIndex_cs < asSettingArrayKeys.length; nIndex_cs++)
			{
				String sKey = asSettingArrayKeys[nIndex_cs];
				// Through getSettingArray, an empty local array is written with the parent's
				// entries.
				TSettingValue[] aValueArray = getSettingArray (sKey);
				if (aValueArray != null)
				{
					addSettingArrayToConfigurationFile (settingsContainer, sKey, aValueArray);
				}
			}
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output property is specific to the Apache/JDK transformer; other transformers
			// may ignore it.
			tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		    
			DOMSource domSource = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(path.toFile());
		    
			tf.transform(domSource, streamResult);
		}
		catch (TransformerException | ParserConfigurationException e)
		{
			throw new EConfigurationException ("Failed to write configuration '' to file ''", e);
		}
	}
	
	/**
	 * Delivers all {@link ConfigurationSetting} objects, which are are found at {@code parent} using the following XPath path:
	 * {@code <parent>/setting}<br>
	 * If an {@code <settings>} element is defined below {@code parent/}<br>
	 * <pre>{@code 
	 * <parent>
	 *   <settings>
	 *     <setting>  
	 *     ...
	 *     </setting>
	 *     ...
	 *   </settings>
	 * </parent>}</pre>
	 * The search path is modified accordingly:
	 * {@code <parent>/settings/setting}<br>
	 * 
	 * @param parent
	 * Element, from which all {@code setting} elements are taken
	 * @return an LinkedList of {@link ConfigurationSetting ConfigurationSetting} objects, which are built from the defined
	 * {@code setting} elements at the element given by {@code parent} or an empty {@link java.util.LinkedList LinkedList} if no such elements
	 * @throws XPathExpressionException can only occur if the XPath is malformed
	 */
	public static List<ConfigurationSetting> getSettingsFromXMLElement (Element parent) throws XPathExpressionException
	{
		// Settings are read from a direct "settings" child if one exists, otherwise directly from
		// parent; never from both.
		Element eltContainer = XMLDOMHelper.getChildElementByName(parent, TAGNAME_SETTINGS);
		if (eltContainer == null)
		{
			eltContainer = parent;
		}
		
		List<ConfigurationSetting> list = new LinkedList<ConfigurationSetting> ();
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();
				
		NodeList nodelist = (NodeList)xPath.evaluate("./" + TAGNAME_SETTING, eltContainer, XPathConstants.NODESET);
		for (int nIndex = 0; nIndex < nodelist.getLength(); nIndex++)
		{
			Node node = nodelist.item(nIndex);

			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element eltSetting = (Element)node;
				String sName = getSettingItemFromXMLSettingElement (eltSetting, TAGNAME_NAME);
				// getSettingItemFromXMLSettingElement returns the empty string for a missing name,
				// so this null branch is reached only if getAttribute returns null. Nameless
				// settings otherwise pass with an empty name.
				if (sName == null)
				{
					theLogger.error("Invalid setting (at position #{} of element {}", nIndex + 1, parent.getNodeName());
				}
				else
				{
					String sComment = getSettingItemFromXMLSettingElement (eltSetting, ATTRNAME_COMMENT);
					TSettingValue settingvalue = new TSettingValue ();
					Element eltValue = XMLDOMHelper.getChildElementByName(eltSetting, TAGNAME_VALUE);
					if (eltValue == null)
					{
						// Without a value child element, the value attribute is used. A missing
						// attribute gives an empty string, and the value keeps no comment.
						settingvalue.setValue (eltSetting.getAttribute(TAGNAME_VALUE));
					}
					else
					{
						settingvalue.setValue (eltValue.getTextContent());
						settingvalue.setComment (eltValue.getAttribute(ATTRNAME_COMMENT));
					}
					ConfigurationSetting cs = new ConfigurationSetting (sName, sComment, settingvalue);
					list.add(cs);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Delivers all {@link ConfigurationSettingList} objects, which are found at {@code parent} using the following XPath path:
	 * {@code <parent>/settinglist}<br>
	 * If an {@code <settings>} element is defined below {@code parent}<br>
	 * <pre>{@code 
	 * <parent>
	 *   <settings>
	 *     <settinglist>  
	 *     ...
	 *     </settinglist>
	 *     ...
	 *   </settings>
	 * </parent>}</pre> 
	 * The search path is modified accordingly:
	 * {@code <parent>/settings/settinglist}<br>
	 * @param parent
	 * Element, from which all {@code settinglist} elements are taken
	 * @return an LinkedList of {@link ConfigurationSettingList} objects, which are built from the defined
	 * {@code settinglist} elements at the element given by {@code parent} or an empty {@link LinkedList} if no such elements
	 * @throws XPathExpressionException can only occur if the XPath is malformed
	 */
	public static List<ConfigurationSettingList> getSettingListsFromXMLElement (Element parent) throws XPathExpressionException
	{
		Element eltContainer = XMLDOMHelper.getChildElementByName(parent, TAGNAME_SETTINGS);
		if (eltContainer == null)
		{
			eltContainer = parent;
		}
		
		List<ConfigurationSettingList> list = new LinkedList<ConfigurationSettingList> ();
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();		
		
		NodeList nodelist = (NodeList)xPath.evaluate("./" + TAGNAME_SETTINGLIST, eltContainer, XPathConstants.NODESET);
		for (int nIndex = 0; nIndex < nodelist.getLength(); nIndex++)
		{
			Node node = nodelist.item(nIndex);

			if (node.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element eltSettingList = (Element)node;
				String sName = getSettingItemFromXMLSettingElement (eltSettingList, TAGNAME_NAME);
				if (sName == null)
				{
					theLogger.error("Invalid setting (at position #{} of element {}", nIndex + 1, parent.getNodeName());
				}
				else
				{
					String sComment = getSettingItemFromXMLSettingElement (eltSettingList, ATTRNAME_COMMENT);
					// getElementsByTagName searches all descendants, so value elements nested at
					// any depth inside the settinglist are collected.
					NodeList nlSLEntries = eltSettingList.getElementsByTagName(TAGNAME_VALUE);
					
					List<TSettingValue> listSettingValues = new LinkedList<TSettingValue> ();
					int nSLE = 0;
					while (nSLE < nlSLEntries.getLength())
					{
						Node nodeSLE = nlSLEntries.item(nSLE);
						if (node.getNodeType() == Node.ELEMENT_NODE)
						{
							Element eltSLE = (Element)nodeSLE;
							TSettingValue settingvalue = new TSettingValue ();
							settingvalue.setValue (eltSLE.getTextContent());
							settingvalue.setComment (eltSLE.getAttribute(ATTRNAME_COMMENT));
							listSettingValues.add(settingvalue);
						}
						nSLE++;
					}
					ConfigurationSettingList cs = new ConfigurationSettingList (sName, sComment, listSettingValues);
					list.add(cs);
				}
			}
		}
		
		return list;		
	}
	
	protected IConfiguration getParentConfiguration()
	{
		return itsParentConfig;
	}
	
	protected String normalizeString (String sString)
	{
		String sWorkString = sString.toLowerCase();
		
		sWorkString = sWorkString.trim();
		
		return sWorkString;
	}
	
	private boolean addSettingToConfigurationFile(Element root, String sName, String sValue)
	{
		Element parameter = root.getOwnerDocument().createElement(TAGNAME_SETTING);
		Element name = root.getOwnerDocument().createElement(TAGNAME_NAME);
		Element value = root.getOwnerDocument().createElement(TAGNAME_VALUE);
		name.setTextContent(sName);
		value.setTextContent(sValue);
		parameter.appendChild(name);
		parameter.appendChild(value);
		root.appendChild(parameter);
		
		return true;
	}
	
	private boolean addSettingArrayToConfigurationFile(Element root, String sName, TSettingValue[] aValue)
	{
		Element parameter = root.getOwnerDocument().createElement(TAGNAME_SETTINGLIST);
		Element name = root.getOwnerDocument().createElement(TAGNAME_NAME);
		name.setTextContent(sName);
		parameter.appendChild(name);
		for (int nIndex = 0; nIndex < aValue.length; nIndex++)
		{
			Element value = root.getOwnerDocument().createElement(TAGNAME_VALUE);
			value.setTextContent(aValue[nIndex].value);
			if (aValue[nIndex].comment != null)
			{
				value.setAttribute(ATTRNAME_COMMENT, aValue[nIndex].comment);
			}
			parameter.appendChild(value);
		}
		root.appendChild(parameter);
		
		return true;
	}
	
	private String getNotSettingValueInterpretableMessage (String sKey, String sValue, String sType)
	{
		return "The value '" + sValue + "' of the setting '" + sKey + "' is not interpretable as " + sType;
	}
	
	private void initialize()
	{
		itsSettings = new HashMap<String, ConfigurationSetting>();
		itsSettingArrays = new HashMap<String, TSettingValue[]>();
		itsParentConfig = null;
	}
	
	/**
	 * Resets both maps; a null parent leaves this configuration without fallback.
	 */
	private void initialize (IConfiguration parentConfig)
	{
		initialize();
		if (parentConfig != null)
		{
			itsParentConfig = parentConfig;
		}
	}
	
	private void initialize (IConfiguration parentConfig, Path path, boolean bConfigFileIsParentConfiguration) throws EConfigurationException
	{
		if (path != null)
		{
			// initialize() must run before parsing, because parsing writes into the maps it
			// creates.
			initialize();
			if (bConfigFileIsParentConfiguration)
			{
				// The file becomes an intermediate level: this object stays empty and delegates
				// every lookup to the parsed file, which in turn delegates to parentConfig.
				// Anything added later is stored here and shadows both.
				itsParentConfig = new Configuration (parentConfig, path, false);
			}
			else
			{
				// The file is parsed before the parent is attached. Override logging during
				// parsing therefore sees only earlier levels of this file's extends chain, not
				// parentConfig.
				parseConfigFile(path);
				if (parentConfig != null)
				{
					itsParentConfig = parentConfig;
				}
			}
		}
		else
		{
			initialize (parentConfig);
		}
	}
	
	/**
	* Parse the configuration file specified in {@code path}. A configuration file referenced by the "extends" attribute
	* of the root element is parsed first.
	* @param path Path to the configuration file, which should be parsed.
	* @throws EConfigurationException indicates a severe error in reading and interpreting the configuration file.
	*/
	private void parseConfigFile(Path path) throws EConfigurationException
	{
		String sConfigId = path.toString();
		File file = path.toFile(); 
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
		
		DocumentBuilder builder;
		try
		{
			// These three features stop the parser from loading external entities and external
			// DTDs while it reads the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder ();
		}
		catch (ParserConfigurationException e)
		{
			throw new EConfigurationException(e);
		}
		
		Document document;
		try
		{
			document = builder.parse(file);
		}
		catch (SAXException | IOException e)
		{
			throw new EConfigurationException("Failed to parse file " + path.toString(), e);
		}
		
		//Read the configuration referenced by the "extends" attribute
		try{
			Node ndRoot = document.getDocumentElement();
			NamedNodeMap nodemap = ndRoot.getAttributes();
			Node ndAttrExtends = nodemap.getNamedItem("extends");
			if (ndAttrExtends != null)
			{
				String sValue = ndAttrExtends.getNodeValue ();
				if (sValue != null)
				{
					sValue = sValue.trim();
					if (sValue.compareTo("") != 0)
					{
						Path parentConfigPath = FileSystems.getDefault().getPath(sValue);
						// The "extends" value is resolved against the process working directory,
						// not against the directory of the file holding it. A file that names
						// itself, or a cycle of files, recurses without end.
						parseConfigFile(parentConfigPath);
					}
				}
			}
		}
		catch (EConfigurationException e)
		{
			throw new EConfigurationException("Failed to parse parent config.", e);
		}
		
		// The "extends" file is parsed before this document, so settings here overwrite inherited
		// ones. A chain two files deep yields grandparent, then parent, then this file, and the
		// last write wins for each key.
		parseConfigDocument(document, sConfigId);
	}
	
	
	private void parseConfigDocument(Document document, String sConfigId) throws EConfigurationException
	{
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();		
		
		NodeList nodelist;
		String sName;
		try
		{
			// The "//" axis matches settings/setting at any depth in the document, not only below
			// the root element. Name and value are read as XPath string values, so a missing child
			// yields an empty string rather than null.
			nodelist = (NodeList)xPath.evaluate("//" + TAGNAME_SETTINGS + "/" + TAGNAME_SETTING, document, XPathConstants.NODESET);
			for (int n = 0; n < nodelist.getLength(); n++)
			{
				Node node = nodelist.item(n);
				sName = xPath.evaluate(TAGNAME_NAME, node);
				String sValue = xPath.evaluate(TAGNAME_VALUE, node);
				// Only a non-empty existing value is logged as an override; getSetting also
				// searches the parent chain and resolves ${...} references, so the logged old
				// value may be inherited or substituted.
				String sExistentValue = getSetting(sName);
				if ((sExistentValue != null) && (sExistentValue.compareTo("") != 0))
				{
					theLogger.info("Configuration '{}' overrides setting {}::{} with {}::{}.", sConfigId, sName, sExistentValue, sName, sValue);
				}
				addSetting(sName, sValue);
			}
			
			nodelist = (NodeList)xPath.evaluate("//" + TAGNAME_SETTINGS + "/" + TAGNAME_SETTINGLIST, document, XPathConstants.NODESET);
			for (int n = 0; n < nodelist.getLength(); n++)
			{
				Node node = nodelist.item(n);
				sName = xPath.evaluate(TAGNAME_NAME, node);
				// Each value element becomes one array entry in document order. An absent comment
				// attribute evaluates to an empty string, not null.
				NodeList subnodelist = (NodeList)xPath.evaluate(TAGNAME_VALUE, node, XPathConstants.NODESET);
				TSettingValue[] aValue = new TSettingValue[subnodelist.getLength()];
				for (int i = 0; i < subnodelist.getLength(); i++) 
				{
					  aValue[i] = new TSettingValue ();
					  aValue[i].value = xPath.evaluate(".", subnodelist.item(i));
					  aValue[i].comment = xPath.evaluate("@" + ATTRNAME_COMMENT, subnodelist.item(i));
				}
				TSettingValue[] aExistentValue = getSettingArray(sName);
				if (aExistentValue !=  null)
				{
					if (aExistentValue.length > 0)
					{
						theLogger.info("Configuration '{}' overrides setting array '{}'", sConfigId, sName);
					}
				}
				// A later settinglist with the same lower-cased name replaces the earlier array as
				// a whole; entries are not merged.
				addSettingArray(sName, aValue);
			}
		}
		catch (XPathExpressionException e)
		{
			throw new EConfigurationException("Failed to parse file " + sConfigId, e);
		}
	}
	
	/**
	 * Returns the value of the item determined by {@code sItem} of a {@code setting} {@link org.w3c.dom.Element Element}. 
	 * @param eltSetting the {@code setting} element
	 * @param sItem the name of the child element or the attribute of the {@code setting} element, which represensts the desired item
	 * @return {@link String String} representation of the item or an empty string if the item doesn't exist
	 */
	private static String getSettingItemFromXMLSettingElement (Element eltSetting, String sItem)
	{
		// A child element takes precedence over an attribute of the same name. If neither exists,
		// getAttribute returns the empty string.
		Element eltItem = XMLDOMHelper.getChildElementByName(eltSetting, sItem);
		if (eltItem == null)
		{
			return eltSetting.getAttribute(sItem);
		}
		else
		{
			return eltItem.getTextContent();
		}
	}
	

	protected static final String TAGNAME_CONFIG = "configuration";
	protected static final String TAGNAME_SETTING = "setting";
	protected static final String TAGNAME_SETTINGS = "settings";
	protected static final String TAGNAME_SETTINGLIST = "settinglist";
	protected static final String TAGNAME_NAME = "name";
	protected static final String TAGNAME_VALUE = "value";
	protected static final String ATTRNAME_COMMENT = "comment";
	
	private AbstractMap<String, ConfigurationSetting> itsSettings = null;
	private AbstractMap<String, TSettingValue[]> itsSettingArrays = null;
	private IConfiguration itsParentConfig = null;
	private final ThreadLocal<Set<String>> itsKeysInResolution = ThreadLocal.withInitial(HashSet::new);
}
