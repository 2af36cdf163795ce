/*
 * Answers whether the IABTestManager held by ServiceFacade places the "Random-by-alg-N" experiment
 * in group "t1" or "t2"; a null group matches neither, because equals is called on the literal.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.common.ServiceFacade;

public class ABTestGroupChecker {

    public static boolean isInGroupT1(){
        return "t1".equals(ServiceFacade.get(IABTestManager.class).checkBelongToWhichGroup("Random-by-alg-N"));
    }

    public static boolean isInGroupT2(){
        return "t2".equals(ServiceFacade.get(IABTestManager.class).checkBelongToWhichGroup("Random-by-alg-N"));
    }

    public static boolean isInAnyTestGroup(){
        return isInGroupT1() || isInGroupT2();
    }
}
