// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPType extends IRPClassifier {
    String getDeclaration();
    IRPCollection getEnumerationLiterals();
    int getIsTypedefConstant();
    int getIsTypedefReference();
    int isArray();
    int isKindEnumeration();
    int isKindLanguage();
    int isKindStruct();
    int isKindTypedef();
    int isKindUnion();
}
