/*
 * Builds the shared A/B test manager in a fixed order: set DISABLE_LIBRA from the argument, fetch
 * the ABTestManagerImpl instance, initialize it with the application and its process, add the code
 * and FH code lists, then publish it through ServiceFacade.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;

public class ABTestInitializer {
    /**
     * 初始化ABTestManager
     * */
    public static IABTestManager initABTestManager(boolean useAlgBackend) {
        ABTestManagerImpl.DISABLE_LIBRA = useAlgBackend;
        IABTestManager aBTestManager = ABTestManagerImpl.getInstance();

        aBTestManager.init(ApplicationWrapper.getInstance(), ApplicationWrapper.getInstance().getProcess());

        aBTestManager.addABTestCodes(ABTestCodeProvider.getCodes(), ABTestCodeProvider.getFhCodes());

        ServiceFacade.put(IABTestManager.class, aBTestManager);
        return aBTestManager;
    }
}
