package com.netease.cloudmusic.core.isecurity;

/**
 * The app's internal risk-control service, registered in ServiceFacade by SecurityInit when one
 * is given.
 */
public interface IAntiSpam {
}
