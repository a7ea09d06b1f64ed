/* Stand-in for the host platform's Java API: an entity record, named by its PLM identifier. */
package com.lanvebex.vplm.modeler.entity;

public class PLMxEntityDef {
    private final String plmIdentifier;

    public PLMxEntityDef(String plmIdentifier) {
        this.plmIdentifier = plmIdentifier;
    }

    public String getPLMIdentifier() {
        return plmIdentifier;
    }
}
