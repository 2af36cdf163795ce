/*
 * Holds two process-wide LazyValue holders: a TritonCore built from a default TritonConfig with a
 * null second argument, and a ServiceKeeperController built from that core's context. init puts
 * the application context on the core before asking for the controller, whose supplier reads that
 * context, and then hands the controller to the core.
 */
package triton.sdk;

import android.content.Context;

import app.service.controller.ServiceController;
import app.service.controller.ServiceKeeperController;
import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;
import triton.sdk.internal.TritonGlobals;

public class TritonSdk {

  private static LazyValue<TritonCore> tritonHolder =
        new LazyValue<>(new ResultSupplier<TritonCore>() {
            @Override
            public TritonCore call() {
                return new TritonCore(new TritonConfig(), null);
            }
        });

    private static LazyValue<ServiceController> controllerHolder =
        new LazyValue<ServiceController>(new ResultSupplier<ServiceController>() {
            @Override
            public ServiceController call() {
                // Builds the controller with the core's current context and a fixed scope id. The
                // anonymous subclass only adds a debug log after the base onIPCConnected runs.
                return new ServiceKeeperController(tritonHolder.get().getContext(), "SCOPE_UNIQUE_ID_TRITON_SDK") {
                    @Override
                    public void onIPCConnected() {
                        super.onIPCConnected();
                        if (TritonGlobals.LOGGER.isDebugEnabled()) {
                            TritonGlobals.LOGGER.info("[Triton]ServiceKeeperController, onIPCConnected");
                        }
                    }
                };
            }
        });

    public static TritonCore getInstance() {
        return tritonHolder.get();
    }

    public static TritonCore init(Context context) {
        // Stores the application context rather than the caller's, and does so before
        // controllerHolder.get() so that the controller's supplier reads this context.
        tritonHolder.get().setContext(context.getApplicationContext());
        tritonHolder.get().setServiceKeeperController(controllerHolder.get());
        return tritonHolder.get();
  }
}
