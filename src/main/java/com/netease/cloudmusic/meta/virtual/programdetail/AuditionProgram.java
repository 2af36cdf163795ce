package com.netease.cloudmusic.meta.virtual.programdetail;

import com.netease.cloudmusic.meta.Program;

import java.io.Serializable;

/**
 * A program row of a radio detail list, with the type of the block it is in (5 free listen, else
 * latest update) and whether it is the block's first row.
 */
public class AuditionProgram implements ProgramDetailInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private Program program;
    private int type;
    private boolean first;

    public static AuditionProgram from(Program program) {
        AuditionProgram item = new AuditionProgram();
        item.program = program;
        return item;
    }

    public Program getProgram() {
        return program;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
