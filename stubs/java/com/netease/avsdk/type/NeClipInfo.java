// Stand-in for the editing engine's clip description (no engine library here): source path, trim range, start point and flags.
package com.netease.avsdk.type;

public class NeClipInfo {
    public String m_srcPath;
    public long m_trimIn;
    public long m_trimOut;
    public long m_inPoint;
    public boolean m_bLoop;
    public boolean m_bAudio;
    public boolean m_bHide;
}
