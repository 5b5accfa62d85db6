/*
 * Showroom screen contract: a list of brochures, and for each of the BPKB and STNK documents a
 * number together with its progress steps.
 */
package id.co.talmenex.mugenmobile.mvp.ifc;

import id.co.talmenex.mugenmobile.model.BPKB;
import id.co.talmenex.mugenmobile.model.Brochure;
import id.co.talmenex.mugenmobile.model.STNK;

import java.util.List;

public interface ShowroomView extends ProgressView {
    void setBrochure(List<Brochure> brochureList);

    void showBPKB(String number, List<BPKB> bpkbList);

    void showSTNK(String number, List<STNK> stnkList);
}
