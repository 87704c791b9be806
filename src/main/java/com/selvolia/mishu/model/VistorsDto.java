/*
 * Wraps a list of VistorDto entries; the list stays null until setVistors is called.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class VistorsDto {
    private List<VistorDto> vistors;

    public List<VistorDto> getVistors() {
        return vistors;
    }

    public void setVistors(List<VistorDto> vistors) {
        this.vistors = vistors;
    }
}
