/*
 * Pairs each predefined Rhapsody type constant with its internal type name and a GUID string, and
 * resolves constants back from that GUID string. A static map is filled once during class
 * initialisation, after every constant has been constructed, and getRhapsodyBuildinTypeByGUID
 * reads from it; the constants themselves are immutable. Type names repeat across groups, as with
 * "char" or "void*", so the name alone cannot identify a constant.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import java.util.HashMap;
import java.util.Map;

public enum RhapsodyPredefinedTypes {
    /**
     * Shares its GUID string with PredefinedTypesCpp__voidP; since the map keeps the later put, a
     * lookup by this GUID returns PredefinedTypesCpp__voidP, never this constant.
     */
    PredefinedTypes_MetricsChartsTypesEnum("MetricsChartsTypesEnum","GUID 68975846-a809-4f2e-9f11-00ad6073974c"),
    PredefinedTypes_RhpAdress("RhpAdress","GUID 90328072-ef68-42d6-836a-28b3a821ade8"),
    PredefinedTypes_RhpBoolean("RhpBoolean","GUID f19b56f2-78ab-44fa-860e-6ead487ecb07"),
    PredefinedTypes_RhpCharacter("RhpCharacter","GUID b7e65bea-6691-4590-9603-62027199b5ea"),
    PredefinedTypes_RhpInteger("RhpInteger","GUID 9503fd72-4374-4a1d-9a70-b60508d8f583"),
    PredefinedTypes_PredefinedTypes_RhpPositive("RhpPositive","GUID c15c3cb5-b121-483b-a09d-9eeb3706739c"),
    PredefinedTypes_RhpReal("RhpReal","GUID 34e00222-aae8-4bb2-b23a-cd349dbe0c8e"),
    PredefinedTypes_RhpString("RhpString","GUID ae5e3720-4e3e-40f1-9346-9a8b4e501f35"),
    PredefinedTypes_PredefinedTypes_RhpUnlimitedNatural("RhpUnlimitedNatural","GUID 64be9919-e542-4c33-b533-2547e77ae343"),
    PredefinedTypes_RhpVoid("RhpVoid","GUID cd984976-2388-43e6-b12f-11af05b7d764"),
    /**
     * This GUID string also belongs to the next constant, so lookups by it return
     * PredefinedTypes_SearchRelRefHowRelatedEnum instead of this one.
     */
    PredefinedTypes_SearchRelRefAmountTypeEnum("SearchRelRefAmountTypeEnum","GUID 20f1e2d7-a8d9-47e3-ba8e-79c8a90bb771"),
    PredefinedTypes_SearchRelRefHowRelatedEnum("SearchRelRefHowRelatedEnum","GUID 20f1e2d7-a8d9-47e3-ba8e-79c8a90bb771"),
    PredefinedTypes_PredefinedTypes_SearchTypeEnum("SearchTypeEnum","GUID ab2bdee5-8a4f-47c9-ba7a-e2dccbdeeb45"),
    PredefinedTypes_SearchUnresolvedEnum("SearchUnresolvedEnum","GUID 693e6225-b80c-4632-b3d8-9b2c5873c915"),
    PredefinedTypes_Untyped("Untyped","GUID 34ab43c6-e05a-46a1-b6b5-3efc74493294"),
    /**
     * Several names in this group, such as "int" and "void*", reappear in the PredefinedTypesC
     * group with different GUIDs, so names do not identify a constant.
     */
    PredefinedTypesCpp__bool("bool","GUID e6c263cc-4bc5-4a11-b32d-02148c93add0"),
    PredefinedTypesCpp__char("char","GUID 717461b3-278b-47c8-9526-c62c7be55b14"),
    PredefinedTypesCpp__charP("char*","GUID a1f818e6-c022-42d5-bbc0-075bf073b055"),
    PredefinedTypesCpp_double("double","GUID 02ef7294-6849-47b9-9fb2-cfb87b56d2ad"),
    PredefinedTypesCpp_float("float","GUID 49a1890b-9064-409b-bd56-859d88083577"),
    PredefinedTypesCpp__int("int","GUID 6024c6ab-fe9e-402e-954f-27aca6d3b5e4"),
    PredefinedTypesCpp__long("long","GUID 8d6ece2f-4774-4e46-a346-b71b55717d33"),
    PredefinedTypesCpp__long_double("long double","GUID 99104309-1ad3-4198-867b-4b18db727593"),
    PredefinedTypesCpp__OMBoolean("OMBoolean","GUID acbdc4af-48eb-46da-b59c-929d016f0498"),
    PredefinedTypesCpp__OMString("OMString","GUID 1af3f2a5-fcc3-48cd-b086-29e9f0c30052"),
    PredefinedTypesCpp__short("short","GUID 620bab5d-356a-4f83-9d6c-82cd4335f315"),
    PredefinedTypesCpp__unsigned_char("unsigned char","GUID 9d8f4778-cb8b-4170-b0f4-dde265622dc0"),
    PredefinedTypesCpp__unsigned_int("unsigned int","GUID 7688bde5-e3a0-4b4d-bcd7-cbfa35c3b811"),
    PredefinedTypesCpp__unsigned_long("unsigned long","GUID c8a5c793-f60c-46d1-80a0-4ea6d9338a78"),
    PredefinedTypesCpp__unsigned_short("unsigned short","GUID 77bfd7dd-107e-4af2-a566-2d076f08e5c1"),
    PredefinedTypesCpp__void("void","GUID c6b70728-b655-45a0-abb7-8ea5d3da94be"),
    /**
     * Wins the lookup for the GUID string it shares with PredefinedTypes_MetricsChartsTypesEnum.
     */
    PredefinedTypesCpp__voidP("void*","GUID 68975846-a809-4f2e-9f11-00ad6073974c"),
    PredefinedTypesC__char("char","GUID 1ae3fac6-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__charP("char*","GUID 1ae3facb-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__double("double","GUID 1ae3fac7-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__float("float","GUID 6513831f-acbe-443e-9cca-318b979884d7"),
    PredefinedTypesC__int("int","GUID 1ae3fac5-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__long("long","GUID 1ae3faca-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__long_double("long double","GUID fc7183f0-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__long_long("long long","GUID 4b9d0d75-c41c-4f14-80d9-af6900499e8f"),
    PredefinedTypesC__RiCBoolean("RiCBoolean","GUID b8644cfd-526b-4b0e-b2f1-f3f168e7f7cd"),
    PredefinedTypesC__RiCString("RiCString","GUID bd7c0869-686d-4ee9-ab34-d7cc53fb4c79"),
    PredefinedTypesC__short("short","GUID 769e0c30-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__unsigned_char("unsigned char","GUID e7c5c9a0-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__unsigned_int("unsigned int","GUID a52d0ab0-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__unsigned_long("unsigned long","GUID f0040f90-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__unsigned_long_long("unsigned long long","GUID 78184a85-2b31-470b-b369-113c45ce5bd1"),
    PredefinedTypesC__unsigned_short("unsigned short","GUID d3a087d0-fdc0-11d4-a0a1-000102191a82"),
    PredefinedTypesC__void("void","GUID 1ae3fac8-89cb-11d2-b813-00104b3e6572"),
    PredefinedTypesC__voidP("void*","GUID 1ae3facc-89cb-11d2-b813-00104b3e6572");

    /**
     * The GUID of the type.
     */
    private final String sGUID;
    
    /**
     * The internal Rhapsody name of the type.
     */
    private final String sRhapsodyName;
    
    /**
     * Keyed by the full GUID string including the "GUID " prefix, so callers must pass the text
     * exactly as it is stored here.
     */
    private static Map<String, RhapsodyPredefinedTypes> _mapRhapsodyBuildinTypes = new HashMap<String, RhapsodyPredefinedTypes>();
    static {
        // Runs after every constant exists because Java initialises enum constants before later
        // static fields and blocks; values() yields declaration order, so on a duplicate GUID the
        // later constant overwrites the earlier one.
        for(RhapsodyPredefinedTypes ty : values())
            _mapRhapsodyBuildinTypes.put(ty.sGUID, ty);
    }
    
    /**
     * Predefined rhapsody type.
     * 
     * @param sName the internal rhapsody name of the type
     * @param sGUID the GUID of the type
     */
    RhapsodyPredefinedTypes(String sName, String sGUID) {
        // The constructor only stores both strings; it cannot register itself in the map, since an
        // enum constructor may not touch that non-constant static field, which is why the static
        // block does it.
        this.sRhapsodyName = sName;
        this.sGUID = sGUID;
    }

    /**
     * Returns null for any GUID string not stored, including null, since HashMap permits null
     * keys.
     */
    public static RhapsodyPredefinedTypes getRhapsodyBuildinTypeByGUID(String sGUID) {
        return _mapRhapsodyBuildinTypes.get(sGUID);
    }
    
    /**
     * Returns the internal rhapsody name of the type.
     */
    public String getTypeName() {
        return sRhapsodyName;
    }

    /**
     * Returns the stored text with its "GUID " prefix, the same form the map is keyed by.
     */
    public String getGUID() {
        return sGUID;
    }
}
