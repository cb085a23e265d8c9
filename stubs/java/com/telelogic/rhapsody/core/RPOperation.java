// Stand-in for the host's Java API: an operation.
package com.telelogic.rhapsody.core;

public class RPOperation extends RPInterfaceItem implements IRPOperation {

    private int isCtor = 0;
    private int isDtor = 0;
    private String returnTypeDeclaration = "";
    private IRPClassifier returns;
    private String signatureNoArgNames = "";
    private String visibility = "";

    public RPOperation(String name) {
        super("Operation", name);
    }

    public void setIsCtor(int isCtor) {
        this.isCtor = isCtor;
    }

    public void setReturnTypeDeclaration(String returnTypeDeclaration) {
        this.returnTypeDeclaration = returnTypeDeclaration;
    }

    public void setReturns(IRPClassifier returns) {
        this.returns = returns;
    }

    public void setSignatureNoArgNames(String signatureNoArgNames) {
        this.signatureNoArgNames = signatureNoArgNames;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /** The first nested flowchart (activity diagram). */
    public IRPFlowchart getActivityDiagram() {
        return firstNested(IRPFlowchart.class);
    }

    /** The first nested flowchart (activity diagram). */
    public IRPFlowchart getFlowchart() {
        return firstNested(IRPFlowchart.class);
    }

    public int getIsCtor() {
        return isCtor;
    }

    /**
     * Always 0 in this stub, since nothing sets it; the host gives 1 for a destructor.
     */
    public int getIsDtor() {
        return isDtor;
    }

    public String getReturnTypeDeclaration() {
        return returnTypeDeclaration;
    }

    public IRPClassifier getReturns() {
        return returns;
    }

    public String getSignatureNoArgNames() {
        return signatureNoArgNames;
    }

    public String getVisibility() {
        return visibility;
    }
}
