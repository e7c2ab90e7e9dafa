// Stand-in for the Copilot cloud SDK (not served by any registry): the answer of the can-associate check.
package com.copilot.thing.model;

public class CanAssociateModel {

    private final boolean canAssociate;

    public CanAssociateModel(boolean canAssociate) {
        this.canAssociate = canAssociate;
    }
}
