/*
 * Turns a list of programs into one page section, headed either "free listen" or "latest update"
 * depending on the type given at construction. Each program becomes an AuditionProgram that
 * carries the same type, and a free-listen section also ends with a view-more item. It follows the
 * same flag-passing contract as the other RadioDetailInfoMeta converters.
 */
package com.netease.cloudmusic.meta.virtual.programdetail.meta;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.programdetail.AuditionProgram;
import com.netease.cloudmusic.meta.virtual.programdetail.ProgramDetailInfo;
import com.netease.cloudmusic.meta.virtual.programdetail.TitleSection;
import com.netease.cloudmusic.meta.virtual.programdetail.ViewMoreSection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioDetailProgramsInfo implements Serializable, RadioDetailInfoMeta {
    private static final long serialVersionUID = 2997598054126434085L;

    private List<Program> programs;
    private int type;

    public RadioDetailProgramsInfo(int type) {
        this.type = type;
    }

    @Override
    public boolean convertToUIData(List<ProgramDetailInfo> result, boolean isAboveTextDisplay, ArrayList<String> imageUrls) {
        // Only null skips the section; an empty list still adds the heading and, for free listen,
        // the view-more item.
        if (programs == null) {
            return isAboveTextDisplay;
        }


        result.add(new TitleSection(
                NeteaseMusicApplication.getInstance().getResources().getString(isFreeListen() ? ResourceIds.freeListenSectionTitle : ResourceIds.latestUpdateSectionTitle),
                isFreeListen() ? TitleSection.MODULE_FREE_LISTEN : TitleSection.MODULE_LATEST_UPDATE,
                isAboveTextDisplay));

        isAboveTextDisplay = false;

        for (int i = 0; i < programs.size(); ++i) {
            AuditionProgram auditionProgram = AuditionProgram.from(programs.get(i));
            // Each item carries the section type so it can tell which section it belongs to.
            auditionProgram.setType(type);
            auditionProgram.setFirst(i == 0);
            result.add(auditionProgram);
        }

        // Only the free-listen section gets a trailing view-more entry, after all of its programs.
        if (isFreeListen()) {
            result.add(new ViewMoreSection());
        }

        return isAboveTextDisplay;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public boolean isFreeListen() {
        // The value 5 equals TitleSection.MODULE_FREE_LISTEN, which is why the heading uses that
        // module code when this is true.
        return type == 5;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
